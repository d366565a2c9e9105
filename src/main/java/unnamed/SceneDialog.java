/*
 * Declares scene editing: loading a scene's device list, saving one, and listing devices for a
 * room number.
 */
package unnamed;

import java.util.List;

public abstract interface SceneDialog {
	abstract public List<SceneDevice> updateSceneInfoList(int item);

	abstract public void saveScene(List<SceneDevice> list);

	abstract public List<String[]> updateDeviceList(int room_num);
}

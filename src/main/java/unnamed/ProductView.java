/*
 * Lists the operations a product implementation offers. These cover filling room, scene and device
 * lists and their icons, and controlling devices and scenes. It also covers importing and
 * refreshing data, building a control View for a menu item, initialising with a Context and
 * connecting to the network.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public abstract interface ProductView {
	public abstract void addRoomList();

	public abstract void addSceneList(int areaId);

	public abstract void addDeviceList(int room);

	public abstract String importData();

	public abstract void onCtrlDevice(Object object);

	public abstract View getControlView(Context context, MenuItem menuItem);

	public abstract void addRoomIcon(String iconName);

	public abstract void addSceneIcon(String iconName);

	public abstract void addDeviceIcon(String iconName);
	
	public abstract void updateDeviceData();

	public abstract void updateLocalInfo(int sortStart, int sortEnd);

	public abstract void onCtrlScene(int sceneId, int areaId);

	public abstract String init(Context context);
	
	public abstract int onConnectNetwork();

}

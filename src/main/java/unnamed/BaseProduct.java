/*
 * Base ProductView implementation that fills the shared static list MainActivity.gridItems with
 * MenuItem tiles. Type codes decide the tile kind: 101 for each stored area, 103 for the add-room
 * tile, 104 for the add-scene tile and 105 for the add-device tile. Most other hooks are empty or
 * return fixed values.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.smarthome.MainActivity;
import com.smarthome.SmartApplication;

import java.util.List;

/**
 * 产品的基础实现,导入房间、设备和模式的图标数据
 * 
 */
public class BaseProduct implements ProductView {

	String logTag = "BaseProduct";

	/**
	 * 初始化连接模块，以及注册监听事件
	 */
	public String init(Context context) {
		// Returns an empty string and sets up nothing.
		return "";
	}

	/**
	 * 导入本地数据 数据来源可以是数据库，以及参数文件等
	 */
	public String importData() {
		Log.i(logTag, "importData");
		return null;
	}

	/**
	 * 导入房间图标的数据
	 */
	public void addRoomIcon(String name) {

		String iconName = "add_room";
		// The add-room tile has id 0 and type 103, unlike room entries, which use type 101.
		MenuItem menuItem = new MenuItem(0, name, iconName, 103);
		MainActivity.gridItems.add(menuItem);
	}

	/**
	 * 导入房间的列表数据
	 */
	public void addRoomList() {

		// Each AreaInfo row becomes one grid tile, in the order the database returns them.
		List<AreaInfo> mAreaList = SmartApplication.database.getAreaInfo();

		for (AreaInfo item : mAreaList) {
			int id = item.getId();
			String areaName = item.getAreaName();
			Log.i(logTag, "areaName = " + areaName);
			String iconName = item.getIconName();
			// The tile id is the area id, so later code can match a tile to its area.
			MenuItem menuItem = new MenuItem(id, areaName, iconName, 101);
			MainActivity.gridItems.add(menuItem);
		}

	}

	/**
	 * 导入设备图标数据
	 */

	public void addDeviceIcon(String name) {

		// The add-device tile reuses the "add_room" icon but has type 105.
		String iconName = "add_room";
		MenuItem menuItem = new MenuItem(0, name, iconName, 105);
		MainActivity.gridItems.add(menuItem);
	}

	public void addDeviceList(int areaId) {
	}

	/**
	 * 导入模式图标数据
	 */

	public void addSceneIcon(String name) {

		String iconName = "add_scene";

		MenuItem menuItem = new MenuItem(0, name, iconName, 104);
		MainActivity.gridItems.add(menuItem);
	}

	/**
	 * 导入模式列表数据
	 * 
	 * @param areaId
	 */
	public void addSceneList(int areaId) {
	}

	/**
	 * 更新数据，一般来源一般是 ListView中的数据，或者是数据库
	 */
	public void updateDeviceData() {

	}

	/**
	 * 控制设备
	 */
	public void onCtrlDevice(Object obj) {

	}

	/**
	 * 控制场景
	 */
	public void onCtrlScene(int sceneId, int areaId) {

	}

	public void updateLocalInfo(int sortStart, int sortEnd) {

	}

	/**
	 * 连接网络
	 * 
	 * @return
	 */
	public int onConnectNetwork() {
		// Always returns -1.
		return -1;
	}

	/**
	 * 根据设备类型得到 设备控制面板
	 */
	public View getControlView(Context context, MenuItem data) {

		return null;
	}
}

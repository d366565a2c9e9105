/*
 * Reads and writes scene steps in the sceneinfo table. updateSceneInfoList loads a scene's rows
 * into SceneDevice objects holding DeviceNetInfo and remembers the scene id. saveScene later turns
 * a list back into insert statements, using either that remembered id or the newest scene,
 * depending on AppUtils.currentType.
 */
package unnamed;

import com.smarthome.SmartApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 模式数据操作类
 */

public class SceneRepository implements SceneDialog {

	/** 模式ID */
	int sceneId = 0;

	/**
	 * Returns raw rows for the area's devices in the column order cid, cname, iconname, areaid.
	 */
	public List<String[]> updateDeviceList(int areaId) {

		String sql = "select cid,cname,iconname,areaid from cDevice where areaid="
				+ areaId;
		return SmartApplication.database.getArrayData(sql);
	}

	public List<SceneDevice> updateSceneInfoList(int sceneId) {

		// Remembered for saveScene. It stays 0 if this is never called.
		this.sceneId = sceneId;

		List<SceneDevice> mSceneDeviceList = new ArrayList<SceneDevice>();

		String sql = "select subnet,devid,dtype,object1,object2,ctrlname,indexs,delayed,devicename from sceneinfo where sceneid="
				+ sceneId;
		List<String[]> list = SmartApplication.database.getArrayData(sql);

		// Array indexes follow the select column order. A non-numeric value in any numeric column
		// throws NumberFormatException.
		for (String[] arr : list) {

			int devid = Integer.parseInt(arr[1]);
			int subnet = Integer.parseInt(arr[0]);
			int dtype = Integer.parseInt(arr[2]);
			int object1 = Integer.parseInt(arr[3]);
			int object2 = Integer.parseInt(arr[4]);
			String ctrlname = arr[5];
			int indexs = Integer.parseInt(arr[6]);
			int delayed = Integer.parseInt(arr[7]);
			String deviceName = arr[8];

			SceneDevice si = new SceneDevice(new DeviceNetInfo(subnet, devid, dtype,
					object1, object2), indexs, delayed, ctrlname, deviceName);
			mSceneDeviceList.add(si);
		}

		return mSceneDeviceList;
	}

	public void saveScene(List<SceneDevice> mSceneDeviceList) {

		int devid;
		int subnet;
		int dtype;
		int object1;
		int object2;
		String ctrlname;
		int indexs;
		int delayed;
		String deviceName;

		List<String> listSql = new ArrayList<String>();
		int i = 0;

		for (SceneDevice si : mSceneDeviceList) {

			i += 1;

			// Each step's obj must be a DeviceNetInfo, or the cast throws ClassCastException.
			DeviceNetInfo di = (DeviceNetInfo) si.getObj();
			devid = di.getDevId();
			subnet = di.getNetId();
			dtype = di.getType();
			object1 = di.getObject1();
			object2 = di.getObject2();
			ctrlname = escapeSql(si.getCtrlName());
			// Steps are renumbered 1..n in list order, so the saved order is the current list
			// position, for example after a drag.
			indexs = i;
			delayed = si.getDelayed();
			deviceName = escapeSql(si.getDeviceName());

			String sql;
			// For type 104, the step is attached to the scene with the largest id. Otherwise it
			// goes to the sceneId remembered by updateSceneInfoList.
			if (AppUtils.currentType == 104) {
				sql = "insert into sceneinfo(subnet,devid,dtype,object1,object2,deviceName,ctrlname,indexs,delayed,sceneid) values("
						+ subnet
						+ ","
						+ devid
						+ ","
						+ dtype
						+ ","
						+ object1
						+ ","
						+ object2
						+ ",'"
						+ deviceName
						+ "'"
						+ ",'"
						+ ctrlname
						+ "'"
						+ ","
						+ indexs
						+ ","
						+ delayed
						+ ",(select max(id) from scene));";
			} else {
				sql = "insert into sceneinfo(subnet,devid,dtype,object1,object2,deviceName,ctrlname,indexs,delayed,sceneid) values("
						+ subnet
						+ ","
						+ devid
						+ ","
						+ dtype
						+ ","
						+ object1
						+ ","
						+ object2
						+ ","
						+ "'"
						+ deviceName
						+ "'"
						+ ",'"
						+ ctrlname
						+ "'"
						+ ","
						+ indexs
						+ ","
						+ delayed
						+ "," + sceneId + ");";
			}
			listSql.add(sql);
		}

		// All inserts are built first and then run together as one list.
		SmartApplication.database.execList(listSql);
	}

	/** 转义 SQL 字符串中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each single quote, so "Tom's" becomes "Tom''s". A null input stays null.
		return value == null ? null : value.replace("'", "''");
	}
}

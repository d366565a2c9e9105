/*
 * Loads XML configuration from the SD card into the database and builds the grid pages and control
 * views shown through MainActivity.gridItems. importData drops and recreates the tables, then
 * walks the config folder with readFolder, which relies on the importer importData creates.
 * addDeviceList reads a saved layout from localinfo, or builds one from the device table, pads it
 * and saves it to localinfo so the next call takes the saved path. updateLocalInfo then swaps two
 * saved positions. Commands and status requests go to JniUI, and getControlView chooses a view
 * class by item type.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dratelix.smart.R;
import com.dratelix.smart.othreview.OAirControlView;
import com.dratelix.smart.othreview.OCurtainControlView;
import com.dratelix.smart.othreview.OLightControlView;
import com.dratelix.smart.othreview.OSwitchControlView;
import com.dratelix.smart.othreview.OTVControlView;
import com.dratelix.smart.view.CameraView;
import com.smarthome.MainActivity;
import com.smarthome.SmartApplication;
import com.smarthome.uiinterface.JniUI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OtherProduct extends BaseProduct {
	/**
	 * Returned by init; the folder below is what importData actually walks.
	 */
	private String globalConfigPath = "/sdcard/smarthome/config/global.xml";
	private String configFolderPath = "/sdcard/smarthome/config";
	private String rootName = "global";
	/**
	 * Cleared by each importData and set by readFolder to the last folder whose walk threw.
	 */
	private String failedPath = "";
	XmlDbImporter importer;

	/**
	 * ctrlLock and deviceListLock serialize onCtrlDevice and addDeviceList, each on top of the
	 * synchronized method.
	 */
	Object ctrlLock = new Object();
	Object deviceListLock = new Object();

	@Override
	public String init(Context context) {
		return globalConfigPath;
	}

	@Override
	public String importData() {
		// A fresh importer is made each time, and the tables are dropped and recreated before the
		// walk, so an import replaces earlier data.
		importer = new XmlDbImporter();
		importer.deleteTable();
		importer.createTable();
		failedPath = "";
		readFolder(configFolderPath);

		return failedPath;
	}

	/**
	 * Walks path recursively and loads each file under a root name taken from its folder path:
	 * "room" if the path contains room, else "device" if it contains device, else "global". For a
	 * missing folder f.list() returns null. On that or any other failure the walk of this folder
	 * stops and its path is kept, so importData returns it instead of "".
	 */
	public void readFolder(String path) {
		try {
			Log.i(logTag, "copy start");
			File f = new File(path);
			String[] children = f.list();
			Log.i(logTag, "size =" + children.length);
			for (int i = 0; i < children.length; i++) {
				File childFile;
				if (path.endsWith(File.separator)) {
					childFile = new File(path + children[i]);
				} else {
					childFile = new File(path + File.separator + children[i]);
				}
				if (childFile.isFile()) {
					if (path.contains("room")) {
						rootName = "room";
					} else if (path.contains("device")) {
						rootName = "device";
					} else {
						rootName = "global";
					}
					Log.i(logTag, "strRootName = " + rootName);
					importer.loadXml(childFile, rootName);
				}
				// The folder name set here is replaced by the path test before any file in it is
				// loaded, so only that test picks the root name.
				if (childFile.isDirectory()) {
					rootName = children[i];
					readFolder(path + "/" + children[i]);
				}
			}

		} catch (Exception e) {
			// The catch sits inside each recursive call, so a failing subfolder stops only its own
			// loop and the parent walk goes on; a later failure overwrites an earlier path.
			failedPath = path;
		}
	}

	@Override
	public void addRoomIcon(String strType) {

	}

	@Override
	public void addRoomList() {
		super.addRoomList();
	}

	@Override
	public void addDeviceIcon(String strType) {

	}

	/**
	 * The fallback order is: non-light devices, blanks to a multiple of 5, lights (type 2), then
	 * blanks until the whole grid is a multiple of 15. For example, 7 other devices and 4 lights
	 * on an empty grid give 7 + 3 blanks = 10, plus 4 lights = 14, plus 1 blank = 15.
	 */
	@Override
	public synchronized void addDeviceList(int area) {
		synchronized (deviceListLock) {			
			int id;
			String name;
			String iconName;
			int type;
			String strSql;
			String sql = "select infoid,name,icon,type from localinfo where parentid="
					+ area+" order by sort";
			List<String[]> localList = SmartApplication.database.getArrayData(sql);
			if (localList.size() > 0) {
				Log.i(logTag, "local is no null");
				// Saved rows, including saved blanks, are added as they are in sort order with no
				// padding.
				for (String[] strings : localList) {
					id = Integer.parseInt(strings[0]);
					name = strings[1];
					iconName = strings[2];
					type = Integer.parseInt(strings[3]);		
					MenuItem menuItem = new MenuItem(id, name, iconName, type);
					MainActivity.gridItems.add(menuItem);
				}
			} else {
				Log.i(logTag, "local is null");
				strSql = "select type,name,icon,areaid from device where areaid="
						+ area;
				
				List<MenuItem> listLight=new ArrayList<MenuItem>();
				List<MenuItem> listNormal=new ArrayList<MenuItem>();
				List<String[]> list = SmartApplication.database.getArrayData(strSql);
				for (String[] results : list) {
					MenuItem menuItem = new MenuItem();
					menuItem.setType(Integer.parseInt(results[0]));
					menuItem.setName(results[1]);
					menuItem.setIconName(results[2]);
					// The id is the device's areaid, not a device id; getControlView and
					// DeviceStatusCallback both treat a grid item's id as its area.
					menuItem.setId(Integer.parseInt(results[3]));
					if(menuItem.getType()==2){
						listLight.add(menuItem);
					}else {
						listNormal.add(menuItem);
					}
				}
				
				if(listNormal.size()>0)
				{
					for (int i = 0; i < listNormal.size(); i++) {
						MainActivity.gridItems.add(listNormal.get(i));
					}

					if (listNormal.size() % 5 != 0) {
						int nCount = 5 - listNormal.size() % 5;
						for (int j = 0; j < nCount; j++) {
							MenuItem menuItem = new MenuItem(0, "", "", 0);
							MainActivity.gridItems.add(menuItem);
						}
					}
				}
	
				if(listLight.size()>0)
				{
					for (int i = 0; i < listLight.size(); i++) {
						MainActivity.gridItems.add(listLight.get(i));
					}
				}
				
				// This counts everything already in gridItems, including items added before this
				// call.
				if(MainActivity.gridItems.size()%15!=0)
				{
					int nCount = 15-MainActivity.gridItems.size()%15;
					for (int j = 0; j < nCount; j++) {
						MenuItem menuItem = new MenuItem(0, "", "", 0);
						MainActivity.gridItems.add(menuItem);
					}
				}

				List<String[]> mList = new ArrayList<String[]>();
				// Every grid entry is saved with its position as sort and with parentid taken from
				// MainActivity.currentAreaId rather than the area argument.
				for (int i = 0; i < MainActivity.gridItems.size(); i++) {
					String[] values = { String.valueOf(MainActivity.gridItems.get(i).getId()),
							String.valueOf(MainActivity.gridItems.get(i).getName()),
							String.valueOf(MainActivity.gridItems.get(i).getIconName()),
							String.valueOf(MainActivity.gridItems.get(i).getType()),
							String.valueOf(i),
							String.valueOf(MainActivity.currentAreaId) };
					mList.add(values);
				}
				strSql = "insert into localinfo (infoid,name,icon,type,sort,parentid) values(?,?,?,?,?,?);";
				SmartApplication.database.execInsert(strSql, mList,0);
			}
		}

	}

	@Override
	public void addSceneIcon(String strType) {

	}

	/**
	 * Adds scenes as type 4 items only while localinfo has no rows for the area; otherwise nothing
	 * is added, and scene items are never saved to localinfo. Three scenes, for example, get 2
	 * blanks to fill a row of 5, and no scenes get none.
	 */
	@Override
	public void addSceneList(int area) {
		String sql = "select infoid,name,icon,type from localinfo where parentid="
				+ area+" order by sort";
		List<String[]> localList = SmartApplication.database.getArrayData(sql);
		if (localList.size() == 0) {
			String strSql = "select name,icon,id from scene where areaid="+area;
			List<String[]> list = SmartApplication.database.getArrayData(strSql);
			for (String[] strings : list) {
				MenuItem menuItem = new MenuItem();
				menuItem.setType(4);
				menuItem.setName(strings[0]);
				menuItem.setIconName(strings[1]);
				menuItem.setId(Integer.parseInt(strings[2]));
				MainActivity.gridItems.add(menuItem);
			}
			if(list.size()>0&&list.size()%5!=0)
			{
				int nCount = 5-list.size()%5;
				for (int j = 0; j < nCount; j++) {
					MenuItem menuItem = new MenuItem(0, "", "", 0);
					MainActivity.gridItems.add(menuItem);
				}
			}
		}
	}

	@Override
	public void updateDeviceData() {
		// Asks JniUI for the status of every device id in the device table.
		String sql = "select deviceid from device";
		List<String[]> list = SmartApplication.database.getArrayData(sql);
		for (String[] result : list) {
			JniUI.queryStatus(result[0],null);
		}
	}

	@Override
	public void onCtrlScene(int id, int area) {
		// id and area pick one scene row, whose sceneid is sent as a "profile" command; no match
		// sends nothing.
		String sql = "select sceneid from scene where id=" + id
				+ " and areaid=" + area;
		List<String> list = SmartApplication.database.getStringData(sql);
		if (list.size() > 0) {
			JniUI.command(list.get(0), "profile", null);
		}
	}

	@Override
	public synchronized void onCtrlDevice(Object obj) {
		synchronized (ctrlLock) {
			// obj must be a String[] holding device id, command and value at indexes 0 to 2.
			String[] devInfo = (String[]) obj;
			Log.i(logTag, "devid=" + devInfo[0] + ",,cmd=" + devInfo[1]
					+ ",,value=" + devInfo[2]);

			JniUI.command(devInfo[0], devInfo[1], devInfo[2]);
		}
	}

	@Override
	public void updateLocalInfo(int srcPostion, int dstPostion) {
		List<String> listSql = new ArrayList<String>();
		// Swaps the rows at two sort positions in the current area, using -1 as a parking value so
		// the rows never share a position mid-swap. For src 2 and dst 5: row 5 goes to -1, row 2
		// to 5, then row -1 to 2. All three statements run in one transaction.
		String strSql = "update localinfo set sort='-1' where sort="
				+ dstPostion + " and parentId=" + MainActivity.currentAreaId;
		listSql.add(strSql);
		strSql = "update localinfo set sort=" + dstPostion
				+ " where sort=" + srcPostion
				+ " and parentId=" + MainActivity.currentAreaId;
		listSql.add(strSql);
		strSql = "update localinfo set sort=" + srcPostion
				+ " where sort='-1' and parentId=" + MainActivity.currentAreaId;
		listSql.add(strSql);
		SmartApplication.database.execList(listSql);
	}

	@Override
	public int onConnectNetwork() {
		// Returns -1 with no local IP; otherwise returns JniUI.open's result, opened with the
		// callback chosen for the current product.
		String ip = AppUtils.getLocalIpAddress();
		if (ip == null) {
			return -1;
		} else {
			return JniUI.open(ProviderRouter.createCallback(AppUtils.currentProduct),
					"HDL", ip, 0);
		}
	}

	@Override
	public View getControlView(Context mContext, MenuItem item) {
		LinearLayout mLinearView = null;
		
		Log.i(logTag, "id = " + item.getId());	
    	
    	// Reads the device icon by name and area; the TV and switch-style views receive it.
    	String selSql="select icon from device where name='"+escapeSql(item.getName())+"' and areaid="+item.getId();
    	
		// A type not handled below returns null.
		if (item.getType() == 1) {
			mLinearView = new OTVControlView(mContext,
					item.getId(),selSql);
		} else if (item.getType() == 2) {
			
			// Light settings come from lampinfo rows whose device has this name in this area.
			String sql = "select deviceid,cmd,min,max,def from lampinfo where deviceid in(select deviceid from device where name='"
					+ escapeSql(item.getName()) + "' and areaid=" + item.getId() + ")";
			mLinearView = new OLightControlView(mContext,
					sql, R.layout.light_control_view);
		}  else if (item.getType() == 3) {
			mLinearView=new OAirControlView(mContext, item.getName(), item.getId());
		} else if (item.getType() == 6) {
			String sql = "select deviceid,cmd from curtaininfo where deviceid in(select deviceid from device where name='"
					+ escapeSql(item.getName()) + "' and areaid=" + item.getId() + ")";
			mLinearView = new OCurtainControlView(
					mContext, sql, R.layout.curtain_control_view);
		} else if (item.getType() == 5) {
			// This and the other switch-style views select every row of their table in the area,
			// not only the named device.
			String sql = "select deviceid,cmd from dvdinfo where areaid="
					+ item.getId();
			OSwitchControlView switchControlView = new OSwitchControlView(
					mContext, sql, R.layout.dvd_control_view,
					R.array.hdl_dvd_btn, R.array.hdl_dvd_btn_id);
			mLinearView = switchControlView;
			switchControlView.setSql(selSql);
			
		} else if (item.getType() == 8) {
			String sql = "select deviceid,cmd from mediainfo where areaid="
					+ item.getId();
			OSwitchControlView switchControlView = new OSwitchControlView(
					mContext, sql, R.layout.media_control_view,
					R.array.hdl_media_btn, R.array.hdl_media_btn_id);
			mLinearView = switchControlView;
			switchControlView.setSql(selSql);
			
		} else if (item.getType() == 9) {
			String sql = "select deviceid,cmd from painfo where areaid="
					+ item.getId();
			OSwitchControlView switchControlView = new OSwitchControlView(
					mContext, sql, R.layout.pa_control_view,
					R.array.hdl_pa_btn, R.array.hdl_pa_btn_id);
			mLinearView = switchControlView;
			switchControlView.setSql(selSql);
			
		} else if (item.getType() == 13) {
			String sql = "select deviceid,cmd from projectorinfo where areaid="
					+ item.getId();
			OSwitchControlView switchControlView = new OSwitchControlView(
					mContext, sql, R.layout.tyj_control_view,
					R.array.hdl_tyj_btn, R.array.hdl_tyj_btn_id);
			mLinearView = switchControlView;
			switchControlView.setSql(selSql);
			
		} else if (item.getType() == 12) {
			String sql = "select deviceid,cmd from hdplayerinfo where areaid="
					+ item.getId();
			OSwitchControlView switchControlView = new OSwitchControlView(
					mContext, sql, R.layout.hdplayer_control_view,
					R.array.hdl_hdplayer_btn, R.array.hdl_hdplayer_btn_id);
			mLinearView = switchControlView;
			switchControlView.setSql(selSql);
			
		} else if (item.getType() == 10) {
			// Camera connection settings are found through the device with this name in this area.
			String sql = "select type,ip,port,admin,pwd,tongdao,tongdaonum from camerainfo where deviceid in(select deviceid from device where name='"
					+ escapeSql(item.getName()) + "' and areaid=" + item.getId() + ")";
			mLinearView = new CameraView(mContext, sql);
		}

		return mLinearView;
	}

	// doubles single quotes so the value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}

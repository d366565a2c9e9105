/*
 * Connects the app to an HDL backend. It imports a zone text file into the database, builds the
 * room grid of device and scene tiles in MainActivity.gridItems, polls device status and sends
 * control commands through JNI, and picks a control view for each tile type. A device grid built
 * from cDevice is saved to localinfo, so later calls for the same area reload that saved order
 * instead. Device commands run one at a time under ctrlLock, and a scene replays its rows on a
 * background thread with a 200 ms pause between steps.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dratelix.smart.R;
import com.dratelix.smart.view.AirControlView;
import com.dratelix.smart.view.CameraView;
import com.dratelix.smart.view.CurtainControlView;
import com.dratelix.smart.view.LightControlView;
import com.dratelix.smart.view.MediaControlView;
import com.dratelix.smart.view.SwitchControlView;
import com.dratelix.smart.view.TVControlView;
import com.smarthome.MainActivity;
import com.smarthome.SmartApplication;
import com.smarthome.communicate.JNI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *        HDL 设备
 */
public class HdlDataSource extends BaseProduct {

	private String logTag2 = "HDLProduct";
	/**
	 * Column positions into database result rows; each one matches the order of the columns in the
	 * SELECT that produced the row.
	 */
	private final int indexZero = 0;
	private final int indexOne = 1;
	private final int indexTwo = 2;
	private final int indexThree = 3;
	private final int indexFour = 4;
	private final int indexFive = 5;

	/**
	 * Fixed location read by importData and returned unchanged by init.
	 */
	private String zoneFilePath = "/sdcard/smarthome/config/zone.txt";

	/**
	 * ctrlLock serialises onCtrlDevice and listLock guards the gridItems build in addDeviceList;
	 * both methods are also synchronized on the instance.
	 */
	Object ctrlLock = new Object();
	Object listLock = new Object();

	int state = 0;
	int mode = 0;
	int flags = 0;

	@Override
	public String init(Context context) {
		return zoneFilePath;
	}

	@Override
	public String importData() {
		Log.i(logTag2, "make HDL");
		// A missing file makes the result the path itself; otherwise deleteAllTable runs before
		// readZone, and readZone's return value becomes the result.
		File zoneFile = new File(zoneFilePath);
		String result = "";
		if (!zoneFile.exists()) {
			result = zoneFilePath;
		} else {
			TxtZoneParser parser = new TxtZoneParser();
			parser.deleteAllTable();
			result = parser.readZone(zoneFile);
		}
		return result;
	}

	@Override
	public void addRoomIcon(String name) {

	}

	@Override
	public void addRoomList() {
		super.addRoomList();
	}

	@Override
	public void addDeviceIcon(String name) {

	}

	/**
	 * 添加房间设备图标
	 */
	@Override
	public synchronized void addDeviceList(int areaId) {
		synchronized (listLock) {
			// Rows cached in localinfo for this area, in saved sort order, take priority; if any
			// exist the grid is rebuilt from them and cDevice is not read.
			String s = "select infoid,name,iconname,type from localinfo where parentid=" + areaId + " order by sort";
			List<String[]> localList = SmartApplication.database.getArrayData(s);
			if (localList.size() > indexZero) {// 本地数据存在，从本地加载
				for (String[] arr : localList) {
					int id = Integer.parseInt(arr[indexZero]);
					String name = arr[indexOne];
					String iconName = arr[indexTwo];
					int type = Integer.parseInt(arr[indexThree]);
					MenuItem gvi = new MenuItem(id, name, iconName, type);
					MainActivity.gridItems.add(gvi);
				}
				return;
			}

			// Column cid becomes the tile type and column areaid becomes the tile id, so every
			// tile gets areaId as its id; getControlView later uses that id as the area in its
			// queries.
			String sql = "select cid,cname,iconname,areaid from cDevice where areaid=" + areaId;
			List<MenuItem> lightList = new ArrayList<>();
			List<MenuItem> otherList = new ArrayList<>();
			List<String[]> list = SmartApplication.database.getArrayData(sql);
			for (String[] str : list) {
				MenuItem gvi = new MenuItem();
				gvi.setType(Integer.parseInt(str[indexZero]));
				gvi.setName(str[indexOne]);
				gvi.setIconName(str[indexTwo]);
				gvi.setId(Integer.parseInt(str[indexThree]));
				// Type 2 (light) tiles are held back so they come after all other devices.
				if (gvi.getType() == 2) {
					lightList.add(gvi);
				} else {
					otherList.add(gvi);
				}
			}
			if (otherList.size() > indexZero) {
				for (int i = indexZero; i < otherList.size(); i++) {
					MainActivity.gridItems.add(otherList.get(i));
				}
				// Blank tiles (id 0, empty name, type 0) pad the non-light devices to a multiple
				// of 5; for example 7 devices gives 5 - 7 % 5 = 3 blanks, so lights start at index
				// 10.
				if (otherList.size() % 5 != indexZero) {
					int count = 5 - otherList.size() % 5;
					for (int i = indexZero; i < count; i++) {
						MainActivity.gridItems.add(new MenuItem(indexZero, "", "", indexZero));
					}
				}
			}
			if (lightList.size() > indexZero) {
				for (int i = indexZero; i < lightList.size(); i++) {
					MainActivity.gridItems.add(lightList.get(i));
				}
			}
			// The whole grid, including any items already in it before this call, is padded to a
			// multiple of 15; for example 7 + 3 + 4 lights = 14 gives 1 blank.
			if (MainActivity.gridItems.size() % 15 != indexZero) {
				int count = 15 - MainActivity.gridItems.size() % 15;
				for (int i = indexZero; i < count; i++) {
					MainActivity.gridItems.add(new MenuItem(indexZero, "", "", indexZero));
				}
			}
			// Every grid entry, blanks included, is saved with sort equal to its position.
			// parentid comes from MainActivity.currentAreaId rather than areaId, so the next call
			// finds this cache only when the two match.
			List<String[]> mList = new ArrayList<>();
			for (int i = 0; i < MainActivity.gridItems.size(); i++) {
				String[] array = { String.valueOf(MainActivity.gridItems.get(i).getId()),
						String.valueOf(MainActivity.gridItems.get(i).getName()),
						String.valueOf(MainActivity.gridItems.get(i).getIconName()),
						String.valueOf(MainActivity.gridItems.get(i).getType()), String.valueOf(i),
						String.valueOf(MainActivity.currentAreaId) };
				mList.add(array);
			}
			sql = "insert into localinfo (infoid,name,iconname,type,sort,parentid) values(?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, mList, indexZero);
		}
	}

	@Override
	public void addSceneIcon(String name) {

	}

	/**
	 * 添加房间场景图标
	 */
	@Override
	public void addSceneList(int areaId) {
		// Scenes are added only when the area has no cached localinfo rows. Nothing is written
		// back, and padding goes only to a multiple of 5, not 15.
		String s = "select infoid,name,iconname,type from localinfo where parentid=" + areaId + " order by sort";
		List<String[]> localList = SmartApplication.database.getArrayData(s);
		if (localList.size() == indexZero) {
			String sql = "select scenename,iconname,sceneid from hdlscene where areaid=" + areaId;
			List<String[]> list = SmartApplication.database.getArrayData(sql);
			for (String[] str : list) {
				MenuItem gvi = new MenuItem();
				// Every scene tile gets the fixed type 4.
				gvi.setType(4);
				gvi.setName(str[indexZero]);
				gvi.setIconName(str[indexOne]);
				gvi.setId(Integer.parseInt(str[indexTwo]));
				MainActivity.gridItems.add(gvi);
			}
			// Padding is skipped for an empty list; 3 scenes gives 2 blanks.
			if (list.size() > indexZero && list.size() % 5 != indexZero) {
				int count = 5 - list.size() % 5;
				for (int i = indexZero; i < count; i++) {
					MainActivity.gridItems.add(new MenuItem(indexZero, "", "", indexZero));
				}
			}
		}
	}

	/**
	 * 更新数据
	 */
	@Override
	public void updateDeviceData() {
		String sql = "select cid,netid,devid,devno from cDevice";
		List<String[]> list = SmartApplication.database.getArrayData(sql);
		for (String[] str : list) {
			int type = Integer.parseInt(str[indexZero]);
			int netid = Integer.parseInt(str[indexOne]);
			int devid = Integer.parseInt(str[indexTwo]);
			// Integer division keeps only the high part, for example 770 / 256 = 3. The target
			// address is netid * 256 + devid, so netid 1 and devid 20 give 276.
			int devno = Integer.parseInt(str[indexThree]) / 256;
			// Types not listed here get no status request.
			switch (type) {
			case 1: // TV
				JNI.postSwitchStatusRequest(devno, netid * 256 + devid);
				break;
			case 2: // LIGHT
				JNI.postLampStatusRequest(devno, netid * 256 + devid);
				break;
			case 3: // AIRCONDITIONER 空调
			case 5: // DVD
			case 8:// media
			case 9:// PA
			case 12:// hdplayer
			case 13: // TYJ
				JNI.postSwitchStatusRequest(devno, netid * 256 + devid);
				break;
			case 6: // CURTAIN
				JNI.postCurtainStatusRequest(devno, netid * 256 + devid);
				break;
			}
		}
	}

	/**
	 * Scene Ctrl MSG
	 */
	@Override
	public void onCtrlScene(final int sceneId, final int areaId) {
		// Returns at once; the rows are replayed on a new thread. An interrupt during the pause is
		// only printed, and the loop goes on to the next row.
		Thread mThread = new Thread() {
			public void run() {
				String sql = "select subnet,devid,dtype,object1,object2 from hdlsceneinfo where sceneid="
						+ sceneId + " and areaid=" + areaId;
				List<String[]> tempList = SmartApplication.database.getArrayData(sql);
				for (String[] arr : tempList) {
					int netId = Integer.parseInt(arr[indexZero]);
					int devId = Integer.parseInt(arr[indexOne]);
					int type = Integer.parseInt(arr[indexTwo]);
					int obj1 = Integer.parseInt(arr[indexThree]);
					int obj2 = Integer.parseInt(arr[indexFour]);

					// onCtrlDevice is synchronized, so other commands can only slip in between
					// scene steps, never during one.
					onCtrlDevice(new DeviceNetInfo(netId, devId, type, obj1, obj2));
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		};
		mThread.start();
	}

	/**
	 * Device Ctrl MSG
	 */
	@Override
	public synchronized void onCtrlDevice(Object obj) {
		synchronized (ctrlLock) {
			DeviceNetInfo hdi = (DeviceNetInfo) obj;
			// A row whose object1 is zero sends nothing.
			if (hdi.getObject1() != indexZero) {
				int ctrlType = hdi.getType();
				int netid = hdi.getNetId();
				int devid = hdi.getDevId();
				int obj1 = hdi.getObject1();
				int obj2 = hdi.getObject2();
				// Same address encoding as updateDeviceData: netid * 256 + devid.
				int param = netid * 256 + devid;
				int ctrl = 0;
				Log.i(logTag2, "netId=" + netid + ",devId=" + devid + ",type=" + ctrlType + ",obj1=" + obj1 + ",obj2="
						+ obj2);
				switch (ctrlType) {
				case 0: // builtInProfile
					JNI.builtinProfile(obj1, obj2, param);
					break;
				case 1: // switch
					JNI.switchSequence(obj1, obj2, param);
					break;
				case 2: // LIGHT
					// Any nonzero obj2 means on.
					JNI.ctrlSwitch(obj1, obj2 == 0 ? false : true, param);
					break;
				case 3: // curtain
					// obj2 maps 1 to 0, 2 to 1 and 0 to 2. Any other value leaves ctrl at 0, the
					// same as obj2 = 1.
					if (obj2 == 1) {
						ctrl = 0;
					} else if (obj2 == 2) {
						ctrl = 1;
					} else if (obj2 == 0) {
						ctrl = 2;
					}
					JNI.ctrlCurtain(obj1, ctrl, param);
					break;
				case 4: // lamp
					// The third argument is always 0 here.
					JNI.ctrlLamp(obj1, obj2, 0, param);
					break;
				default:
					break;
				}
			}
		}

	}

	@Override
	public void updateLocalInfo(int sortStart, int sortEnd) {
		// Swaps the sort values of two tiles in the current area, using -1 as a temporary slot.
		// Without the first step, the second would leave two rows holding sortEnd. For example,
		// start 2 and end 5: row 5 becomes -1, row 2 becomes 5, then the -1 row becomes 2.
		List<String> listSql = new ArrayList<>();
		String sql = "update localinfo set sort='-1' where sort=" + sortEnd + " and parentId="
				+ MainActivity.currentAreaId;
		listSql.add(sql);
		sql = "update localinfo set sort=" + sortEnd + " where sort=" + sortStart + " and parentId="
				+ MainActivity.currentAreaId;
		listSql.add(sql);
		sql = "update localinfo set sort=" + sortStart + " where sort='-1' and parentId=" + MainActivity.currentAreaId;
		listSql.add(sql);
		SmartApplication.database.execList(listSql);
	}

	@Override
	public int onConnectNetwork() {
		// The JNI listener for the current product is registered before connecting to the local IP
		// address on port 6000; a false connect result gives -1, success gives 0.
		JNI.init(ProviderRouter.createListener(AppUtils.currentProduct));// 初始化sdk
		Log.i(logTag2, "onConnectNetwork");
		boolean isConnect = JNI.connect(AppUtils.getLocalIpAddress(), 6000, 0);
		return isConnect == false ? -1 : 0;
	}

	/**
	 * 根据gvi.getType() controlView泛化
	 */
	@Override
	public View getControlView(Context mContext, MenuItem gvi) {
		// A tile type with no matching branch returns null.
		LinearLayout layout = null ;
		if (gvi.getType() == 1) {// tv
			layout = new TVControlView(mContext, gvi.getId());
		} else if (gvi.getType() == 2) {// light
			// 名称中的单引号需转义
			String sql = "select subnet,devid,dtype,object1,object2 from light1 where lightname='"
			+ String.valueOf(gvi.getName()).replace("'", "''")
			+ "' and areaid=" + gvi.getId();
			layout = new LightControlView(mContext, sql, R.layout.light_control_view);
		} else if (gvi.getType() == 3) {// air 
			layout = new AirControlView(mContext, gvi.getName(), gvi.getId());
		} else if (gvi.getType() == 6) {// curtain 
			String sql = "select curtaininfo.subnet,curtaininfo.devid,curtaininfo.dtype,curtaininfo.object1,curtaininfo.object2 from curtaininfo,curtain where curtainname='"
					+ String.valueOf(gvi.getName()).replace("'", "''")
					+ "' and curtain.curtainid= curtaininfo.curtainid and curtaininfo.areaid="
					+ gvi.getId();
			layout = new CurtainControlView(mContext, sql, R.layout.curtain_control_view);
		} else if (gvi.getType() == 5) {// dvd 
			String sql = "select subnet,devid,dtype,object1,object2 from dvd where areaid=" + gvi.getId();
			SwitchControlView scv = new SwitchControlView(mContext, sql, R.layout.dvd_control_view,
					R.array.hdl_dvd_btn, R.array.hdl_dvd_btn_id);
			layout = scv;
			// The same SwitchControlView class serves DVD, PA, projector and HD player tiles; they
			// differ only in layout, button arrays and the type set after construction.
			scv.setType(5);
		} else if (gvi.getType() == 8) {// media 
			String sql = "select mediaid from media where areaid=" + gvi.getId();
			// The media view gets two queries: the media ids in the area, and their per-id command
			// rows.
			String sql1 = "select mediaid,subnet,devid,dtype,object1,object2 from mediadata where areaid="
					+ gvi.getId();
			MediaControlView mcv = new MediaControlView(mContext, sql, sql1, R.layout.media_control_view,
					R.array.hdl_media_btn, R.array.hdl_media_btn_id);
			mcv.setType(8);
			layout = mcv;
		} else if (gvi.getType() == 9) { // PA 
			String sql = "select subnet,devid,dtype,object1,object2 from amplifier where areaid=" + gvi.getId();
			SwitchControlView scv = new SwitchControlView(mContext, sql, R.layout.pa_control_view, R.array.hdl_pa_btn,
					R.array.hdl_pa_btn_id);
			layout = scv;
			scv.setType(9);
		} else if (gvi.getType() == 13) { // TYJ 
			String sql = "select subnet,devid,dtype,object1,object2 from projector where areaid=" + gvi.getId();
			SwitchControlView scv = new SwitchControlView(mContext, sql, R.layout.tyj_control_view, R.array.hdl_tyj_btn,
					R.array.hdl_tyj_btn_id);
			layout = scv;
			scv.setType(13);
		} else if (gvi.getType() == 12) {// hdplayer 
			String sql = "select subnet,devid,dtype,object1,object2 from hdplayer where areaid=" + gvi.getId();
			SwitchControlView scv = new SwitchControlView(mContext, sql, R.layout.hdplayer_control_view,
					R.array.hdl_hdplayer_btn, R.array.hdl_hdplayer_btn_id);
			layout = scv;
			scv.setType(12);
		} else if (gvi.getType() == 10) {// camera 
			String sql = "select type,ip,port,admin,pwd,tongdao,tongdaonum from camera where name='"
			+ String.valueOf(gvi.getName()).replace("'", "''")
			+ "' and areaid=" + gvi.getId();
			layout = new CameraView(mContext, sql);
		}
		return layout;
	}
}

/*
 * Receives device callbacks from the communication layer. Switch, lamp and curtain events become a
 * stored on/off state: the listener finds the cDevice row by subnet and device number, picks an
 * icon by device class, writes that icon (and, for lights, the level) to the database, updates the
 * matching MenuItem tiles in MainActivity.gridItems and broadcasts an "updatedevice" intent. Other
 * callbacks only log or do nothing. Updates run under one lock per listener instance, so callbacks
 * on the same listener are applied one at a time.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.smarthome.MainActivity;
import com.smarthome.SmartApplication;
import com.smarthome.communicate.ACSInfo;
import com.smarthome.communicate.DeviceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备变化监听
 * 
 */

public class HdlDeviceListener implements DeviceListener {

	private String logTag = "HDLInterfaceDeviceListener";
	/**
	 * Static, so it counts update calls across all listener instances. It is only logged.
	 */
	static int n = 0;

	Object lock = new Object();

	@Override
	public void onSwitch(int deviceId, boolean onOff, int param) {

		Log.i(logTag, "Switch id:" + deviceId + ", onOff:" + onOff + ", param:"
				+ param);
		// On maps to 255 and off to 0, so the same nonzero test as a lamp percent applies.
		updateDeviceState(deviceId, onOff ? 255 : 0, param);
	}

	public void onError(int errorCode, int id) {
		Log.i(logTag, "Error occurs: " + errorCode + ", Parameter: " + id);
	}

	public void onLamp(int lampId, int percent, int param) {
		Log.i(logTag, "Lamp:" + lampId + ", percent:" + percent + ", param:"
				+ param);
		updateDeviceState(lampId, percent, param);

	}

	public void onCurtain(int curtainId, int action, int param) {
		Log.i(logTag, "Curtain:" + curtainId + ", action:" + action + ", param:"
				+ param);
		// Action codes are remapped before storage. 2 becomes 1 and is then passed as 0. 0 becomes
		// 2 and is passed as 2. 1 is passed as 0. Any other value passes unchanged.
		if (2 == action) {
			action = 1;

		}
		if (0 == action) {
			action = 2;
		}

		// 0 is closed, 2 is open
		updateDeviceState(curtainId, action == 1 ? 0 : action, param);
	}

	public void onSwitchSequence(int areaId, int seqId, int param) {
		Log.i(logTag, "areaId:" + areaId + ", seqId:" + seqId + ", param:" + param);
	}

	public void onBuiltinProfile(int areaId, int profile, int id) {
		Log.i(logTag, "areaId:" + areaId + ", profileId:" + profile
				+ ", param:" + id);
	}

	public void onTemperature(int devId, int unit, float value, int param) {

	}

	public void onRFData(int devId, byte[] data, int param) {

	}

	public void onRH(int devId, int percent, int param) {

	}

	public void onACS(int acsId, ACSInfo acs, int mask, int param) {

	}

	/**
	 * 广播时得到的是子网和设备号，param 为 子网*256+设备号，比如：灯子网是1设备号是1，则 param 为1*256+1
	 * deviceNo 为设备对象号，value 为值；根据查到的设备更新图标和开关状态
	 */
	private void updateDeviceState(int deviceNo, int value,
			int param) {
	synchronized (lock) {
		
		n++;
		
		// For example, param 515 gives subnet 2 and device number 3.
		int subnet = param/256;
		int devNumber = param%256;
		
		Log.i(logTag, "netId="+subnet+",,devId="+devNumber+",,n="+n);
		
		boolean found = false;

		// 查出设备
		String sql = "select cid,cname,iconname,areaid,devNo from cDevice where netid="
				+ subnet + " and devId=" + devNumber;

		// 查出满足netId和devId的设备
		List<String[]> list = SmartApplication.database.getArrayData(sql);

		String iconname = "";
		String cname = "";
		String iconnameNetWork = "";

		int cid = 0;
		int areaid = 0;
		int devNo = 0;

		// When no row matches, nothing is written and nothing is broadcast.
		if (list.size() > 0) {

			boolean isOn = false;
			int openDevNo;
			int closeDevNo;

			for (int j = 0; j < list.size(); j++) {

				// The devNo column packs two object numbers, split by division and remainder by
				// 256. For example, 770 gives open number 3 and close number 2. The row is skipped
				// unless deviceNo equals one of them.
				devNo = Integer.parseInt(list.get(j)[4]);

				openDevNo = devNo / 256;
				closeDevNo = devNo % 256;
				if (openDevNo != deviceNo && closeDevNo != deviceNo) {
					continue;
				}
				found = true;
				Log.i(logTag, "DevNumber=" + devNo);

				cid = Integer.parseInt(list.get(j)[0]);
				cname = list.get(j)[1];
				iconname = list.get(j)[2];
				areaid = Integer.parseInt(list.get(j)[3]);

				// If the event matches the open number, alone or together with the close number,
				// the device is on when value is nonzero. If it matches only the close number, the
				// device is always off.
				if (openDevNo == deviceNo
						&& closeDevNo == deviceNo) {
					Log.i(logTag, "same No");
					if (0 != value) {
						isOn = true;
					} else {
						isOn = false;
					}
				} else {
					if (openDevNo == deviceNo
							&& closeDevNo != deviceNo) {
						Log.i(logTag, "open No");
						if (0 != value) {
							isOn = true;
						} else {
							isOn = false;
						}
					} else {
						if (openDevNo != deviceNo
								&& closeDevNo == deviceNo) {
							Log.i(logTag, "close No");
							isOn = false;
						}
					}

				}
				// Only the first matching row is used.
				break;
			}
			// No row matched on either number, so nothing changes.
			if (!found) {
				return;
			}
			List<String> sqlList = new ArrayList<String>();

			String type = "";

			// Only the listed cid values set an icon name and an AppUtils flag; any other keeps the
			// stored icon name.
			switch (cid) {
			case 1:
				
				if (isOn) {
					iconnameNetWork = "tv_icon_open";
					AppUtils.tvOpen = true;
				} else {
					iconnameNetWork = "tv_icon";
					AppUtils.tvOpen = false;
				}

				break;
			case 2:
				
				if (isOn) {
					iconnameNetWork = "light_icon_open";
					AppUtils.lightOpen = true;
				} else {
					iconnameNetWork = "light_icon";
					AppUtils.lightOpen = false;
				}
				// Lights also store the raw level in light1.object2, for the row keyed by this
				// object number, subnet and device id.
				type = "light1";
				String sql1 = "update " + type + " set object2=" + value
						+ " where object1=" + deviceNo + " and subnet="
						+ subnet + " and devid=" + devNumber;
				sqlList.add(sql1);

				break;
			case 3:
				if (isOn) {
					iconnameNetWork = "air_icon_open";
					AppUtils.isAirOn = true;
				} else {
					iconnameNetWork = "air_icon";
					AppUtils.isAirOn = false;
				}

				break;
			case 5:
				if (isOn) {
					iconnameNetWork = "dvd_icon_open";
					AppUtils.dvdOpen = true;
				} else {
					iconnameNetWork = "dvd_icon";
					AppUtils.dvdOpen = false;
				}

				break;
			case 6:
				
				if (isOn) {
					iconnameNetWork = "curtain_icon_open";
					AppUtils.curtainOpen = true;
				} else {
					iconnameNetWork = "curtain_icon_close";
					AppUtils.curtainOpen = false;
				}

				break;
			
			case 8:
				if (isOn) {
					iconnameNetWork = "media_icon_open";
					AppUtils.mediaOpen = true;
				} else {
					iconnameNetWork = "media_icon";
					AppUtils.mediaOpen = false;
				}

				break;
			case 9:
				if (isOn) {
					iconnameNetWork = "pa_icon_open";
					AppUtils.paOpen = true;
				} else {
					iconnameNetWork = "pa_icon";
					AppUtils.paOpen = false;
				}

				break;
			case 12:
				
				if (isOn) {
					iconnameNetWork = "hdplayer_icon_open";
					AppUtils.hdPlayerOpen = true;
				} else {
					iconnameNetWork = "hdplayer_icon";
					AppUtils.hdPlayerOpen = false;
				}

				break;
			case 13:
				if (isOn) {
					iconnameNetWork = "tyj_icon_open";
					AppUtils.tyjOpen = true;
				} else {
					iconnameNetWork = "tyj_icon";
					AppUtils.tyjOpen = false;
				}

				break;

			default:
				iconnameNetWork = iconname;
				break;
			}
			Log.i(logTag, "cid =" + cid);
			// In the default case this writes the stored icon back unchanged.
			String sql2 = "update cDevice set iconname=" + "'" + iconnameNetWork
					+ "'" + " where netid=" + subnet + " and devId="
					+ devNumber + " and devNo=" + devNo;
			sqlList.add(sql2);

			// Finds the localinfo row whose name, type and infoid equal the cname, cid and areaid
			// of the same cDevice row.
			String sql4 = "update localinfo set iconname=" + "'"
					+ iconnameNetWork + "'"
					+ " where name=(select cname from cDevice where netid="
					+ subnet + " and devId=" + devNumber + " and devNo="
					+ devNo
					+ ") and type=(select cid from cDevice where netid="
					+ subnet + " and devId=" + devNumber + " and devNo="
					+ devNo
					+ ") and infoid=(select areaid from cDevice where netid="
					+ subnet + " and devId=" + devNumber + " and devNo="
					+ devNo + ")";
			sqlList.add(sql4);

			

			SmartApplication.database.execList(sqlList);

			int m = 0;

			for (MenuItem itemInfo : MainActivity.gridItems) {
				String allCname = itemInfo.getName();



				// Tiles are matched by name, by the icon stored before this update (the one the
				// tile was built with), by area id as the tile id and by cid as the tile type.
				if (allCname.equals(cname)
						&& itemInfo.getIconName().equals(iconname)
						&& itemInfo.getId() == areaid
						&& itemInfo.getType() == cid) {
					// m tracks the loop position, so get(m) is the same object as itemInfo.
					MainActivity.gridItems.get(m).setIconName(iconnameNetWork);

					
				}
				m++;
			}

			// Receivers of "updatedevice" refresh after both the database and the grid tiles have
			// changed.
			SmartApplication.appContext.sendBroadcast(new Intent(
					"updatedevice"));
		}
		}
	}

}

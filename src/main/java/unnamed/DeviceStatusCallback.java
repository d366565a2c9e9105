/*
 * Turns a device status notification into an on or off state and stores the matching icon. The
 * device's type, name, icon and area are read from the device table by id. An exact "open" or
 * "close" decides the state directly; otherwise type 3 looks for those words inside the status and
 * type 2 uses winStatus. The new state sets a static flag in AppUtils, and the icon is written to
 * device and localinfo in one batch (type 2 also stores winStatus in lampinfo). Matching grid
 * items are then patched and "updatedevice" is broadcast.
 */
package unnamed;

import android.content.Intent;

import com.smarthome.MainActivity;
import com.smarthome.SmartApplication;
import com.smarthome.uiinterface.UiCallback;

import java.util.ArrayList;
import java.util.List;

public class DeviceStatusCallback implements UiCallback{

	/**
	 * Held for the whole handler on top of the synchronized method, so notifications are handled
	 * one at a time.
	 */
	Object lock=new Object();
	/**
	 * Errors are ignored for every code and operation type.
	 */
	@Override
	public void onError(int errorCode, int operateType) {
		
	}

	@Override
	public synchronized void onStatusNofiy(String deviceId, String status, String winStatus) {
		synchronized (lock) {			
			int type=0;
			String name="";
			String icon="";
			String iconName="";
			int parentId=0;
			boolean isChange=false;
			boolean isOn=false;
			// Only the first matching row is used.
			String sql="select type,name,icon,areaid from device where deviceid='"+escapeSql(deviceId)+"'";
			List<String[]> list=SmartApplication.database.getArrayData(sql);
			// An unknown device id changes nothing.
			if(list.size()>0)
			{
				type=Integer.parseInt(list.get(0)[0]);
				name=list.get(0)[1];
				icon=list.get(0)[2];
				parentId=Integer.parseInt(list.get(0)[3]);
				if(status.equals("open")||status.equals("close"))
				{
					isChange=true;
					if(status.equals("open"))
					{
						isOn=true;
					}
					if(status.equals("close"))
					{
						isOn=false;
					}
					
				}else {
					if(type==3)
					{
						// If the status holds both words the close test runs last, so "open_close"
						// ends as off.
						if(status.contains("open")||status.contains("close"))
						{
							isChange=true;
							if(status.contains("open"))
							{
								isOn=true;
							}
							if(status.contains("close"))
							{
								isOn=false;
							}
						}
					}else if (type==2) {
						// Type 2 always counts as a change: winStatus "0" means off, and any other
						// value, such as "35", means on.
						isChange=true;
						if(winStatus.equals("0"))
						{
							isOn=false;
						}else {
							isOn=true;
						}
					}
				}
				// Other types with a non-exact status, and type 3 without either word, stop here
				// with no writes.
				if(!isChange)
				{
					return;
				}
				
				List<String> listSql1=new ArrayList<String>();
				// A type not listed leaves iconName empty, and the updates below still run with
				// it.
				switch (type) {
				case 1:
					if(isOn)
					{
						iconName="tv_icon_open";
						AppUtils.isTvOn=true;
					}else{
						iconName="tv_icon";
						AppUtils.isTvOn=false;
					}
	
					break;
				case 2:
					if(isOn)
					{
						iconName="light_icon_open";
						AppUtils.isLightOn=true;
					}else{
						iconName="light_icon";
						AppUtils.isLightOn=false;
					}
					String sql1="update lampinfo set def='"+escapeSql(winStatus)+"' where deviceid='"+escapeSql(deviceId)+"'";
					listSql1.add(sql1);
					break;
				case 3:
					if(isOn)
					{
						iconName="air_icon_open";
						AppUtils.isAirOn=true;
					}else{
						iconName="air_icon";
						AppUtils.isAirOn=false;
					}
					break;
				case 5:
					if(isOn)
					{
						iconName="dvd_icon_open";
						AppUtils.isDvdOn=true;
					}else{
						iconName="dvd_icon";
						AppUtils.isDvdOn=false;
					}
					break;
				case 6:
					if(isOn)
					{
						iconName="curtain_icon_open";
						AppUtils.isCurtainOn=true;
					}else{
						iconName="curtain_icon_close";
						AppUtils.isCurtainOn=false;
					}
					break;
				case 8:
					if(isOn)
					{
						iconName="media_icon_open";
						AppUtils.isMediaOn=true;
					}else{
						iconName="media_icon";
						AppUtils.isMediaOn=false;
					}
					break;
				case 9:
					if(isOn)
					{
						iconName="pa_icon_open";
						AppUtils.isPaOn=true;
					}else{
						iconName="pa_icon";
						AppUtils.isPaOn=false;
					}
					break;
				case 12:
					if(isOn)
					{
						iconName="hdplayer_icon_open";
						AppUtils.isHdPlayerOn=true;
					}else{
						iconName="hdplayer_icon";
						AppUtils.isHdPlayerOn=false;
					}
					break;
				case 13:
					if(isOn)
					{
						iconName="tyj_icon_open";
						AppUtils.isProjectorOn=true;
					}else{
						iconName="tyj_icon";
						AppUtils.isProjectorOn=false;
					}
					break;
				}
				String sql2="update device set icon='"+iconName+"' where deviceid='"+escapeSql(deviceId)+"'";
				listSql1.add(sql2);
				sql2="update localinfo set icon='"+iconName+"' where name='"+escapeSql(name)+"' and parentid="+parentId;
				listSql1.add(sql2);
				SmartApplication.database.execList(listSql1);
				int n = 0;
				// The match uses the icon read before the update, and n tracks the index because
				// the loop is a for-each.
				for (MenuItem post : MainActivity.gridItems) {
					if(post.getName().equals(name)&&post.getIconName().equals(icon)&&post.getId()==parentId&&post.getType()==type)
					{
						MainActivity.gridItems.get(n).setIconName(iconName);
					}
					n++;
				}
				// Sent after the database and grid list are updated, so receivers see the new
				// icon.
				SmartApplication.appContext.sendBroadcast(new Intent("updatedevice"));
			}
            	
		}
	}

	// doubles single quotes so the value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}

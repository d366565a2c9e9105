/*
 * Keeps the app-wide device list held by GlobalAppManager in step with its database engine. Add,
 * modify, load and remove go through the DbEngine, and the in-memory list is changed while holding
 * a lock on the list object itself. Creating a DeviceManager starts WatchDeviceThread, which wakes
 * once a minute. If setLastDeviceActionTime has not been called in that minute, it logs out every
 * logged-in device whose channels are neither playing nor holding a play file, and sets
 * isLogoutDevice while doing so. stopWatchDeviceThread ends that loop once the current sleep
 * finishes.
 */
package com.elvoro.iVMS.devicemanager;

import android.util.Log;

import com.elvoro.iVMS.channelmanager.FavoriteGroup;
import com.elvoro.iVMS.global.GlobalAppManager;

import java.util.ArrayList;

public class DeviceManager {
	
	public static final String TAG = "DeviceManager";
	
	/**
	 * addDevice compares the current list size with this limit of 100 devices.
	 */
	private static final int	MAX_DEVICES = 0x64;
	
	/**
	 * True only while WatchDeviceThread is logging devices out; other code can read it through
	 * isLogoutDevice.
	 */
	private boolean logoutDevice;
	
	private volatile long lastActionTime;//记录最近一次获取到设备请求的时间点，如果超过限定时长，则登出设备
	/**
	 * volatile so the watch thread sees the write from stopWatchDeviceThread at its next loop
	 * check.
	 */
	private volatile boolean stopped;
	/**
	 * Serves both as the sleep between checks and as the idle limit, so a device can stay idle
	 * nearly twice this long. If a check runs at 60 s and an action follows at 61 s, the 120 s
	 * check sees 59 s idle, and logout happens at the 180 s check, 119 s after the action.
	 */
	private final static long IDLE_TIMEOUT_MS = 60000L;
	
	public DeviceManager()
	{
		logoutDevice = false;
		stopped = false;
		lastActionTime =  System.currentTimeMillis();
		// Each DeviceManager instance runs its own watcher until stopWatchDeviceThread is called.
		new WatchDeviceThread().start();
	}
	
	public void stopWatchDeviceThread() {
	    stopped = true;
	}
	
	/**
	 * 刷新最近一次设备请求时间点
	 */
	public void setLastDeviceActionTime() {
		lastActionTime = System.currentTimeMillis();
	}
    private int lastErrorCode;
	
	private void setLastError(int errorCode) {		
		lastErrorCode = errorCode;
	}
	
	/**
	 * 寻找通道设备当前指针
	 * @param channel
	 * @return
	 */
	public static ChannelInfo getCurrentChannel(ChannelInfo channel) {
		for (DeviceInfo device : GlobalAppManager.getInstance().getDeviceList()) {
			if (device.getID() == channel.getDeviceID()) {
				for (ChannelInfo chan : device.getChannelList()) {
					if (chan.getChannelType() == channel.getChannelType() && chan.getChannelNo() == channel.getChannelNo()) {
						return chan;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 添加设备
	 * @param device 为最新的deviceInfo
	 * @return 添加成功返回true，否则返回false
	 */
	public boolean addDevice(DeviceInfo device)
	{
		boolean result = false;
		
		if(null == device)
		{
			return result;
		}
		// Refuses null, a list already at the limit, or a device that matches another entry by
		// connection target. The device is appended to the in-memory list only when the database
		// returns a row id other than -1.
		int deviceCount = GlobalAppManager.getInstance().getDeviceList().size();
		if(deviceCount!=MAX_DEVICES&&!isDeviceExist(device))
		{
			long rowID = GlobalAppManager.getInstance().getDbEngine().addDevice(device);
			if(-1 != rowID)
			{
				synchronized (GlobalAppManager.getInstance().getDeviceList()) {
					GlobalAppManager.getInstance().getDeviceList().add(device);
				}
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * 获取设备内部错误
	 * @return
	 */
	public int getLastErrorCode()
	{
		return lastErrorCode;
	}
	/**
	 * 修改设备信息，不允许修改设备序列号
	 * @param deviceInfo
	 * @return
	 */
	public boolean modifyDevice(final DeviceInfo deviceInfo)
	{
		if(null == deviceInfo)
		{
			return false;
		}	
		
		// Only the database row is updated; the in-memory list is not changed here.
		return GlobalAppManager.getInstance().getDbEngine().updateDevice(deviceInfo);
	}
	/**
	 * 获取设备列表
	 */
	public void getDeviceList(){
		ArrayList<DeviceInfo> deviceList = GlobalAppManager.getInstance().getDeviceList();
		// The DbEngine fills the shared list in place while its lock is held, so the add and
		// remove paths and the watch thread wait for it.
		synchronized (deviceList) {
			GlobalAppManager.getInstance().getDbEngine().getDeviceList(deviceList);
		}
	}
	/**
	 * 根据设备ID删除设备
	 *
	 * @param deviceId
	 */
	public void removeDevice(long deviceId) {
		// Order of steps: delete the device row, remove the in-memory entry, delete its favorite
		// and selected items, update each favorite group, and finally drop any group left with no
		// items from both the favorite list and the database.
		GlobalAppManager.getInstance().getDbEngine().removeDevice(deviceId);
		
		synchronized (GlobalAppManager.getInstance().getDeviceList()) {//静态资源操作同步
	         ArrayList<DeviceInfo> deviceList = GlobalAppManager.getInstance().getDeviceList();
	         DeviceInfo found = null;
	         // The match is removed after the loop, because removing inside the for-each would
	         // throw ConcurrentModificationException.
	         for(DeviceInfo device: deviceList)
	         {
	             if(device.getID() == deviceId)
	             {
	            	 found = device;
	                 break;
	             }
	         }
	         if (null != found) {
	        	 deviceList.remove(found);
	         }
		}		
        GlobalAppManager.getInstance().getDbEngine().removeFavoriteItemsByDeviceID(deviceId);
        GlobalAppManager.getInstance().getDbEngine().removeSelectItemsByDeviceID(deviceId);
        ArrayList<FavoriteGroup> favorList = GlobalAppManager.getInstance().getFavoriteList();
        for(FavoriteGroup favorObject: favorList)
        {
        	favorObject.updateFavoriteByDeleteDevice(deviceId);
        }
        
        // The favorite list is replaced by keptGroups only when some group became empty. Groups
        // holding 3, 0 and 2 items leave two groups, and one favorite row is deleted.
        ArrayList<FavoriteGroup> keptGroups = new ArrayList<FavoriteGroup>();
        ArrayList<FavoriteGroup> emptyGroups = new ArrayList<FavoriteGroup>();
        for(FavoriteGroup item:GlobalAppManager.getInstance().getFavoriteList()){
        	if(item.getFavoriteItemVector().size()>0){
        		keptGroups.add(item);
        	}else{
        		emptyGroups.add(item);
        	}
        }
        
        if(emptyGroups.size()>0){
        	GlobalAppManager.getInstance().setFavoriteList(keptGroups);
        	for(FavoriteGroup group:emptyGroups){
        		GlobalAppManager.getInstance().getDbEngine().removeFavorite(group.getID());
        	}
        }
	}
	
	/**
	 * 重新创建设备下的通道
	 * 
	 * @param deviceInfo
	 */
	public void reCreateDeviceChannels(DeviceInfo deviceInfo) {		
		GlobalAppManager.getInstance().getDbEngine().reCreateDeviceChannels(deviceInfo);
	}
	
	/**
	 * 当前应用内是否存在设备信息
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public boolean isDeviceExist(DeviceInfo deviceInfo){
		// The entry with the same id is skipped, so a device being edited does not match itself;
		// any other entry with the same connection target counts.
		boolean result = false;
		for(DeviceInfo device:GlobalAppManager.getInstance().getDeviceList()){
			if(device.getID() != deviceInfo.getID() && deviceInfo.isSameDevice(device)){
				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * 设备名称是否存在同名设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public boolean deviceNameExist(DeviceInfo deviceInfo){
		boolean result = false;
		for(DeviceInfo device:GlobalAppManager.getInstance().getDeviceList()){
			// Uses the same exclusion of the device's own id; names are compared with equals, so
			// case matters.
			if(device.getID() != deviceInfo.getID()){
				if(device.getName().equals(deviceInfo.getName()))
				{
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	public void setIsLogoutDevice(boolean isLogout){
		logoutDevice = isLogout;
	}
	
	public boolean isLogoutDevice(){
		return logoutDevice;
	}
	

    /**
     * 指定时间内无操作时登出全部设备
     *
     */
    private class WatchDeviceThread extends Thread {
        @Override
        public void run() {
            // Reused on each pass. Candidates are collected while the device-list lock is held,
            // and the logout calls run after it is released, so SDK logouts do not hold up other
            // users of the list.
            ArrayList<DeviceInfo> devicesToLogout = new ArrayList<DeviceInfo>();
            while (!stopped) {
                try {
                    Thread.sleep(IDLE_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (System.currentTimeMillis() - lastActionTime > IDLE_TIMEOUT_MS) {
                    setIsLogoutDevice(true);
                    devicesToLogout.clear();
                    synchronized (GlobalAppManager.getInstance().getDeviceList()) {
                        for (DeviceInfo device : GlobalAppManager.getInstance().getDeviceList()) {
                            boolean shouldLogout = true;
                            // One playing channel or one with a play file keeps the device logged
                            // in. A device with no channels is always a candidate.
                            loop: for (ChannelInfo ch: device.getChannelList()) {
                                if (ch.isChannelPlaying() || ch.isHavePlayFile()) {
                                    shouldLogout = false;
                                    break loop;
                                }
                            }
                            if (shouldLogout) {
                                devicesToLogout.add(device);
                            }
                        }
                    }
                    for (DeviceInfo candidate : devicesToLogout) {
                        // Devices whose userId is -1 have no session and are skipped.
                        if (candidate.getUserID() >= 0) {
                            candidate.logout();
                            Log.e(TAG, "DeviceManager logout device: " + candidate.getName());
                        }
                    }
                    setIsLogoutDevice(false);
                }
            }
        }
    }
}

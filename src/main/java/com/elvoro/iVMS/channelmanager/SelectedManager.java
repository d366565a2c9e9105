/*
 * Maintains the preview selection held in GlobalAppManager's shared list and its database copy. It
 * removes a device's channels from a list and reloads or rewrites all selections.
 */
package com.elvoro.iVMS.channelmanager;

import com.elvoro.iVMS.global.GlobalAppManager;

import java.util.ArrayList;

public class SelectedManager {

	public void deleteDevice(long deviceId) {
		
		// Matches are gathered first and removed afterwards, because removing inside the for-each
		// would throw ConcurrentModificationException.
		ArrayList<SelectedChannel> deleteList = new ArrayList<SelectedChannel>();
		
		for(SelectedChannel item:GlobalAppManager.getInstance().getSelectedList()){
			if(item.getDeviceID() == deviceId)
				deleteList.add(item);
		}
		if(deleteList.size() > 0) {
			GlobalAppManager.getInstance().getSelectedList().removeAll(deleteList);
		}
	}

	/**
	 * Applies the same removal to a list the caller supplies instead of the shared one.
	 */
	public void deleteDevice(long deviceId, ArrayList<SelectedChannel> list) {
		
		ArrayList<SelectedChannel> deleteList = new ArrayList<SelectedChannel>();
		
		for(SelectedChannel item : list){
			if(item.getDeviceID() == deviceId)
				deleteList.add(item);
		}
		if(deleteList.size() > 0) {
			list.removeAll(deleteList);
		}
	}
	
	/**
	 * @要点说明 获取所有预览通道
	 */
	public boolean getAllSelected() {
		ArrayList<SelectedChannel>  selectedList=GlobalAppManager.getInstance().getSelectedList();
		// Returns the database engine's result for loading into the shared list.
		return GlobalAppManager.getInstance().getDbEngine().getAllSelected(selectedList);
	}
	
	/**
	 * @要点说明 重建预览列表
	 * @param bReCreate 是否重建数据库		 
	 */
	public void reCreateAllSelected(boolean bReCreate){
		ArrayList<SelectedChannel>  selectedList=GlobalAppManager.getInstance().getSelectedList();
		// With false nothing happens. With true, the database selections are cleared and the
		// current list is written back unless it is empty.
		if (bReCreate)
		{
			GlobalAppManager.getInstance().getDbEngine().removeAllSelected();
			if (selectedList.size() > 0)
			{
				GlobalAppManager.getInstance().getDbEngine().addAllSelected(selectedList);
			}
		}
	}
}

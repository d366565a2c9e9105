/*
 * Manages favorites in GlobalAppManager's shared favorite list and keeps that list in step with
 * the database engine. Adding checks the count and the name, writes to the database first, and
 * appends to the list only on success. Removal deletes from the database and then from the list.
 * Loading lets the database fill the list, then fills each record's device and channel names from
 * the shared device list.
 */
package com.elvoro.iVMS.channelmanager;

import android.util.Log;

import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;

import java.util.ArrayList;
import java.util.Iterator;

public class FavoriteManager {
	
	private static final String TAG = "BookmarkManager";
	
	/** 
	 * @要点说明 添加书签
	 * @注意事项 书签名不能相同
	 * @param favorite 新添加的收藏		 
	 */
	public boolean addFavorite(FavoriteGroup  favorite){
		boolean result = false;
		
		if (null != favorite)
		{
			// At most 32 favorites are allowed; with 32 already present, the add returns false
			// without logging.
			if (GlobalAppManager.getInstance().getFavoriteList().size() < 32)
			{
				// Names are compared with equals, so names that differ only in case count as
				// distinct.
				if (!favoriteExist(favorite.getName()))
				{
					long favoriteId = GlobalAppManager.getInstance().getDbEngine().addFavorite(favorite);
					// A returned -1 means the database write failed, and the favorite is not added
					// to the in-memory list.
					if( -1 != favoriteId )
					{
						GlobalAppManager.getInstance().getFavoriteList().add(favorite);
						result = true;
					}
				}
				else
				{
					Log.i(TAG, "Bookmark already exist");
				}
			}
		}

		return result;
	}

	/**
	 * @要点说明 判断收藏名称是否已经存在
	 * @param name 收藏名称
	 */
	public boolean favoriteExist(String name)
	{
		boolean  exist = false;

		for(FavoriteGroup favorite : GlobalAppManager.getInstance().getFavoriteList()){
			if(favorite.getName().equals(name)){
				exist = true;
				break;
			}
		}

		return exist;

	}

	public void getAllFavorites() {
		ArrayList<FavoriteGroup>  favoriteList=GlobalAppManager.getInstance().getFavoriteList();
		// The database engine fills the shared list in place; names are then resolved for every
		// record it holds.
		GlobalAppManager.getInstance().getDbEngine().getAllFavorites(favoriteList);
		//根据设备ID填写收藏设备名称和通道名称
		Iterator<FavoriteGroup> favoriteGroupItems = favoriteList.iterator();
		while(favoriteGroupItems.hasNext())
		{
			FavoriteGroup favoriteGroup = favoriteGroupItems.next();

			//获取收藏下的一条收藏记录
			Iterator<ChannelInfo> channelInfoItems = favoriteGroup.getFavoriteItemVector().iterator();

			while(channelInfoItems.hasNext())
			{
				ChannelInfo channelInfo = channelInfoItems.next();

				// A record whose device is not found gets empty device and channel names. A record
				// whose device exists but lacks the channel keeps the device name and gets an
				// empty channel name.
				String devName = "";
				String chName = "";
				//通过deviceid找设备名和通道名
				Iterator<DeviceInfo> deviceItems = GlobalAppManager.getInstance().getDeviceList().iterator();
				while(deviceItems.hasNext())
				{
					DeviceInfo devInfo = deviceItems.next();
					if (devInfo.getID() == channelInfo.getDeviceID())
					{
						devName = devInfo.getName();
						Iterator<com.elvoro.iVMS.devicemanager.ChannelInfo> channelItems = devInfo.getChannelList().iterator();
						while(channelItems.hasNext())
						{
							com.elvoro.iVMS.devicemanager.ChannelInfo chInfo = channelItems.next();
							if(chInfo.getChannelType() == channelInfo.getChannelType()
							&& chInfo.getChannelNo() == channelInfo.getChannelNo())
							{
								// The shown name comes from the static getChannelName, given the
								// channel type, the stored name and whether that name was updated.
								chName = com.elvoro.iVMS.devicemanager.ChannelInfo.getChannelName(channelInfo.getChannelType(), chInfo.getName(), chInfo.isNameUpdated());
								break;
							}
						}
						break;
					}
				}

				channelInfo.setDeviceName(devName);
				channelInfo.setChannelName(chName);
			}
		}
	}

	/**
	 * @要点说明 根据收藏ID删除收藏
	 * @param favoriteId 收藏ID		 
	 */
	public void removeFavorite(long favoriteId){
		// The database removal runs even when no list entry has this ID, and only the first
		// matching group leaves the list. Iterator.remove avoids ConcurrentModificationException.
		GlobalAppManager.getInstance().getDbEngine().removeFavorite(favoriteId);

		Iterator<FavoriteGroup> items = GlobalAppManager.getInstance().getFavoriteList().iterator();
		while(items.hasNext()) 
		{
			FavoriteGroup favoriteGroup = items.next();
			if (favoriteGroup.getID() == favoriteId)
			{
				items.remove();	
				break;
			}
		}
	}
	
}

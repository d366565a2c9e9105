/*
 * Groups favorite channel records under an ID and a name and keeps them in a Vector without
 * duplicates, where a duplicate is any record for which isSame returns true. Changing the group ID
 * pushes it into every record. Deleting a device drops its records but keeps the same Vector
 * instance.
 */
package com.elvoro.iVMS.channelmanager;

import android.view.View;

import java.util.Iterator;
import java.util.Vector;

public class FavoriteGroup {

	//收藏ID
	private long groupId = -1;
	//收藏名称
	private String name = "";	
	//收藏
	private Vector<ChannelInfo> favoriteItems = new Vector<ChannelInfo>();
	
	private View favoriteView;
	
	/**
	 * @要点说明 收藏类构造函数
	 */
	public FavoriteGroup()
	{
		
	}
	
	public FavoriteGroup(long groupId, String name)
	{
		this.groupId = groupId;
		this.name = name;
	}
	
	/**
	 * @要点说明 添加收藏子项
	 * @param favoriteItem  收藏
	 */
	public boolean addFavoriteItem(ChannelInfo favoriteItem){
		// Returns true only when the item was appended; a null item or one matching an existing
		// record is rejected with false.
		if(favoriteItem != null){
			for(ChannelInfo item:favoriteItems){
				if(favoriteItem.isSame(item))
					return false;
			}
			favoriteItems.add(favoriteItem);
		    return true;
		}
		else
			return false;
	}
	
	/**
	 * @要点说明 获取收藏
	 */
	public Vector<ChannelInfo> getFavoriteItemVector(){
		
		// Returns the live Vector, so callers who change it directly bypass the duplicate check.
		return favoriteItems;
	}
	
	public View getFavoriteView()
	{
		return favoriteView;
	}

	/**
	 * @要点说明 获取收藏ID
	 */
	public long getID(){
		return groupId;		
	}
	
	/**
	 * @要点说明 获取收藏名称
	 */
	public String getName (){
		return name;
	}
	
	
	public void setFavoriteView(View favoriteView)
	{
		this.favoriteView = favoriteView;
	}
	/**
	 * @要点说明 设置收藏ID
	 */
	public void  setID(long groupId){
		this.groupId = groupId;
		// Keeps each record's favorite ID equal to the group ID.
		Iterator<ChannelInfo> favoriteItemsItems = favoriteItems.iterator();

		while(favoriteItemsItems.hasNext()) {
			ChannelInfo favoriteItem = favoriteItemsItems.next();
			favoriteItem.setFavoriteID(groupId);
		}
	}
	
	/**
	 * @要点说明 设置收藏名称
	 */
	public void setName (String name)
	{
		this.name = name;
	}
	
	/**
	 * @要点说明 根据设备删除收藏
	 * @param deviceid 设备ID
	 */
	public void updateFavoriteByDeleteDevice(long deviceid){

		// Records that survive are collected first and then copied back in order, so a Vector
		// already obtained from getFavoriteItemVector shows the change.
		Vector<ChannelInfo> itemVector = new Vector<ChannelInfo>();
		Iterator<ChannelInfo> favoriteItemsItems = favoriteItems.iterator();

		while(favoriteItemsItems.hasNext()) 
		{
			ChannelInfo favoriteItem = favoriteItemsItems.next();
			if (favoriteItem.getDeviceID() != deviceid)
			{
				itemVector.add(favoriteItem);
			}
		}

		favoriteItems.clear();
		for (ChannelInfo favoriteItem : itemVector)
		{
			favoriteItems.add(favoriteItem);
		}
	}
}

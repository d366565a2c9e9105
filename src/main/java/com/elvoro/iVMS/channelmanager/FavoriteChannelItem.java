/*
 * A ChannelItem that also records a favorite id and a second name string, channelName, next to the
 * inherited name.
 */
package com.elvoro.iVMS.channelmanager;

public class FavoriteChannelItem extends ChannelItem
{
	public FavoriteChannelItem( long favoriteID, long deviceID, int channelType,
			int channelNo,String name, String channelName ) 
	{
		super( deviceID, channelType, channelNo,name );
		this.favoriteID = favoriteID;
		this.channelName = channelName;
	}
	
	public String getChannelName() 
	{
		return channelName;
	}
	
	public long getFavoriteID()
	{
		return favoriteID;
	}
	
	public void setChannelName( String channelName ) 
	{
		this.channelName = channelName;
	}

	//favorite id
	private long favoriteID;
	//channel name
	private String channelName = "";
	
}

/*
 * Extends ChannelGroup with the ID of the favorite it stands for. The parent handles name,
 * children and group type, and the ID is only read back through getFavoriteID.
 */
package com.elvoro.iVMS.channelmanager;

import java.util.ArrayList;

import unnamed.GroupType.GroupTypeConstants;

public class FavoriteChannelGroup extends ChannelGroup
{
	/**
	 * The group is keyed by a favorite ID rather than a device ID; children come from the caller's
	 * list.
	 */
	public FavoriteChannelGroup(long favoriteID, String name, ArrayList<ChannelItem> child, GroupTypeConstants groupType)
	{
		super(name, child, groupType);
		this.favoriteID = favoriteID;
	}
	
	public long getFavoriteID()
	{
		return favoriteID;
	}
	
	// favorite id
	private long favoriteID;
}

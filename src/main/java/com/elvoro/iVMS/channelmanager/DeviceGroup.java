/*
 * A ChannelGroup tied to one device id, with an online flag given at construction that can be
 * changed later.
 */
package com.elvoro.iVMS.channelmanager;

import java.util.ArrayList;

import unnamed.GroupType.GroupTypeConstants;

public class DeviceGroup extends ChannelGroup
{
	public DeviceGroup( long deviceID, String name, ArrayList<ChannelItem> child,
			GroupTypeConstants groupType, boolean isOnLine )
	{
		super( name, child, groupType );
		this.deviceID = deviceID;
		this.onLine = isOnLine;
	}
	
	public long getDeviceID()
	{
		return deviceID;
	}

	public boolean isOnLine()
	{
		return onLine;
	}

	public void setOnLine( boolean onLine )
	{
		this.onLine = onLine;
	}
	
	/**
	 * The default of true is always replaced by the constructor argument.
	 */
	private boolean onLine = true;
	
	private long deviceID;

}

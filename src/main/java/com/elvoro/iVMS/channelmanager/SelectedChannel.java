/*
 * A plain holder for a chosen channel: device ID, channel type and number, and a selectedID kept
 * apart from them. Fields start at 0 and change only through the setters or cloneValue.
 */
package com.elvoro.iVMS.channelmanager;

public class SelectedChannel
{
	/**
	 * All four fields stay 0 until they are set.
	 */
	public SelectedChannel()
	{
		
	}
	
	/**
	 * selectedID is left at 0 here, and only setSelectedID or a cloneValue into this object
	 * changes it.
	 */
	public SelectedChannel( long deviceID, int channelType,int channelNo )
	{
		this.deviceID = deviceID;
		this.channelType = channelType;
		this.channelNo = channelNo;
	}

	//填充默认初始值
	public void cloneValue( SelectedChannel item )
	{
		// Copies into the given item, not from it. The target's selectedID gets this object's
		// device ID; this object's own selectedID is not copied.
		item.setChannelNo( getChannelNo() );
		item.setChannelType( getChannelType() );
		item.setDeviceID( getDeviceID() );
		item.setSelectedID( getDeviceID() );
	}

	public int getChannelNo()
	{
		return channelNo;
	}

	public int getChannelType()
	{
		return channelType;
	}

	public long getDeviceID()
	{
		return deviceID;
	}

	public long getSelectedID()
	{
		return selectedID;
	}

	public void setChannelNo( int channelNo )
	{
		this.channelNo = channelNo;
	}

	public void setChannelType( int channelType )
	{
		this.channelType = channelType;
	}

	public void setDeviceID( long deviceID )
	{
		this.deviceID = deviceID;
	}

	public void setSelectedID(long selectedID) {
		this.selectedID = selectedID;
	}

	private long deviceID;
	private int channelType;
	private int channelNo;
	private long selectedID;
	
}

/*
 * Holds one channel's identity (device id, channel type, channel number and name) plus a selection
 * flag that ChannelGroup reads to report whole-group or partial selection.
 */
package com.elvoro.iVMS.channelmanager;

// 组内item，对应单一的一个通道
public class ChannelItem
{
	public ChannelItem( long deviceID, int channelType,
			int channelNo, String name )
	{
		this.deviceID = deviceID;
		this.channelType = channelType;
		this.channelNo = channelNo;
		this.name = name;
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

	public String getName()
	{
		return name;
	}

	public boolean isItemSelected()
	{
		return itemSelected;
	}
	
	/**
	 * Selection starts false and is the only ChannelItem state that changes after construction.
	 */
	public void setItemSelected( boolean itemSelected )
	{
		this.itemSelected = itemSelected;
	}
	
	//device id
	private long deviceID;
	//channel type
	private int channelType;
	//channel no
	private int channelNo;
	//channel name
	private String name;
	//是否被选中
	private boolean itemSelected;
	
}

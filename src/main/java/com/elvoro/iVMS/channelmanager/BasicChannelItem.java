/*
 * A ChannelItem with no extra state; it only passes its four identifying values to the base class.
 */
package com.elvoro.iVMS.channelmanager;

// 基本的Item，保存devicID、通道no 和 通道名
public class BasicChannelItem extends ChannelItem
{
	public BasicChannelItem( long deviceID, int channelType,
			int channelNo,String name )
	{
		super( deviceID, channelType, channelNo,name );
	}

}

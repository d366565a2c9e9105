/*
 * Holds one favorite channel record: the favorite it belongs to, the device ID and name, and the
 * channel's type, number, name and stream type. The values are plain fields with getters and
 * setters. isSame defines identity by device and channel alone.
 */
package com.elvoro.iVMS.channelmanager;

public class ChannelInfo {
	//收藏ID
	private long favoriteId = -1;
	//设备ID
	private long deviceId = 0;
	//设备名称
	private String deviceName = "";
	//通道类型：模拟、数字、报警
	private int channelType = 0;
	//通道号
	private int channelNo = 0;
	//通道名称
	private String channelName = "";
	//码流类型
	private int streamType = 0;
	
	public ChannelInfo()
	{
	}
	
	/**
	 * The stream type is not a parameter here, so it stays 0 until setStreamType is called.
	 */
	public ChannelInfo(long favoriteID, long devid, int ch_type, int ch_no, String devName, String chName)
	{
		favoriteId = favoriteID;
		deviceId = devid;
		channelType = ch_type;
		channelNo = ch_no;
		deviceName = devName;
		channelName = chName;
	}

	/**
	 * @要点说明 获取通道名称
	 */
	public String getChannelName()
	{
		return channelName;
	}
	
	/**
	 * @要点说明 获取通道号
	 */
	public int getChannelNo (){
		return channelNo;		
	}
	
	/**
	 * @要点说明 获取通道类型
	 */
	public int  getChannelType (){
		return channelType;
	}
	
	
	/**
	 * @要点说明 获取设备ID
	 */				
	public long  getDeviceID ()
	{
		return deviceId;
	}
	
	/**
	 * @要点说明 获取设备名称
	 */
	public String  getDeviceName ()
	{
		return deviceName;
	}
	
	/**
	 * @要点说明 获取收藏ID
	 */
	public long  getFavoriteID ()
	{
		return favoriteId;
	}
	
	/**
	 * @要点说明 获取码流类型
	 */
	public int getStreamType()
	{
		return streamType;
	}
	
	/**
	 * @要点说明 判断是否与某书签相同
	 * @注意事项 设备ID，通道号，通道类型都相同时才认为相同
	 */
	public boolean isSame(ChannelInfo channel){
		
		// Names, favorite ID and stream type are ignored, and a null argument throws
		// NullPointerException. Same device and type with channel numbers 1 and 2 compare as not
		// the same.
		boolean isSame = true;
		
		if (channel.getDeviceID() != this.getDeviceID())
		{
			isSame = false;
		}
		else if (channel.getChannelType() != this.getChannelType())
		{
			isSame = false;
		}
		else if (channel.getChannelNo() != this.getChannelNo())
		{
			isSame = false;
		}
		
		return isSame;
	}
	
	/**
	 * @要点说明 设置通道名称
	 */
	public void  setChannelName (String name)
	{
		channelName = name;
	}
	
	/**
	 * @要点说明 设置通道号
	 */
	public void setChannelNo (int chNo)
	{
		channelNo = chNo;
	}
	
	/**
	 * @要点说明 设置通道类型
	 */
	public void setChannelType(int chType){
		channelType = chType;
	}
	
	/**
	 * @要点说明 设置设备ID
	 */
	public void setDeviceID(long devid){
		deviceId = devid;
	}
	
	/**
	 * @要点说明 设置设备名称
	 */
	public void setDeviceName(String devName){
		deviceName = devName;
	}
	
	/**
	 * @要点说明 设置收藏ID
	 */					
	public void setFavoriteID(long favoriteid){
		favoriteId = favoriteid;
	}
	
	/**
	 * @要点说明 设置码流类型
	 */																						
	public void setStreamType(int streamType)
	{
		this.streamType = streamType;
	}
}

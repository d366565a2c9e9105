/*
 * Abstract base that holds the play control, window, device and channel each action works on.
 * Subclasses implement deviceLogin, startPlaying and stopPlaying, and LiveAction.resetWindow uses
 * getDevice and getChannel to send queued actions on again.
 */
package com.elvoro.iVMS.realplay;

import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;

public abstract class PlayAction
{
	/** 控制器对象 */
	protected PlayControl playControl;
	/** 窗口对象 */
	protected PlayWindow windowStruct;
	/** 设备对象 */
	protected DeviceInfo device;
	/** 通道对象 */
	protected ChannelInfo channel;

	public PlayAction(PlayControl pc, PlayWindow win, DeviceInfo device, ChannelInfo ch)
	{
		this.playControl = pc;
		this.windowStruct = win;
		this.device = device;
		this.channel = ch;
	}

	/** 设备登录 */
	public abstract void deviceLogin();

	public ChannelInfo getChannel()
	{
		return channel;
	}

	public DeviceInfo getDevice()
	{
		return device;
	}

	public PlayControl getPlayControl()
	{
		return playControl;
	}

	public PlayWindow getWindowStruct()
	{
		return windowStruct;
	}

	/** 启动播放 */
	public abstract void startPlaying();

	/** 停止播放 */
	public abstract void stopPlaying();
}

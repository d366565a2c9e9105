/*
 * Defines the shared shape of a window action: it keeps the controller, window, device and channel
 * it was built with, and leaves login, start and stop to subclasses.
 */
package com.elvoro.iVMS.playback;

import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.realplay.PlayWindow;

public abstract class PlayAction {
	
	protected PlayBackController playControl;
	
	protected PlayWindow windowStruct;
	
	protected DeviceInfo device;
	
	protected ChannelInfo channel;
	
	/**
	 * Stores the four references as given with no null checks, so subclasses rely on all of them
	 * being set.
	 */
	public PlayAction(PlayBackController playControl,PlayWindow windowStruct,DeviceInfo device,ChannelInfo channel) {
			this.playControl = playControl;
			this.windowStruct = windowStruct;
			this.device = device;
			this.channel = channel;
	}
	
	public abstract void deviceLogin();
	
	public abstract void startPlaying();
	
	public abstract void stopPlaying();
	
	public ChannelInfo getChannel() {
		return this.channel;
	}

	public DeviceInfo getDevice() {
		return this.device;
	}

	public PlayBackController getPlayControl() {
		return this.playControl;
	}
	
	public PlayWindow getWindowStruct() {
		return this.windowStruct;
	}
}

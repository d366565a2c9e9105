/*
 * Logs a playback window's device in on a worker thread and, unless login fails, starts playback
 * of the matching channel once it finishes. On failure it shows the error text and the retry icon
 * instead. PlayBackController.loginDevice queues this action on the window and calls deviceLogin.
 * stopPlaying sets finishedStart, and the completion step checks that flag before it starts
 * anything.
 */
package com.elvoro.iVMS.playback;

import android.os.AsyncTask;
import android.view.View;

import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.PlayWindow;
import com.elvoro.iVMS.realplay.PlayWindow.WindowStatus;

import java.util.List;

public class LoginAction extends PlayAction {
	public static final String LOGIN_ACTION_NAME = "LoginAction";
	/**
	 * Set by stopPlaying; once true, a login that completes later leaves playback unstarted.
	 */
	private boolean finishedStart = false;
			
	public LoginAction(PlayBackController playControl, PlayWindow windowStruct, DeviceInfo device, ChannelInfo channel) {
		super(playControl, windowStruct, device, channel);
	}
	
	@Override
	public void deviceLogin() {
		// Hides the retry icon while the attempt runs; onPostExecute shows it again only on
		// failure.
		windowStruct.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.GONE);
		new LoginTask().execute(null, null, null);
	}
	
	private class LoginTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... arg) {
			// Runs on the worker thread, so the blocking login does not stall the UI. On SUCC the
			// device record is saved and its channels rebuilt before the UI step reads the channel
			// list.
			DeviceInfo.LoginResult loginResult = device.login();
			if (DeviceInfo.LoginResult.SUCC == loginResult) {
				GlobalAppManager.getInstance().getDeviceManager().modifyDevice(device);
				GlobalAppManager.getInstance().getDeviceManager().reCreateDeviceChannels(device);
			}
			
			// Done for every result, success or failure.
			device.refreshLastActionTime();
			
			return loginResult;
		}
		
		@Override
		protected void onPostExecute(Object result) {	
			// Runs on the UI thread. Clearing the queue and setting IDLE first lets startPlayBack
			// below take its idle path and start the new playback action straight away.
			windowStruct.getPlayBackActionVector().clear();
			
			windowStruct.getPlayViewItemContainer().getProgressBar().setVisibility(View.INVISIBLE);
			windowStruct.setWindowStatus(WindowStatus.IDLE);	
			windowStruct.getPlayViewItemContainer().getWindowInfoText().setText(" "); 
			
			// Any result other than FAIL counts as usable, not only SUCC.
			if ((DeviceInfo.LoginResult)result != DeviceInfo.LoginResult.FAIL) {
				ChannelInfo findChannel = null;
				List<ChannelInfo> channelList = device.getChannelList();
				
				for (ChannelInfo channelInfo : channelList) {
					// Matched on device id, channel type and channel number rather than by
					// reference. If nothing matches, nothing is started and the window stays idle
					// with blank text.
					if ((channel.getDeviceID() == channelInfo.getDeviceID())
							&&(channel.getChannelType() == channelInfo.getChannelType())
							&& (channel.getChannelNo() == channelInfo.getChannelNo())) {
						findChannel = channelInfo;
						break;
					}
				}
				
				if(findChannel != null) {									
					if(!isFinishedStart()) {
						// errorRetry is passed as true.
						playControl.startPlayBack(windowStruct, device, findChannel, true);
					}
				}
			} else {
				String lastErrorStr = GlobalApplication.getInstance().getInfoManager().getErrorStringByID(device.getLastErrorCode());
				// Shown as "device-channel [error text]", with the message looked up from the
				// device's last error code.
				windowStruct.getPlayViewItemContainer().getWindowInfoText().setText(device.getName() + "-" + channel.getName() + 
						" [" + lastErrorStr + "]");
								
				windowStruct.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.VISIBLE);			
			}
		}
	}

	public boolean isFinishedStart() {
		return finishedStart;
	}
	
	public void setFinishedStart(boolean finishedStart) {
		this.finishedStart = finishedStart;
	}

	@Override
	public void startPlaying() {
	}

	@Override
	public void stopPlaying() {
		setFinishedStart(true);
	}	
}

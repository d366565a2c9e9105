/*
 * Decides, for each playback window, which queued PlayAction runs next as login, start and stop
 * requests arrive, based on the window's status. Each request appends an action to the window's
 * shared action vector. Element 0 is treated as the running action and the last element as the
 * newest request, and entries in between are dropped. When something is running it is stopped
 * first and the new action stays queued behind it; when the window is idle the new action starts
 * at once. Completion callbacks go to one listener set through setOnPlayActionListener.
 */
package com.elvoro.iVMS.playback;

import android.graphics.PixelFormat;
import android.view.View;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.PlayWindow;
import com.elvoro.iVMS.realplay.PlayWindow.WindowStatus;

import java.util.Vector;

import unnamed.ImageUtils;

public class PlayBackController {
	/**
	 * Must be set before any start or stop completion is reported, since both callbacks call it
	 * without a null check.
	 */
	private PlayBackListener playBackListener;
	private PlayBackActivity activity;
	
	public interface PlayBackListener {
		public void onStartPlayBackFinish(PlayWindow windowStruct ,DeviceInfo device, ChannelInfo channel, boolean result, 
				boolean errorRetry);
		public void onStopPlayBackFinish(PlayWindow windowStruct, DeviceInfo device, ChannelInfo channel, boolean result);
	}
	
	public PlayBackController(PlayBackActivity activity) {
		this.activity = activity;
	}
	
	public void loginDevice(PlayWindow windowStruct, DeviceInfo device, ChannelInfo channel) {
		// Ignored while a login is already in progress or while the device manager reports a
		// logout.
		if (windowStruct.getWindowStatus() != WindowStatus.LOGINING) {
			if (!GlobalAppManager.getInstance().getDeviceManager().isLogoutDevice()) {
				GlobalAppManager.getInstance().getDeviceManager().setLastDeviceActionTime();
				
				windowStruct.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.INVISIBLE);
				windowStruct.getPlayViewItemContainer().getProgressBar().setVisibility(View.VISIBLE);
				windowStruct.getPlayViewItemContainer().getSurfaceView().setVisibility(View.VISIBLE);
				
				Vector<PlayAction> playActionVector = windowStruct.getPlayBackActionVector();
				// The new login is appended, so it is the last element in every branch below.
				playActionVector.add(new LoginAction(this, windowStruct, device, channel));
				
				switch (windowStruct.getWindowStatus()) {
				default:
					break;
					
				case IDLE:
				case PLAY_FAIL: {
					windowStruct.setStreamConfigSuccess(true);
					windowStruct.setWindowStatus(WindowStatus.LOGINING);
					
					String loginingText = GlobalApplication.getInstance().getResources().getString(R.string.window_login_device);					
					windowStruct.getPlayViewItemContainer().getWindowInfoText().setText(device.getName() + " " +loginingText);
					windowStruct.getPlayViewItemContainer().getWindowInfoText().requestLayout();
					
					// Keeps only the newest entry: for example [A, B, Login] collects A and B,
					// leaving [Login] at index 0 to run.
					if (playActionVector.size() > 1) {
						Vector<PlayAction> tempPlayActionVector = new Vector<PlayAction>();
						for (int index = 0; index < playActionVector.size() - 1; index++) {
							tempPlayActionVector.add(playActionVector.get(index));
						}
						playActionVector.removeAll(tempPlayActionVector);
					}
					
					playActionVector.get(0).deviceLogin();
					break;
				}
					
				case REQUEST_PLAYING:
				case PLAYING:
				case REQUEST_STOPING: {
					if (playActionVector.size() > 2) {
						Vector<PlayAction> tempPlayActionVector = new Vector<PlayAction>();
						
						// Keeps element 0, the running action, plus the newest entry: [Running, X,
						// Y, Login] becomes [Running, Login].
						for (int index = 1; index < playActionVector.size() - 1; index++) {
							tempPlayActionVector.add(playActionVector.get(index));
						}
						playActionVector.removeAll(tempPlayActionVector);
					}
										
					// In REQUEST_STOPING the running action is already stopping, so it is not
					// stopped again; the login just waits in the queue.
					if ((windowStruct.getWindowStatus() == WindowStatus.PLAYING)
							|| (windowStruct.getWindowStatus() == WindowStatus.REQUEST_PLAYING)) {
						PlayAction playAction = playActionVector.get(0);
						ImageUtils.updateOSD(windowStruct, playAction.getDevice(), playAction.getChannel(), R.string.window_request_stoping);
						playAction.stopPlaying();
					}
					
					break;
				}
				}
			}
		}
	}
	
	public void onPlayBackStartFinish(PlayWindow windowStruct, DeviceInfo device, ChannelInfo channel, boolean result, boolean errorRetry) {
		// Locks on the controller so the start and stop callbacks never reach the listener at the
		// same time.
		synchronized(this) {
			playBackListener.onStartPlayBackFinish(windowStruct, device, channel, result, errorRetry);
		}
	}
	
	public void onStopPlayBackFinis(PlayWindow windowStruct, DeviceInfo device, ChannelInfo channel, boolean result) {
		synchronized(this) {
			playBackListener.onStopPlayBackFinish(windowStruct, device, channel, result);
		}
	}
	
	public void setOnPlayActionListener(PlayBackListener listener) {
		playBackListener = listener;
	}

	public void startPlayBack(PlayWindow windowStruct, DeviceInfo device, ChannelInfo channel, boolean errorRetry) {
		// Same gate as loginDevice.
		if (windowStruct.getWindowStatus() != WindowStatus.LOGINING) {
			if (!GlobalAppManager.getInstance().getDeviceManager().isLogoutDevice()) {
				GlobalAppManager.getInstance().getDeviceManager().setLastDeviceActionTime();
				windowStruct.getPlayViewItemContainer().getProgressBar().setVisibility(View.VISIBLE);
				
				// An idle or failed window moves to REQUEST_PLAYING here, before the switch, so
				// the switch below reads the new status and takes the REQUEST_PLAYING branch.
				if((windowStruct.getWindowStatus() == WindowStatus.IDLE) 
						|| (windowStruct.getWindowStatus() == WindowStatus.PLAY_FAIL)) {
					windowStruct.setWindowStatus(WindowStatus.REQUEST_PLAYING);
					ImageUtils.updateOSD(windowStruct, device, channel, R.string.window_start_play);	
				}
				
				windowStruct.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.INVISIBLE);
				windowStruct.getPlayViewItemContainer().getProgressBar().setVisibility(View.VISIBLE);
				windowStruct.getPlayViewItemContainer().getSurfaceView().setVisibility(View.VISIBLE);
				windowStruct.getPlayViewItemContainer().getSurfaceView().getHolder().setFormat(PixelFormat.TRANSLUCENT);
				
				Vector<PlayAction> playActionVector = windowStruct.getPlayBackActionVector();
				// errorRetry travels with the action; LoginAction passes true.
				playActionVector.add(new PlayBackAction(this, windowStruct, device, channel, errorRetry));
				
				switch (windowStruct.getWindowStatus()) {
				default:
					break;
					
				case IDLE:
				case PLAY_FAIL: {
					playActionVector.clear();
									
					windowStruct.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.INVISIBLE);
					windowStruct.getPlayViewItemContainer().getProgressBar().setVisibility(View.INVISIBLE);	
					windowStruct.getPlayViewItemContainer().getSurfaceView().setVisibility(View.INVISIBLE);
					
					break;
				}
					
				case REQUEST_PLAYING: {
					if (playActionVector.size() > 2) {
						Vector<PlayAction> tempPlayActionVector = new Vector<PlayAction>();
						
						for (int index = 1; index < playActionVector.size() - 1; index++) {
							tempPlayActionVector.add(playActionVector.get(index));
						}
						playActionVector.removeAll(tempPlayActionVector);
					}
					
					// Two entries mean something at index 0 is still starting. It is asked to
					// stop, and the new action waits behind it.
					if (playActionVector.size() == 2) {
						PlayAction playAction = playActionVector.get(0);
						playAction.stopPlaying();
						
						ImageUtils.updateOSD(windowStruct, playAction.getDevice(), playAction.getChannel(), R.string.window_request_stoping);	
						break;
					}
					
					// One entry means nothing else was queued. For example, after LoginAction
					// clears the vector and sets IDLE, the call arrives here with [PlayBack], and
					// that action starts at once.
					if (playActionVector.size() == 1) {
						playActionVector.get(0).startPlaying();
					}
					
					break;
				}
					
				case REQUEST_STOPING:
				case PLAYING: {
					if (playActionVector.size() > 2) {
						Vector<PlayAction> tempPlayActionVector = new Vector<PlayAction>();
						
						for (int index = 1; index < playActionVector.size() - 1; index++) {
							tempPlayActionVector.add(playActionVector.get(index));
						}
						playActionVector.removeAll(tempPlayActionVector);
					}
					
					// In REQUEST_STOPING the old action is already stopping, so the new one only
					// stays queued.
					if (WindowStatus.PLAYING == windowStruct.getWindowStatus()) {
						PlayAction playAction = playActionVector.get(0);
						playAction.stopPlaying();
						
						ImageUtils.updateOSD(windowStruct, playAction.getDevice(), playAction.getChannel(), R.string.window_request_stoping);
					}
				}
				}
			}
		}
	}
	
	public void stopPlayBack(PlayWindow windowStruct) {
		// Acts only while something is playing or requesting playback. Idle, failed, logging-in
		// and already-stopping windows are left as they are.
		if(windowStruct.getWindowStatus() != WindowStatus.LOGINING
				&& windowStruct.getWindowStatus() != WindowStatus.REQUEST_STOPING
				&& windowStruct.getWindowStatus() != WindowStatus.IDLE
				&& windowStruct.getWindowStatus() != WindowStatus.PLAY_FAIL) {
			windowStruct.setStreamConfigSuccess(true);
			windowStruct.getPlayViewItemContainer().getProgressBar().setVisibility(View.VISIBLE);
					
			Vector<PlayAction> playActionVector = windowStruct.getPlayBackActionVector();
			
			// Drops every entry after index 0 so nothing starts after the stop: [Running, Q1, Q2]
			// becomes [Running].
			if(playActionVector.size() > 1) {
				Vector<PlayAction> tempPlayActionVector = new Vector<PlayAction>();
				for(int index = 1; index < playActionVector.size(); index++) 
					tempPlayActionVector.add(playActionVector.get(index));
				playActionVector.removeAll(tempPlayActionVector);
			}
			
			PlayAction playAction = playActionVector.get(0);
			ImageUtils.updateOSD(windowStruct, playAction.getDevice(), playAction.getChannel(), R.string.window_request_stoping);
			playAction.stopPlaying();
		}
	}
}

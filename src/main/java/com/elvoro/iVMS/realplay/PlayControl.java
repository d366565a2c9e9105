/*
 * Drives the live-view state of a PlayWindow through the window's live action vector. Each login
 * or start request appends a new PlayAction, trims the queue, and then either runs the newest
 * action or stops the one at the head. The window's status picks the branch, so a request made
 * while a stream is busy keeps only the head (the running action) and the newest request, dropping
 * everything between them. Login and start requests are ignored while the window is logging in or
 * the device manager reports a logout, and a stop cuts the queue back to its head. Start results
 * reach the listener set through setOnPlayActionListener.
 */
package com.elvoro.iVMS.realplay;

import android.graphics.PixelFormat;
import android.view.View;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.PlayWindow.WindowStatus;

import java.util.Vector;

import unnamed.ImageUtils;

public class PlayControl {

	/**
	 * Receives the outcome of a live start for one window, device and channel; succ is false on
	 * failure.
	 */
	public interface OnLiveStartFinishListener {
		public void onStartLiveFinish(PlayWindow playWindow, DeviceInfo deviceInfo, ChannelInfo channelInfo, boolean succ);
	}
	
	private String tag = "PlayControl";
	
	private OnLiveStartFinishListener listener;

	private RealPlayActivity activity;

	public PlayControl(RealPlayActivity activity){
		
		this.activity = activity;
		
	}
	
	
	/**
	 * From idle or failed, the login becomes the only queued action and runs at once; from a busy
	 * state it waits behind the head action.
	 */
	public void loginDevice(PlayWindow playWindow, DeviceInfo deviceInfo, ChannelInfo channelInfo) {
		
		if (playWindow.getWindowStatus() == WindowStatus.LOGINING
				|| GlobalAppManager.getInstance().getDeviceManager()
						.isLogoutDevice()) {
			
			return;
			
		}

		GlobalAppManager.getInstance().getDeviceManager()
				.setLastDeviceActionTime();
		playWindow.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.INVISIBLE);
		playWindow.getPlayViewItemContainer().getProgressBar().setVisibility(View.VISIBLE);
		playWindow.getPlayViewItemContainer().getSurfaceView().setVisibility(View.VISIBLE);
		
		Vector<PlayAction> actionVector = playWindow.getLiveActionVector();
		PlayAction loginAction = new LoginAction(this,
				playWindow, deviceInfo, channelInfo);
		actionVector.add(loginAction);
		
		WindowStatus currentStatus = playWindow.getWindowStatus();
		
		switch (currentStatus) {
		
		case IDLE:
		case PLAY_FAIL:
		
			playWindow.setStreamConfigSuccess(true);
			
			playWindow.setWindowStatus(WindowStatus.LOGINING);
			
			String loginingInfo = GlobalApplication.getInstance().getResources().getString(R.string.status_logining);
			playWindow.getPlayViewItemContainer().getWindowInfoText().
				setText(deviceInfo.getName() + " "+ loginingInfo);
			playWindow.getPlayViewItemContainer().getWindowInfoText().requestLayout();
			
			// Keeps only the newest entry: [A, B, L] becomes [L], so index 0 below is the login
			// action just added.
			if (actionVector.size() > 1) {
				
				Vector<PlayAction> removeActionVector = new Vector<PlayAction>();
				
				for (int i = 0; i < actionVector.size() - 1; i++) {
					
					removeActionVector.add(actionVector.get(i));
					
				}
				
				actionVector.removeAll(removeActionVector);
				
			}
			
			actionVector.get(0).deviceLogin();
			
			break;
			
		case PLAYING:
		case REQUEST_PLAYING:
		case REQUEST_STOPING:
			
			// Keeps the head and the newest entry: [A, B, L] becomes [A, L]; with two or fewer
			// entries nothing is removed.
			if (actionVector.size() > 2) {
				
				Vector<PlayAction> removeActionVector = new Vector<PlayAction>();
				
				for (int i = 1; i < actionVector.size() - 1; i++) {
					
					removeActionVector.add(actionVector.get(i));
					
				}
				
				actionVector.removeAll(removeActionVector);
				
			}
		
			// Under REQUEST_STOPING the head is left alone and the login simply stays queued
			// behind it.
			if (playWindow.getWindowStatus() == WindowStatus.PLAYING
					|| playWindow.getWindowStatus() == WindowStatus.REQUEST_PLAYING) {
				
				PlayAction firstAction = actionVector.get(0);
				ImageUtils.updateOSD(playWindow, firstAction.getDevice(), firstAction.getChannel(), R.string.status_stop_playing);
				firstAction.stopPlaying();
				
			}
			
			break;
			
		default:
			break;
			
		}
		
	}
	
	/**
	 * Calls the listener under this object's lock, so results from several windows reach it one at
	 * a time. setOnPlayActionListener must have been called first, because a null listener throws
	 * here.
	 */
	public void onLiveStartFinish(PlayWindow playWindow, DeviceInfo deviceInfo, ChannelInfo channelInfo, boolean succ) {
		
		synchronized (this) {
			
			listener.onStartLiveFinish(playWindow, deviceInfo, channelInfo, succ);
			
		}
		
	}
	
	public void setOnPlayActionListener(OnLiveStartFinishListener listener) {
		
		this.listener = listener;
		
	}
	
	/**
	 * An idle or failed window is first moved to REQUEST_PLAYING, so the switch below then sees
	 * REQUEST_PLAYING for it.
	 */
	public void startLivePlay(PlayWindow playWindow, DeviceInfo deviceInfo, ChannelInfo channelInfo) {
		
		if (playWindow.getWindowStatus() == WindowStatus.LOGINING
				|| GlobalAppManager.getInstance().getDeviceManager().isLogoutDevice()) {
			
			return;
			
		}

		GlobalAppManager.getInstance().getDeviceManager().setLastDeviceActionTime();
		
		playWindow.getPlayViewItemContainer().getProgressBar().setVisibility(View.VISIBLE);

		if (playWindow.getWindowStatus() == WindowStatus.IDLE
				|| playWindow.getWindowStatus() == WindowStatus.PLAY_FAIL) {
			
			playWindow.setWindowStatus(WindowStatus.REQUEST_PLAYING);
			ImageUtils.updateOSD(playWindow, deviceInfo, channelInfo, R.string.status_request_playing);
			
		}
		
		playWindow.setStreamConfigSuccess(true);
		playWindow.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.INVISIBLE);
		playWindow.getPlayViewItemContainer().getProgressBar().setVisibility(View.VISIBLE);
		playWindow.getPlayViewItemContainer().getSurfaceView().setVisibility(View.VISIBLE);
		playWindow.getPlayViewItemContainer().getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
		
		Vector<PlayAction> actionVector = playWindow.getLiveActionVector();
		PlayAction liveAction = new LiveAction(this, playWindow,
				deviceInfo, channelInfo);
		actionVector.add(liveAction);

		WindowStatus currentStatus = playWindow.getWindowStatus();

		switch (currentStatus) {

		// Trims the queue to [head, newest] and stops a playing head; under REQUEST_STOPING
		// nothing is stopped and the new action waits.
		case PLAYING:
		case REQUEST_STOPING:
			
			if (actionVector.size() > 2) {

				Vector<PlayAction> removeActionVector = new Vector<PlayAction>();
				for (int i = 1; i < actionVector.size() - 1; i++) {

					removeActionVector.add(actionVector.get(i));

				}
				actionVector.removeAll(removeActionVector);

			}
			
			if (WindowStatus.PLAYING == currentStatus) {

				actionVector.get(0).stopPlaying();

			}
			
			break;
			
		case REQUEST_PLAYING:
		
			if (actionVector.size() > 2) {

				Vector<PlayAction> removeActionVector = new Vector<PlayAction>();
				for (int i = 1; i < actionVector.size() - 1; i++) {

					removeActionVector.add(actionVector.get(i));

				}
				actionVector.removeAll(removeActionVector);

			}
			
			// After trimming, two entries mean an older action still holds the head, so it is
			// stopped; a single entry is the new action, which starts now. Example: an empty queue
			// plus L gives [L], so L.startPlaying() runs.
			if (actionVector.size() == 2){
				
				PlayAction firstAction = actionVector.get(0);
				firstAction.stopPlaying();
				
			} else if (actionVector.size() == 1) {
				
				PlayAction firstAction = actionVector.get(0);
				firstAction.startPlaying();

			}
			
			break;
			
		
		case IDLE:
		case PLAY_FAIL:
			
			// Drops every queued action, including the one just added, and hides the refresh icon,
			// progress bar and surface.
			actionVector.clear();
			
			playWindow.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.INVISIBLE);
			playWindow.getPlayViewItemContainer().getProgressBar().setVisibility(View.INVISIBLE);
			playWindow.getPlayViewItemContainer().getSurfaceView().setVisibility(View.INVISIBLE);
			
			break;
			
		default:
			break;
			
		}

	}
	
	/**
	 * Only a PLAYING or REQUEST_PLAYING window gets past the first check. With voice talk open,
	 * the activity's StopVoiceTalkTask runs instead; otherwise the queue is cut to its head, which
	 * is then stopped.
	 */
	public void stopLivePlay(PlayWindow playWindow) {

		if (playWindow.getWindowStatus() == WindowStatus.LOGINING
				|| playWindow.getWindowStatus() == WindowStatus.REQUEST_STOPING
				|| playWindow.getWindowStatus() == WindowStatus.IDLE
				|| playWindow.getWindowStatus() == WindowStatus.PLAY_FAIL) {

			return;

		}
		
		playWindow.setStreamConfigSuccess(true);
		playWindow.getPlayViewItemContainer().getProgressBar().setVisibility(View.VISIBLE);

		if (playWindow.isVoiceTalking()) {

			RealPlayActivity.StopVoiceTalkTask stopVoiceTalkTask = this.activity.new StopVoiceTalkTask(playWindow);
			stopVoiceTalkTask.execute(null, null, null);

		} else {

			Vector<PlayAction> actionVector = playWindow.getLiveActionVector();

			if (actionVector.size() > 1) {

				Vector<PlayAction> removeActionVector = new Vector<PlayAction>();
				for (int i = 1; i < actionVector.size(); i++) {

					removeActionVector.add(actionVector.get(i));

				}
				actionVector.removeAll(removeActionVector);

			}

			// Needs at least one queued action, since get(0) throws on an empty Vector.
			PlayAction firstAction = actionVector.get(0);
			ImageUtils.updateOSD(playWindow, firstAction.getDevice(), firstAction.getChannel(), R.string.status_stop_playing);
			firstAction.stopPlaying();

		}

	}

	

}

/*
 * Runs playback for one window in two background tasks. The start task searches recordings or
 * resumes from the time bar, starts the player and polls until it settles. The stop task waits for
 * the start task to complete, stops the player, then resets the window and launches the latest
 * queued action. shouldFinishedAction and finishedStart are the flags the two tasks share, so a
 * stop always waits on the start result.
 */
package com.elvoro.iVMS.playback;

import android.os.AsyncTask;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.hikvision.netsdk.HCNetSDK;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.devicemanager.DeviceManager;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.PlayWindow;
import com.elvoro.iVMS.realplay.PlayWindow.WindowStatus;

import java.util.Calendar;
import java.util.Vector;

import unnamed.ImageUtils;

public class PlayBackAction extends PlayAction{
	
	public static final String TAG = "PlayBackAction";
	/**
	 * Raised once by stopPlaying; when true the start task gives up before playing, and its
	 * onPostExecute skips the UI update and the controller callback.
	 */
	private boolean shouldFinishedAction = false;		//是否需要结束停止播放或者结束播放，如果为true，则不需要响应之后的任何时间。
	/**
	 * Set only at the very end of the start task's onPostExecute, whether it succeeded, failed or
	 * was cancelled; the stop task polls it so it never stops the player while a start is still in
	 * flight.
	 */
	private boolean finishedStart = false;				//初始化播放是否已经成功返回了
	/**
	 * Set on each failure path of the start task and turned into display text by the error lookup
	 * in onPostExecute.
	 */
	private int errorCode = -1;							//播放失败时用于显示错误信息
	private boolean needSearchFile = true;				//是否需要搜索文件，默认为true。
	
	public PlayBackAction(PlayBackController playControl, PlayWindow windowStruct,
			DeviceInfo device, ChannelInfo channel,boolean needSearchFile) {
		super(playControl, windowStruct, device, channel);
		this.needSearchFile = needSearchFile;
	}

	private void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public void deviceLogin() {
	}

	@Override
	public ChannelInfo getChannel() {
		return this.channel;
	}

	@Override
	public DeviceInfo getDevice() {
		return this.device;
	}

	@Override
	public PlayBackController getPlayControl() {
		return this.playControl;
	}

	@Override
	public PlayWindow getWindowStruct() {
		return this.windowStruct;
	}
	
	public boolean isFinishedStart() {
		return finishedStart;
	}

	public boolean isNeedSearchFile() {
		return needSearchFile;
	}

	public boolean isShouldFinishedAction() {
		return shouldFinishedAction;
	}

	public void setFinishedStart(boolean finishedStart) {
		this.finishedStart = finishedStart;
	}

	public void setShouldFinishedAction(boolean shouldFinishedAction) {
		this.shouldFinishedAction = shouldFinishedAction;
	}

	@Override
	public void startPlaying() {
		windowStruct.setWindowStatus(WindowStatus.PLAYING);
		windowStruct.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.GONE);
		device.refreshLastActionTime();
		PlayBackStartTask startTask = new PlayBackStartTask();
		startTask.execute(null,null,null);
	}

	@Override
	public void stopPlaying() {
		// The guard makes repeated stop calls no-ops, and the flag is raised before the task
		// starts so a start task still running sees it and gives up.
		if (!isShouldFinishedAction()) {
			setShouldFinishedAction(true);
			windowStruct.setWindowStatus(WindowStatus.REQUEST_STOPING);
			device.refreshLastActionTime();
			PlayBackStopTask stopTask = new PlayBackStopTask();
			stopTask.execute(null,null,null);
		}
	}
	
	/**
	 * 开始回放任务
	 */
	private class PlayBackStartTask extends AsyncTask<Object, Object, Object>{
		
		@Override
		protected Object doInBackground(Object... params) {
			int userID = device.getUserID();
			if (userID < 0) {
				//用户ID无效
				setErrorCode(8004);
				return false;
			}
			
			Surface surface = windowStruct.getPlayViewItemContainer().getSurfaceView().getHolder().getSurface();
			// Refreshes the channel from the device manager and replaces the field, so later steps
			// and the stop task use the current object.
			ChannelInfo currentChannel = DeviceManager.getCurrentChannel(channel);
			channel = currentChannel;
			
			//判断窗口是否有效了
			if (!surface.isValid()) {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
				}
			}
			if (!surface.isValid()) {
				//窗口无效
				setErrorCode(8002);
				return false;
			}
			// Cancellation checkpoint: if a stop was requested during the wait, return false so no
			// playback is started.
			if (isShouldFinishedAction()) {
				return false;
			}
			
			Calendar playbackCalendarStartTime = Calendar.getInstance();
			Calendar playbackCalendarEndTime = Calendar.getInstance();
			PlaybackTimeRange timeBar = windowStruct.getTimeBarShowInfo();
			
			// With a search, the range comes from the default calendars and the searcher must find
			// files in it. Otherwise playback resumes at the time bar's scroll time and ends at
			// the last found file's stop time, or at the search range's stop time when there is
			// none.
			if (needSearchFile) {
				PlaybackTimeRange.initDefualtCalendar(playbackCalendarStartTime, playbackCalendarEndTime);
				//搜索文件
				FileSearcher searcher = windowStruct.getTimeBarShowInfo().getFileSearch();
				if (!searcher.searchFile(userID, currentChannel.getChannelNo(), playbackCalendarStartTime, playbackCalendarEndTime)) {
					setErrorCode(searcher.getLastInfoCode());
					return false;
				}
				currentChannel.setHavePlayFile(true);
			} else {
				//不需要搜索文件
				playbackCalendarStartTime.setTimeInMillis(timeBar.getScrollTime());
				if (timeBar.getFileSearch().getLastFileStopTime() != null) {
					playbackCalendarEndTime.setTimeInMillis(timeBar.getFileSearch().getLastFileStopTime().getTimeInMillis());
				}else {
					playbackCalendarEndTime.setTimeInMillis(timeBar.getSearchFileStopTime().getTimeInMillis());
				}
			}
			
	        boolean PlayResult = windowStruct.getPlayBack().startPlay(userID, currentChannel.getChannelNo(), 
					playbackCalendarStartTime, 
					playbackCalendarEndTime, 
					windowStruct.getPlayViewItemContainer().getSurfaceView());
			// The SDK's last error is read straight after the failed start call.
			if (!PlayResult) 
				setErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
			//等待回放操作结束，播放成功时判断播放有效性
			for (int i = 0;i < 200; i++) {
				if (windowStruct.getPlayBack().isPlayBackActionFinish()) {
					if (PlayResult) {
						if (!windowStruct.getPlayBack().isPlaying()) {
							windowStruct.getPlayBack().stopPlay();
							//播放失败
							setErrorCode(8011);
							PlayResult = false;
						}
					}
					break;
				} else {
					if (i == 199) {
						windowStruct.getPlayBack().stopPlay();
						//播放失败
						setErrorCode(8011);
						PlayResult = false;
						break;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			currentChannel.setPlaying(PlayResult);
			return PlayResult;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			windowStruct.getPlayViewItemContainer().getProgressBar().setVisibility(View.INVISIBLE);			
			ChannelInfo currentChannel = DeviceManager.getCurrentChannel(channel);
			boolean isSucessed = (Boolean) result;
			
			// When a stop was requested, the window is left for the stop task to reset and the
			// controller is not told about the start.
			if (!isShouldFinishedAction()) {
				if (isSucessed) {
					String infoText = ImageUtils.playBackText(device, currentChannel);
					windowStruct.getPlayViewItemContainer().getWindowInfoText().setText(infoText);
					windowStruct.getPlayViewItemContainer().getWindowInfoText().requestLayout();
					windowStruct.setIsAcceptCallBackTime(true);
				} else {
					//显示错误信息
					windowStruct.setWindowStatus(WindowStatus.PLAY_FAIL);
					String errorInfo = GlobalApplication.getInstance().getInfoManager().getErrorStringByID(errorCode);
					windowStruct.getPlayViewItemContainer().getWindowInfoText().setText(device.getName() + "-" + currentChannel.getName() + " [" + errorInfo + "]");
					windowStruct.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.VISIBLE);
				}
				playControl.onPlayBackStartFinish(windowStruct, device, currentChannel, isSucessed, needSearchFile);
			}
			// Set last, after all UI work, so the waiting stop task only proceeds once this
			// callback has run.
			setFinishedStart(true);
		}
	}
	
	/**
	 * 停止回放任务
	 */
	private class PlayBackStopTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			//首先判断是否已经结束了初始化，结束后再停止播放
			int times = 0;
			// Waits up to 2000 rounds of 50 ms, about 100 s, for the start task to finish; the
			// player is stopped only if it still reports playing.
			for (;times < 2000; times++) {
				if (!isFinishedStart()) {
					try {
						Thread.sleep(50);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (windowStruct.getPlayBack().isPlaying()) {
						windowStruct.getPlayBack().stopPlay();
						ChannelInfo currentChannel = DeviceManager.getCurrentChannel(channel);
						if(currentChannel != null)
							currentChannel.setPlaying(false); //停止播放了
					}
					break;
				}
			}
			if (!isFinishedStart()) 
				Log.e(TAG, "stop playback error!");
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// Trims the window's action vector down to its last entry: with three entries, indexes
			// 0 and 1 are removed and the third is kept; a single entry is cleared.
			Vector<PlayAction> playActionList = windowStruct.getPlayBackActionVector();//停止播放以后，任务已经执行完，这里就可以清空了。
			DeviceManager.getCurrentChannel(channel);
			
			/**
			 * 不应该清空所有回放，应该剔除这个播放事件的。
			 */
			if (playActionList.size() > 1) {
				//如果个数是大于1的，则说明已经有后面的操作了。
				Vector<PlayAction> removeData = new Vector<PlayAction>();
				for (int i =0; i < playActionList.size() - 1; i++)
					removeData.add(playActionList.get(i));
				playActionList.removeAll(removeData);
			} else if (playActionList.size() == 1) {
				playActionList.clear();
			}
			
			windowStruct.setWindowStatus(WindowStatus.IDLE);
			windowStruct.getPlayViewItemContainer().getWindowInfoText().setText(" ");
			windowStruct.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.INVISIBLE);
			// A surviving entry is the next action to run. It is removed, the controller is told
			// the stop finished, and then a LoginAction logs in again or a PlayBackAction starts
			// playback with its own search flag.
			if (playActionList.size() > 0) {
				PlayAction playAction = playActionList.get(0);
				playActionList.clear();
				playControl.onStopPlayBackFinis(windowStruct, device, channel, true);
				if (playAction instanceof LoginAction) 
					playControl.loginDevice(windowStruct, playAction.getDevice(), playAction.getChannel());
				else if (playAction instanceof PlayBackAction) 
					playControl.startPlayBack(windowStruct, playAction.getDevice(), playAction.getChannel(), ((PlayBackAction)playAction).isNeedSearchFile());
			} else {
				windowStruct.getPlayViewItemContainer().getSurfaceView().setVisibility(View.INVISIBLE);
				windowStruct.getPlayViewItemContainer().getProgressBar().setVisibility(View.INVISIBLE);
				playControl.onStopPlayBackFinis(windowStruct, device, channel, true);
			}
		}
	}
	
}

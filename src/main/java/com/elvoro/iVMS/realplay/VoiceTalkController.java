/*
 * Opens and closes two-way audio for play windows through a VoiceTalkManager. Open and close
 * requests run as RealPlayActivity OperationTasks, except while voiceTalkRunning is set. In that
 * case the first request schedules a reset of both flags after 3000 ms on the activity's live
 * handler, and later requests are dropped until the reset fires. startTwoWayTalk and
 * closeTwoWayTalk keep each window's voice-talking flag in step with the manager.
 */
package com.elvoro.iVMS.realplay;

import android.os.Handler;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.component.LandscapeToolbar;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.PlayWindow.WindowStatus;

import java.util.ArrayList;

import unnamed.VoiceTalkManager;

public class VoiceTalkController {
	
	private RealPlayActivity activity;
	
	private VoiceTalkManager voiceTalkManager;
	private boolean voiceTalkRunning = false;
	private boolean voiceJudgeRunning = false;
	private LandscapeToolbar landscapeToolbar;
	
	private String tag = "VoiceTalkControl";
	private Handler handler;
	
	public VoiceTalkController(RealPlayActivity activity){
		
		this.activity = activity;
		this.handler = activity.getLiveHandler();
		voiceTalkManager = new VoiceTalkManager(activity);
		landscapeToolbar = (LandscapeToolbar) activity.findViewById(R.id.landscape_toolbar);
		
	}
	
	/**
	 * Does nothing unless the manager reports a talk; then it stops the talk and clears the flag
	 * on every window passed in.
	 */
	public void closeTwoWayTalk(ArrayList<PlayWindow> selectedPlayWindowList){
		
		if (voiceTalkManager.isTalking()){
			
		voiceTalkManager.stopVoiceTalk();

		for (PlayWindow playWindow : selectedPlayWindowList) {

			playWindow.setIsVoiceTalking(false);

		}
		
		}
		
	}
	
	public LandscapeToolbar getLandscapeControlbar() {
		return landscapeToolbar;
	}
	

	public VoiceTalkManager getVoiceTalkManager() {
		return voiceTalkManager;
	}
	

	public boolean isVoiceJudgeRunning() {
		return voiceJudgeRunning;
	}
	

	public boolean isVoiceTalkRunning() {
		return voiceTalkRunning;
	}
	

	/**
	 * Example: with voiceTalkRunning true, the first call sets voiceJudgeRunning and posts the
	 * reset, and calls in the next 3 s return at once. After the reset both flags are false, so
	 * the next call runs the close task.
	 */
	public void requestCloseVoiceTalk(PlayWindow playWindow) {
		
		if (this.isVoiceTalkRunning()) {

			if (this.isVoiceJudgeRunning()) {

				return;

			}

			setVoiceJudgeRunning(true);

			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					setVoiceJudgeRunning(false);
					setVoiceTalkRunning(false);
					
				}
				
			}, 3000);

		} else {

			RealPlayActivity.OperationTask operationTask = activity.new OperationTask(
					RealPlayActivity.OperationType.CLOSE_TWOWAY_VOICE_TALK, playWindow);
			operationTask.execute(null, null, null);

		}

	}

	/**
	 * Uses the same gating as requestCloseVoiceTalk, but only for a window that is PLAYING.
	 */
	public void requestOpenVoiceTalk(PlayWindow playWindow) {

		if (WindowStatus.PLAYING != playWindow.getWindowStatus()) {
			
			return;
			
		}
		
		if (this.isVoiceTalkRunning()) {

			if (this.isVoiceJudgeRunning()) {

				return;

			}

			setVoiceJudgeRunning(true);

			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					setVoiceJudgeRunning(false);
					setVoiceTalkRunning(false);
					
				}
				
			}, 3000);

		} else {

			RealPlayActivity.OperationTask operationTask = activity.new OperationTask(
					RealPlayActivity.OperationType.OPEN_TWOWAY_VOICE_TALK, playWindow);
			operationTask.execute(null, null, null);

		}

	}
	

	public void setVoiceJudgeRunning(boolean voiceJudgeRunning) {
		this.voiceJudgeRunning = voiceJudgeRunning;
	}
	
	

	public void setVoiceTalkRunning(boolean voiceTalkRunning) {
		this.voiceTalkRunning = voiceTalkRunning;
	}
	

	public void setVoiceTalkSelected(boolean isSelected){
		
		GlobalApplication.getInstance().isLandScape();
		
	}

	/**
	 * Needs a window with a queued live action and an open preview handle. The talk is started for
	 * the user ID of the head action's device, and the result, true or false, is stored on the
	 * window.
	 */
	public boolean startTwoWayTalk(PlayWindow playWindow) {

		boolean success = false;

		if (playWindow == null) {

			return success;

		}

		if (playWindow.getLiveActionVector().size() < 1) {

			return success;

		}

		if (!playWindow.getRealPlay().isPlaying()) {

			return success;

		}

		PlayAction playAction = playWindow.getLiveActionVector().get(0);
		int iUserID = playAction.getDevice().getUserID();

		success = this.voiceTalkManager.startVoiceTalk(iUserID, 1);
		playWindow.setIsVoiceTalking(success);

		return success;

	}

}

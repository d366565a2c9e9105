/*
 * Controls one playback slot through a chain of AsyncTasks. startPlay launches StartPlayTask,
 * which logs in if needed, searches record files, pushes them to the time bar and starts the
 * engine. Time-bar seeks go through SeekPlayTask, and pause, resume and stop each have their own
 * task. These run on the default serial executor, so they execute in the order requested.
 * StatusPollTask runs on the thread pool and reports the playback position and OSD time every 500
 * ms. The playing and seeking flags are shared between the tasks and decide which requests are
 * accepted.
 */
package com.elvoro.iVMS.playback;

import android.os.AsyncTask;
import android.util.Log;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.component.CustomSurfaceView;
import com.elvoro.iVMS.component.TimeBar;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.devicemanager.DeviceManager;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import unnamed.ErrorHelper;
import unnamed.ImageUtils;

/**
 * Drives one playback slot: its tasks run the blocking engine calls off the UI thread and report
 * back through the callback on the UI thread.
 */
public class PlaybackSlotController implements TimeBar.TimeBarCallback{
	/**
	 * Set by startPlay; every task dereferences device and channel, so no task may run before
	 * startPlay.
	 */
	private DeviceInfo device;
	private ChannelInfo channel;
	/**
	 * -1 until the constructor assigns the slot index.
	 */
	private int playbackIndex = -1;	
	
	/**
	 * One engine per slot, reused across starts and seeks.
	 */
	private PlaybackEngine player = new PlaybackEngine();
	private FileSearcher fileSearcher = new FileSearcher();
	
	private CustomSurfaceView surfaceView;
	
	/**
	 * Owned copies of the requested range; stopTime stays the end time for every later seek.
	 */
	private GregorianCalendar startTime = new GregorianCalendar();
	private GregorianCalendar stopTime = new GregorianCalendar();
	
	/**
	 * Written on worker threads by StartPlayTask and StopPlayTask, and read on the UI thread to
	 * gate pause, resume, stop, seek and capture.
	 */
	private boolean playing;
	/**
	 * True from a seek's onPreExecute to its onPostExecute; StatusPollTask skips polling
	 * meanwhile, because the engine is being stopped and restarted.
	 */
	private boolean seeking;
	
	/**
	 * Holds only the newest poll task; stopCurrentPlayback cancels it and clears the field.
	 */
	private StatusPollTask statusTask;
	private PlaybackCallback callback;
	
	PlaybackSlotController(int index, PlaybackCallback callback){
		playbackIndex = index;
		this.callback = callback;
	}
	
	private class SeekPlayTask extends AsyncTask<Void, Integer, Integer>{
		private Calendar beginTime, finishTime;
		
		SeekPlayTask(Calendar begin, Calendar finish){
			beginTime = begin;
			finishTime = finish;
		}
		
		protected void onPreExecute(){
			// Set before doInBackground runs, so a poll loop still running skips the player while
			// it is stopped and restarted.
			seeking = true;
			callback.showRefreshButton(false);
			callback.showProgressBar(true);
			String desc = GlobalApplication.getInstance().getResources().
					getString(R.string.player_start);
			callback.setPlayStatusText(desc);
			// Freezing keeps the bar on the picked time until the seek completes in onPostExecute.
			callback.setTimebarFrozen(true);			
		}
		
		protected Integer doInBackground(Void... params) {
			// startPlay refuses to start while a playback handle is still open, so the old
			// playback must be stopped first.
			stopCurrentPlayback();
			// 0 means success; anything else is the engine's last error code, turned into text in
			// onPostExecute.
			int result;
			if(!player.startPlay(device.getUserID(), channel.getChannelNo(),
				beginTime,finishTime, surfaceView))
				result = ErrorHelper.getInstance().getLastError();	
			else{
				result = 0;
				// Unlike StartPlayTask, this does not set playing, which is already true because
				// seekPlayback requires it.
				DeviceManager.getCurrentChannel(channel).setPlaying(true);
			}
			return result;
		}

		protected void onPostExecute(Integer resultCode){	
			// On failure no poll task is started, so the bar stops following playback until the
			// next start or seek succeeds.
			if(0 != resultCode){
				callback.setPlayStatusText(ErrorHelper.getErrorString(resultCode));	
			}		
			else{
				player.openSound();
				callback.setPlayStatusText("");
				callback.setPlayBackStatus(PlaybackEngine.MODE_PLAYING);
				statusTask = new StatusPollTask();
				// off the serial queue, as in StartPlayTask
				statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);				
			}
			callback.showProgressBar(false);
			// The bar is unfrozen and seeking cleared on both paths, so a failed seek does not
			// block later polls.
			callback.setTimebarFrozen(false);
			seeking = false;
		}
	}
	
	/**
	 * cancel(false) does not interrupt the poll thread; its loop ends at the next isCancelled
	 * check, up to one 500 ms interval later.
	 */
	private void stopCurrentPlayback(){
		if(null != statusTask){
			// Nulling the field right away lets the next start or seek install a fresh poll task
			// in its onPostExecute.
			statusTask.cancel(false);
			statusTask = null;
		}		
		// Every caller here reaches this from a task's doInBackground, so the blocking stop runs
		// off the UI thread.
		player.stopPlay();
		DeviceManager.getCurrentChannel(channel).setPlaying(false);	
	}
	
	/**
	 * Ignored until a StartPlayTask has succeeded; playing is false before that.
	 */
	void seekPlayback(Calendar dest, Calendar end){
		if(!playing) return;
		// Copies keep the caller's calendars unchanged while the target is clamped.
		Calendar destCalendar = Calendar.getInstance(), endCalendar = Calendar.getInstance();
		destCalendar.setTime(dest.getTime());
		endCalendar.setTime(end.getTime());
		
		// Clamps the target into the searched files. For example, if the last file stops at
		// 10:30:00, a pick at 10:45:00 becomes 10:29:55. Both checks compare the unclamped dest.
		if(null != fileSearcher.getFirstFileStartTime() && dest.before(fileSearcher.getFirstFileStartTime()))
			destCalendar.setTime(fileSearcher.getFirstFileStartTime().getTime());
		if(null != fileSearcher.getLastFileStopTime() && dest.after(fileSearcher.getLastFileStopTime()))
			destCalendar.setTimeInMillis(fileSearcher.getLastFileStopTime().
							getTimeInMillis() - 5*1000);
		SeekPlayTask seekTask = new SeekPlayTask(destCalendar, endCalendar);
		// Runs on the default serial executor, so the seek waits behind any pause, resume or stop
		// already queued.
		seekTask.execute();
	}
	
	private class StartPlayTask extends AsyncTask<Void, Integer, Integer>{
		private Calendar startCal, endCal;
		/**
		 * False skips the file search and the time-bar update and only starts the engine.
		 */
		private boolean searchFirst = true;
		/**
		 * Marker value checked in onProgressUpdate, not a percentage.
		 */
		private static final int PROGRESS_FILES = 50;
		
		StartPlayTask(Calendar startCal, Calendar endCal, boolean searchFirst){
			this.startCal = startCal;
			this.endCal = endCal;
			this.searchFirst = searchFirst;
		}
		
		protected void onPreExecute(){
			callback.showRefreshButton(false);
			callback.showProgressBar(true);
			String desc = GlobalApplication.getInstance().getResources().
					getString(R.string.player_start);
			callback.setPlayStatusText(desc);
			if(searchFirst)
				callback.resetTimeBarControl();
			callback.setTimeBarCurTime(startCal);
			callback.setTimebarFrozen(true);
		}
		
		protected Integer doInBackground(Void... params) {
			int result;
			// A user ID of -1 means the device is not logged in, so it logs in; otherwise any
			// running playback is stopped before the new one starts.
			if(-1 == device.getUserID()){
				// If login fails, the task ends with the last error, and nothing is searched or
				// played.
				if(DeviceInfo.LoginResult.FAIL == device.login())					
					return ErrorHelper.getInstance().getLastError();
			}
			else{
				if(player.isPlaying()){
					stopCurrentPlayback();
					// Cleared so that requests arriving during the restart are refused until the
					// new start succeeds.
					playing = false;
				}				
			}			
						
			ChannelInfo curChannel = DeviceManager.getCurrentChannel(channel);
			if(searchFirst == true){
				if(!fileSearcher.searchFile(device.getUserID(), curChannel.getChannelNo(),
						startCal, endCal))						
					return ErrorHelper.getInstance().getLastError();				
				// Lets the UI thread draw the found files on the time bar before playback starts.
				// An empty result still continues to startPlay.
				publishProgress(PROGRESS_FILES);
			}		
			if(!player.startPlay(device.getUserID(), curChannel.getChannelNo(),
					startCal,endCal,surfaceView))
				result = ErrorHelper.getInstance().getLastError();	
			else{
				result = 0;
				curChannel.setPlaying(true);
				// Set only on success; a failed start leaves playing false, so pause, seek and
				// stop are refused until a start works.
				playing = true;
			}
			
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Integer... param){
			if(PROGRESS_FILES == param[0].intValue()){
				List<RecordFile> files = fileSearcher.getFileList();
				// An empty list leaves the bar at startCal from onPreExecute. Example: when files
				// begin at 09:12, the bar moves there instead of staying at a requested 09:00.
				if(files.size() > 0){
					callback.setTimeBarCurTime(files.get(0).getStartTime());
					callback.setSearchFileList(files);
				}
			}
		}
		
		protected void onPostExecute(Integer resultCode){	
			callback.showProgressBar(false);
			callback.setTimebarFrozen(false);
			
			if(0 != resultCode){
				callback.setPlayStatusText(ErrorHelper.getErrorString(resultCode));
				// The refresh button is shown only when start fails, so the user can retry.
				callback.showRefreshButton(true);	
				// Resetting on failure also clears any files that onProgressUpdate already drew.
				callback.resetTimeBarControl();
			}		
			else{
				player.openSound();
				callback.setPlayStatusText("");	
				callback.setPlayBackStatus(PlaybackEngine.MODE_PLAYING);
				statusTask = new StatusPollTask();
				// The poll loop runs until cancelled, so it must not hold the serial queue that the
				// pause, resume, seek and stop tasks wait in.
				statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);				
			}
		}
	}
	
	private class StopPlayTask extends AsyncTask<Void, String, Boolean>{
		protected void onPreExecute(){
			callback.showProgressBar(true);
		}
		
		protected Boolean doInBackground(Void... params) {
			// playing is cleared only after the engine has stopped, all on the worker thread.
			stopCurrentPlayback();	
			playing = false;
			return true;
		}

		protected void onPostExecute(Boolean result){
			callback.showProgressBar(false);
			callback.resetTimeBarControl();
			// Reports idle unconditionally, since doInBackground always returns true.
			callback.setPlayBackStatus(PlaybackEngine.MODE_IDLE);
		}
	}
	
	private class PausePlayTask extends AsyncTask<Void, Integer, Integer>{
		protected void onPreExecute(){
			
		}
		
		protected Integer doInBackground(Void... params) {			
			// 0 means success, otherwise the engine's last error; onPostExecute changes the status
			// only on 0.
			return (player.pause() ? 0 : ErrorHelper.getInstance().getLastError());
		}

		protected void onPostExecute(Integer result){			
			// A failure shows its error text and leaves the reported status as it was.
			if(0 != result)
				callback.setPlayStatusText(ErrorHelper.getErrorString(result));
			else
				callback.setPlayBackStatus(PlaybackEngine.MODE_PAUSED);
		}
	}
	
	private class ResumePlayTask extends AsyncTask<Void, Integer, Integer>{
		protected void onPreExecute(){
			
		}
		
		protected Integer doInBackground(Void... params) {			
			return (player.resume() ? 0 : ErrorHelper.getInstance().getLastError());
		}

		protected void onPostExecute(Integer result){			
			if(0 != result)
				callback.setPlayStatusText(ErrorHelper.getErrorString(result));	
			else
				callback.setPlayBackStatus(PlaybackEngine.MODE_PLAYING);
		}
	}
	
	private class StatusPollTask extends AsyncTask<Void, Integer, Boolean>{
		private Calendar osdTime;
		private final int pollInterval = 500;
		
		protected void onProgressUpdate(Integer... param){
			// The value from getPlaybackPos: 100 and 200 end the poll, and any other value just
			// prompts a time update.
			int playbackState = param[0].intValue();
			// playback finished
			if(100 == playbackState){
				callback.setPlayStatusText(GlobalApplication.getInstance().getResources().getString(R.string.player_play_finish));
				Log.i("GetStatusTask", "Playback complete!");
				// cancel(false) does not interrupt the thread; the loop ends at its next
				// isCancelled check.
				cancel(false);
			}
			// playback exception
			else if(200 == playbackState){
				callback.setPlayStatusText(GlobalApplication.getInstance().getResources().getString(R.string.player_play_failed));
				Log.i("GetStatusTask", "Playback exception!");
				cancel(false);
			}
			else if(null != osdTime){
				callback.setTimeBarCurTime(osdTime);
			}
			
		}
		
		protected Boolean doInBackground(Void... params) {
			while(!isCancelled()){
				// skip polling while a seek restarts playback
				if(!seeking){
					int playbackPos = player.getPlaybackPos();
					osdTime = player.getOSDTime();
					if(null == osdTime){
						Log.i("GetStatusTask", "getOSDTime null!");
					}
					// The position is published even when osdTime is null, so the end markers are
					// still acted on.
					publishProgress(playbackPos);
				}
				
				try {
					Thread.sleep(pollInterval);
				} catch (InterruptedException e) {				
					e.printStackTrace();
				}
			}
			Log.i("GetStatusTask", "Task canceled!");
			return true;
		}

		protected void onPostExecute(Boolean result){						
			
		}
	}
	

	@Override
	public void onTimePickedCallback(Calendar dest) {
		// Drags before a successful start are ignored; the seek end is the stopTime stored by
		// startPlay.
		if(!playing) return;
		seekPlayback(dest, stopTime);
	}
	
	public int getPlaybackStatus(){
		return player.getPlayBackStatus();
	}
	
	public void resumePlay(){
		if(playing){
			ResumePlayTask task = new ResumePlayTask();
			task.execute();
		}		
	}
	
	public void pausePlay(){
		if(playing){
			PausePlayTask task = new PausePlayTask();
			task.execute();
		}
	}
	
	public void startPlay(DeviceInfo device, ChannelInfo channel, 
			Calendar start, Calendar stop, CustomSurfaceView surfaceView){
		// Start and stop are copied into this object's own calendars, so later changes by the
		// caller have no effect; stopTime is reused as the seek end.
		this.device = device;
		this.channel = channel;
		startTime.setTime(start.getTime());
		stopTime.setTime(stop.getTime());
		this.surfaceView = surfaceView;
		
		// do nothing while a device is being logged out
		if(!GlobalAppManager.getInstance().getDeviceManager().isLogoutDevice()){
			// A fresh start always searches first, so the time bar gets the file list before
			// playback begins.
			StartPlayTask task = new StartPlayTask(startTime, stopTime, true);
			task.execute();
		}		
	}
	
	public void stopPlay(){
		// Stop is refused unless playing, so a start still in progress is not stopped this way.
		if(playing){
			StopPlayTask task = new StopPlayTask();
			task.execute();
		}
	}
	
	public boolean isPlaying(){
		return playing;
	}

	public void capturePicture(){
		if(playing){
			String fileName = ImageUtils.getImageName(channel.getName(), device.getName());
			String dirPath = ImageUtils.getPicturePath();
			// A null picture directory counts as failure, and no file is created.
			if(null == dirPath){
				// An empty string is passed on every failure path.
				callback.onCapturePictureFailed("");
			}
			else{
				// Resulting path: <picture dir>/<image name>.jpeg.
				dirPath = dirPath + "/" + fileName + ".jpeg";
				File imageFile = new File(dirPath);
				try {
					// The file is created before the engine writes the image into it; only an
					// IOException ends the capture here.
					imageFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();

					callback.onCapturePictureFailed("");
					return;
				}
				// Runs on the calling thread; unlike the other operations, capture is not wrapped
				// in a task.
				if(!player.capturePictrue(imageFile))
					callback.onCapturePictureFailed("");
				else
					callback.onCapturePictureSucc(dirPath);
			}									
		}		
	}
	
}

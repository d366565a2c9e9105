/*
 * Ties one view container to its live player, its playback engine and the queues of pending live
 * and playback actions, and tracks the window's status. When stream configuration is marked
 * failed, a StreamConfigChecker is posted to the application handler. The checker reschedules
 * itself every STREAM_CONFIG_TIMEOUT_MS until the failure has lasted that long, then writes a
 * quality message into the window's info text. The monitorOSDThreadRunning flag stops
 * setStreamConfigSuccess from posting a second checker while one is pending.
 */
package com.elvoro.iVMS.realplay;

import com.elvoro.iVMS.component.LiveViewItemContainer;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.playback.PlayBackAction;
import com.elvoro.iVMS.playback.PlaybackEngine;
import com.elvoro.iVMS.playback.PlaybackTimeRange;

import java.util.Vector;

import unnamed.ImageUtils;

/* Holds the state of one real-play window. */

public class PlayWindow implements Comparable<PlayWindow>{

	public enum WindowStatus {
		
		LOGINING, // 登陆中
		REQUEST_PLAYING, //请求播放中
		PLAYING, // 播放中
		REQUEST_STOPING,
		PLAY_FAIL, //播放失败
		IDLE // 空闲
		
	}
	
	/**
	 * Used both as the failure time limit and as the delay between checks.
	 */
	private static final long STREAM_CONFIG_TIMEOUT_MS = 5000;
	
	private LiveViewItemContainer playViewItemContainer;
	private final RealPlayer realPlay = new RealPlayer();
	private final PlaybackEngine playBack = new PlaybackEngine();
	
	private final PlaybackTimeRange timeBarShowInfo = new PlaybackTimeRange();
	private WindowStatus windowStatus = WindowStatus.IDLE;
	
	/**
	 * The head entry is the action currently driving the window; PlayControl appends newer
	 * requests behind it.
	 */
	private final Vector<PlayAction> liveActionVector = new Vector<PlayAction>();
	private final Vector<com.elvoro.iVMS.playback.PlayAction> playBackActionVector = new Vector<com.elvoro.iVMS.playback.PlayAction>();
	private boolean voiceTalking = false;
	private int lastInfoCode = -1;
	
	private boolean streamConfigSuccess = true;
	private long streamConfigFailStartTime = 0;
	private boolean monitorOSDThreadRunning = false;
	private boolean acceptCallBackTime = true;
	
	/**
	 * Example: a failure marked at t=0 posts a check for about t=5000, which finds 5000 ms elapsed
	 * and shows the message. If the failure is marked again at t=3000, the start time moves but no
	 * new checker is posted; the check at 5000 sees 2000 ms, reposts, and shows the message at
	 * about 10000. A success at any point just clears the flag.
	 */
	public class StreamConfigChecker implements Runnable {

		@Override
		public void run() {
			
			if (!isStreamConfigSuccess()) {
				
				if (System.currentTimeMillis() - streamConfigFailStartTime < STREAM_CONFIG_TIMEOUT_MS) {
				
					GlobalApplication.getInstance().getHandler().
						postDelayed(new StreamConfigChecker(), STREAM_CONFIG_TIMEOUT_MS);
					
				} else {
					
					// Needs a queued live action to name the device and channel.
					PlayAction firstAction = getLiveActionVector().get(0);
					String streamConfigFailInfo = ImageUtils.updateQualityText(firstAction.getDevice(), 
							firstAction.getChannel());
					getPlayViewItemContainer().getWindowInfoText().setText(streamConfigFailInfo);
					getPlayViewItemContainer().getWindowInfoText().requestLayout();
					
					monitorOSDThreadRunning = false;
					
				}
				
			} else {
				
				monitorOSDThreadRunning = false;
				
			}
			
		}

	}
	

	/**
	 * Orders windows by descending serial: with serials 2 (this) and 5 (another) it returns 1, so
	 * sorting puts 5 before 2.
	 */
	@Override
	public int compareTo(PlayWindow another) {
		
		return another.getPlayViewItemContainer().getWindowSerial() 
				> this.getPlayViewItemContainer().getWindowSerial() ? 1 :
					another.getPlayViewItemContainer().getWindowSerial() 
					< this.getPlayViewItemContainer().getWindowSerial() ? -1 : 0 ;
		
	}
	
	public int getLastInfoCode() {
		return lastInfoCode;
	}

	public Vector<PlayAction> getLiveActionVector() {
		return liveActionVector;
	}
	
	/**
	 * Returns null unless the window is playing; otherwise returns the head action's channel.
	 */
	public ChannelInfo getLivePlayingChannelInfo() {
		
		if (WindowStatus.PLAYING != this.windowStatus) {

			return null;

		}

		return liveActionVector.get(0).getChannel();
		
	}

	public PlaybackEngine getPlayBack() {
		return playBack;
	}
	
	public Vector<com.elvoro.iVMS.playback.PlayAction> getPlayBackActionVector() {
		return playBackActionVector;
	}
	
	public ChannelInfo getPlayBackPlayingChannelInfo() {

		if (WindowStatus.PLAYING != this.windowStatus) {

			return null;

		}

		return playBackActionVector.get(0).getChannel();

	}

	public LiveViewItemContainer getPlayViewItemContainer() {
		return playViewItemContainer;
	}

	public RealPlayer getRealPlay() {
		return realPlay;
	}

	public long getStreamConfigFailStartTime() {
		return streamConfigFailStartTime;
	}

	public PlaybackTimeRange getTimeBarShowInfo() {
		return timeBarShowInfo;
	}

	public WindowStatus getWindowStatus() {
		return windowStatus;
	}

	public boolean isAcceptCallBackTime() {
		return acceptCallBackTime;
	}

	public boolean isMonitorOSDThreadRunning() {
		return monitorOSDThreadRunning;
	}

	public boolean isStreamConfigSuccess() {
		return streamConfigSuccess;
	}

	public boolean isVoiceTalking() {
		return voiceTalking;
	}

	public void setIsAcceptCallBackTime(boolean acceptCallBackTime) {
		this.acceptCallBackTime = acceptCallBackTime;
	}
	
	public void setIsVoiceTalking(boolean isVoiceTalking){
		
		this.voiceTalking = isVoiceTalking;
		
	}
	
	public void setLastInfoCode(int lastInfoCode) {
		this.lastInfoCode = lastInfoCode;
	}

	public void setLiveViewItemContainer(
			LiveViewItemContainer liveViewItemContainer) {
		this.playViewItemContainer = liveViewItemContainer;
	}

	public void setMonitorOSDThreadRunning(boolean running) {
		this.monitorOSDThreadRunning = running;
	}
	
	public void setStreamConfigFailStartTime() {
		this.streamConfigFailStartTime = System.currentTimeMillis();
	}

	/**
	 * Only a failure starts monitoring: it stamps the start time and posts a checker unless one is
	 * pending. Setting true does not cancel a pending checker; that checker sees the success and
	 * clears the flag.
	 */
	public void setStreamConfigSuccess(boolean streamConfigSuccess) {
		this.streamConfigSuccess = streamConfigSuccess;

		if (!streamConfigSuccess) {

			this.setStreamConfigFailStartTime();

			if (!monitorOSDThreadRunning) {

				monitorOSDThreadRunning = true;

				GlobalApplication
						.getInstance()
						.getHandler()
						.postDelayed(new StreamConfigChecker(),
								STREAM_CONFIG_TIMEOUT_MS);
			}
		
		} 
		
	}
	
	public void setWindowStatus(WindowStatus windowStatus) {
		
		synchronized (this) {
		
			this.windowStatus = windowStatus;
			
		}
		
	}
	
	
	
}

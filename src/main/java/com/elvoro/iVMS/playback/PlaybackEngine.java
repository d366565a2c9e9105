package com.elvoro.iVMS.playback;

import android.util.Log;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.ac;
import com.hikvision.netsdk.aq;
import com.elvoro.iVMS.component.CustomSurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.MediaPlayer.PlayM4.Player;

import unnamed.ErrorHelper;

/**
 * Wraps the Hikvision network SDK and the PlayM4 player for playback by time.
 *
 * Note that this class is called from AsyncTask, so be careful about thread problems.
 */
public class PlaybackEngine {

	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes of stream buffer passed to openStream.
	 */
	private static final int STREAM_BUFFER_SIZE = 2*1024*1024;
	private static final String LOG_TAG = "PlayBack";

	public static final int MODE_IDLE = 0;
	public static final int MODE_PLAYING = 1;
	public static final int MODE_PAUSED = 2;
	public static final int MODE_FAST = 3;
	public static final int MODE_FLUSH = 4;	
	
	// index to locate playback in Hikvision SDK
	private int playbackHandle = -1;
	// playport in player SDK
	private int playPort = -1;
	
	private HCNetSDK sdk = null;
	private Player player = null;
	
	private int playStatus = MODE_IDLE;
	
	private CustomSurfaceView surfaceView = null;
	
	private boolean soundOpen = false;
	
	private Calendar osdCalendar = new GregorianCalendar();
	private Player.d osdTimeInfo = new Player.d();

	// set by stopPlay so the data callback stops feeding the player
	private volatile boolean stopRequested = false;
	// held while the port is opened, fed or freed; stopPlay takes it only after the SDK stop, so
	// the data callback never waits for this object's lock
	private final Object portLock = new Object();
	private int playbackPos = 0;
	
	// whether the current start action has finished
	private boolean actionFinished = false;
	
	// convert Calendar to SDK time
	private ac toSdkTime(Calendar calendar){
		ac time = new ac();
		time.f = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based; the SDK time field takes 1 to 12.
		time.d = calendar.get(Calendar.MONTH) + 1;
		time.a = calendar.get(Calendar.DAY_OF_MONTH);
		time.b = calendar.get(Calendar.HOUR_OF_DAY);
		time.c = calendar.get(Calendar.MINUTE);
		time.e = calendar.get(Calendar.SECOND);
		
		return time;
	}
	
	public boolean isPlaying(){
		// True only after the file header has opened a player port, not as soon as the device
		// playback handle exists.
		return (playPort != -1);			
	}
	
	// close the stream and free the play port
	private void releasePort(){
		if(-1 != playPort){
			player.closeStream(playPort);
			player.freePort(playPort);
			playPort = -1;
		}		
		// Resets the state even when no port was open.
		playStatus = MODE_IDLE;
	}
	
	private boolean openStreamAndPlay(byte[] headData, int length){
		boolean opened = false;
		// The callback releases any old port before calling this, so a port is opened only when
		// none is held.
		if(playPort == -1){// when get the file header, releasePort is first called
			playPort = player.getPort();
			// The surface gets the port even when getPort returned -1.
			surfaceView.setPort(playPort);
			// now we've got the playport
			if(-1 != playPort){				
				if(!player.openStream(playPort, headData, length, STREAM_BUFFER_SIZE)){
					player.freePort(playPort);
					playPort = -1;
				}					
				else{
					player.setStreamOpenMode(playPort, 1);
					// set display holder and start decoding				
					if(!player.play(playPort, surfaceView.getHolder())){
						player.closeStream(playPort);
						player.freePort(playPort);
						playPort = -1;
					}
					else{
						soundOpen = player.playSound(playPort);
						opened = true;
						playStatus = MODE_PLAYING;
					}
				}												
			}				
		}		
		return opened;
	}
	
	public boolean capturePictrue(File pictureFile){
		boolean result;
		if(-1 == playPort)
			result = false;
		else{
			Player.b width = new Player.b();
			Player.b height = new Player.b();
			player.getPictureSize(playPort, width, height);	
			Player.b dataSize = new Player.b();
			// Five bytes per pixel; a 704 x 576 picture gives 2,027,520 bytes.
			int bufferSize = width.a * height.a * 5;
			byte[] buffer;
			try{
				buffer = new byte[bufferSize];
			}
			catch(OutOfMemoryError e){
				e.printStackTrace();
				return false;
			}
			// Before the first picture is decoded there is no JPEG to write.
			if(!player.getJPEG(playPort, buffer, bufferSize, dataSize))
				return false;
			
			try {
				FileOutputStream output = new FileOutputStream(pictureFile);
				output.write(buffer, 0, dataSize.a);
				output.flush();
				output.close();
				result = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				result = false;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}
	
	// current osd time of player, return null for failure
	public Calendar getOSDTime(){
		Calendar osdTime = null;
		// Fields are cleared first, so a year of 0 after the call means the player filled in no
		// time.
		osdTimeInfo.g = 0;
		osdTimeInfo.d = 0;
		osdTimeInfo.a = 0;
		osdTimeInfo.b = 0;
		osdTimeInfo.c = 0;
		osdTimeInfo.f = 0;
		player.getSystemTime(playPort, osdTimeInfo);
		int year = osdTimeInfo.g;
		int month = osdTimeInfo.d;
		int day = osdTimeInfo.a;
		int hour = osdTimeInfo.b;
		int minute = osdTimeInfo.c;
		int second = osdTimeInfo.f;
		
		if(0 == year){
			;
		}
		else{
			
			osdCalendar.set(year, month-1, day, hour, minute, second);
			osdTime = osdCalendar;
		}
		return osdTime;
	}
	
	public int getPlayBackStatus(){
		return playStatus;
	}
	
	public int getPlayPort(){
		return playPort;
	}
	
	// 99 once the device has sent everything, 100 when the player buffer is drained too
	public int getPlaybackPos(){
		// The SDK's 100 is held at 99 until the player's source buffer is empty, so the poller
		// does not report the end too early.
		if(playbackPos < 99){
			int pos = sdk.NET_DVR_GetPlayBackPos(playbackHandle);
			if(100 == pos)
				playbackPos = 99;
			else
				playbackPos = pos;
		}		
		else if(99 == playbackPos){
			int leftBytes = player.getSourceBufferRemain(playPort);
			Log.i(LOG_TAG,"leftBytes" + leftBytes);
			if(leftBytes == 0)
				playbackPos = 100;
		}		
		
		return playbackPos;
	}
	
	public void setPlayBackActionFinish(boolean value){
		actionFinished = value;
	}
	
	public boolean isPlayBackActionFinish(){
		return actionFinished;
	}
	
	/**
	 * Runs on an SDK thread, not under this object's lock; it uses the port under portLock.
	 */
	private aq dataCallback = new aq() {		
		@Override
		public void fPlayDataCallBack(int iPlaybackHandle, int dataType, byte[] dataBuffer, int dataSize) {
			if(1 == dataType){
				// file header, release old playport; none is opened once stopPlay has begun
				synchronized(portLock){
					if(!stopRequested){
						if(-1 != playPort){
							releasePort();
						}									
						openStreamAndPlay(dataBuffer, dataSize);
					}
				}
				setPlayBackActionFinish(true);
			}
			else{
				if(-1 != playPort){
					// Retries a full player buffer up to 2000 times with 10 ms sleeps, about 20 s
					// per block, unless stopPlay is called first.
					int maxTry = 2000;
					while(maxTry-- > 0){
						boolean stored;
						synchronized(portLock){
							// user cancels play action, don't try to store data any more
							if(stopRequested){
								break;
							}
							stored = player.inputData(playPort, dataBuffer, dataSize);
						}
							
						if(!stored){
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						else
							break;
					}					
				}
			}
			
		}
	};
	
	public boolean startPlay(int userId, int channelId, Calendar beginTime, Calendar endTime, CustomSurfaceView surfaceView){
		boolean result;
		synchronized(this){
			setPlayBackActionFinish(false);
			
			// A handle that is still open makes this call fail; stopPlay must run first.
			if(-1 != playbackHandle){
				setPlayBackActionFinish(true);
				result = false;
			}
			else{		
				stopRequested = false;
				this.surfaceView = surfaceView;
				sdk = HCNetSDK.getInstance();
				player = Player.getInstance();
				
				ac begin = toSdkTime(beginTime);
				ac end = toSdkTime(endTime);
				
				playbackHandle = sdk.NET_DVR_PlayBackByTime(userId, channelId, begin, end);		
				if(-1 == playbackHandle){
					ErrorHelper.getInstance().setLastError(sdk.NET_DVR_GetLastError());
					setPlayBackActionFinish(true);
					result = false;
				}			
				else{	
					// The callback is registered before the data flow starts, so the file header
					// is not missed.
					sdk.NET_DVR_SetPlayDataCallBack(playbackHandle, dataCallback);	
					// start the playback data flow
					boolean bRet = sdk.NET_DVR_PlayBackControl_V40(playbackHandle, 1, null, 0, null);
					if(!bRet){
						ErrorHelper.getInstance().setLastError(sdk.NET_DVR_GetLastError());
						sdk.NET_DVR_StopPlayBack(playbackHandle);
						playbackHandle = -1;
						setPlayBackActionFinish(true);
						result = false;
					}			
					else{
						playbackPos = 0;
						result = true;					
					}				
				}				
			}
		}		
				
		return result;
	}
	
	public boolean pause(){
		boolean result;
		synchronized(this){
			if(-1 == playPort || playStatus == MODE_IDLE)
				result = false;
			else if(MODE_PAUSED == playStatus)
				result = true;
			else{
				// pause the local player first, then the device stream
				player.pause(playPort, 1);
				result = sdk.NET_DVR_PlayBackControl_V40(playbackHandle, 3, null, 0, null);
				Log.i(LOG_TAG,"pause bRet" + result);
				if(result)
					playStatus = MODE_PAUSED;
				else
					ErrorHelper.getInstance().setLastError(sdk.NET_DVR_GetLastError());
			}
		}			
		
		return result;
	}
	
	public boolean resume(){
		boolean result;
		synchronized(this){
			if(-1 == playPort || playStatus == MODE_IDLE)
				result = false;
			else if(MODE_PAUSED == playStatus){			
				player.pause(playPort, 0);
				result = sdk.NET_DVR_PlayBackControl_V40(playbackHandle, 4, null, 0, null);
				Log.i(LOG_TAG,"resume bRet" + result);
				if(result)
					playStatus = MODE_PLAYING;
				else
					ErrorHelper.getInstance().setLastError(sdk.NET_DVR_GetLastError());
			}
			else
				result = true;
		}					
		return result;
	}
	
	public boolean isSoundOpen(){
		return soundOpen;
	}
	
	public void stopSound(){
		if(-1 != playPort && soundOpen){
			player.stopSound();
			soundOpen = false;
		}
	}
	
	public boolean openSound(){
		boolean result = false;
		if(-1 != playPort){
			
			// playSound is called only when sound is not already open; the assignment records
			// whether it succeeded.
			if(soundOpen || (soundOpen = player.playSound(playPort))){
				result = true;
			}
		}
		return result;
	}
	
	public void stopPlay(){
		synchronized(this){
			// Set before stopping, so a data callback stuck in its retry loop exits.
			stopRequested = true;

			if(-1 != playbackHandle){
				sdk.NET_DVR_StopPlayBack(playbackHandle);
				playbackHandle = -1;
			}			
			synchronized(portLock){
				if(-1 != playPort){
					stopSound();
					releasePort();
				}
			}
			// Reset so the next getPlaybackPos queries the SDK again instead of staying at 99 or
			// 100.
			playbackPos = 0;
		}					
	}
}

/*
 * Searches a device for recorded files on one channel within a time range through HCNetSDK and
 * keeps the results for later reads. searchFile first clears earlier state and builds the query
 * from the two calendars. It then opens a search handle and polls for results until the SDK
 * reports an end or an error, clamping each file's times to the requested range and tracking the
 * earliest start and latest stop. The getters expose that state afterwards, and getLastInfoCode
 * holds the last SDK status or error code.
 */
package com.elvoro.iVMS.playback;

import android.util.Log;

import com.hikvision.netsdk.A;
import com.hikvision.netsdk.B;
import com.hikvision.netsdk.HCNetSDK;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import unnamed.ImageUtils;

public class FileSearcher {
	private static final String tag = "FileSearch";
	private Calendar startCalendar;
	private Calendar stopCalendar;
	private Calendar firstFileStartTime;
	private Calendar lastFileStopTime;
	/**
	 * This is the same list instance for the object's whole lifetime, and getFileList hands it out
	 * directly, so reset or a new search empties any list a caller already holds.
	 */
	private List<RecordFile> fileList = new LinkedList<RecordFile>();
    
    /**
     * Starts at -1 and is left alone by reset; each searchFile call overwrites it with a poll
     * status or an SDK error code.
     */
    private int lastInfoCode = -1;
	
	public int getFileCount(){
		return fileList.size();
	}
	
    public List<RecordFile> getFileList(){
    	return fileList;
    }
    
    public Calendar getFirstFileStartTime(){
    	return firstFileStartTime;
    }
    
    public Calendar getLastFileStopTime(){
    	return lastFileStopTime;
    }
    
    public int getLastInfoCode(){
    	return lastInfoCode;
    }
    
	public Calendar getStartCalendar(){
		return startCalendar;
	}
    
    public Calendar getStopCalendar(){
    	return stopCalendar;
    }
    
    public void reset(){
    	Log.i(tag, "clearCalendar");
    	startCalendar = null;
		stopCalendar = null;
    	firstFileStartTime = null;
		lastFileStopTime = null;
    	fileList.clear();
    }
    
	public boolean searchFile(int userId, int channel, Calendar startCalendar, Calendar stopCalendar){
		boolean result = false;
		
		reset();
		
		this.startCalendar = startCalendar;
		this.stopCalendar = stopCalendar;
		
		HCNetSDK hcNetSDK = HCNetSDK.getInstance();
		A fileCond = new A();
        fileCond.d = channel;//通道号
        fileCond.a = 0xff;//录像文件类型，0xff表示所有文件
        fileCond.b = 0xff;//文件属性，0xff表示所有文件
        fileCond.c = 0;//是否锁定文件：0－检索没有锁定文件，1－检索所有文件
        // 设置文件检索开始时间
        fileCond.f.f = startCalendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so March (2) is sent as 3.
        fileCond.f.d = startCalendar.get(Calendar.MONTH)+1;
        fileCond.f.a = startCalendar.get(Calendar.DAY_OF_MONTH);
        fileCond.f.b = startCalendar.get(Calendar.HOUR_OF_DAY);
        fileCond.f.c = startCalendar.get(Calendar.MINUTE);
        fileCond.f.e = startCalendar.get(Calendar.SECOND); 
        // 设置文件检索结束时间
        fileCond.g.f = stopCalendar.get(Calendar.YEAR);
        fileCond.g.d = stopCalendar.get(Calendar.MONTH)+1;
        fileCond.g.a = stopCalendar.get(Calendar.DAY_OF_MONTH);
        fileCond.g.b = stopCalendar.get(Calendar.HOUR_OF_DAY);
        fileCond.g.c = stopCalendar.get(Calendar.MINUTE);
        fileCond.g.e = stopCalendar.get(Calendar.SECOND);

        
        Log.i(tag, "Start Year: " + fileCond.f.f + " Start Month: " + fileCond.f.d + " Start Day: " + fileCond.f.a
                + " Start Hour: " + fileCond.f.b + " Start Minute: " + fileCond.f.c);
        Log.i(tag, "End Year: " + fileCond.g.f + " End Month: " + fileCond.g.d + " End Day:" + fileCond.g.a 
    			+ " End Hour: " + fileCond.g.b + " End Minute: " + fileCond.g.c);
		
		// A return of -1 means the search could not start, so no handle is opened and no polling
		// happens.
		int findFileHandle = hcNetSDK.NET_DVR_FindFile_V30(userId, fileCond);
		
		if(-1 != findFileHandle){
			B fileData = new B();
			int findFileStatus = -1;
			
			while(true){
				findFileStatus = hcNetSDK.NET_DVR_FindNextFile_V30(findFileHandle, fileData);
				// Recorded before the status is examined, so after the loop it holds the status
				// that ended the search, unless the error branch replaces it.
				setLastInfoCode(findFileStatus);
				if(1000 == findFileStatus){
					// a file was found
					result = true;
					
					java.util.Calendar calendarStartTime = ImageUtils.netSDKTimeToCalendar(fileData.g);
					java.util.Calendar calendarStopTime = ImageUtils.netSDKTimeToCalendar(fileData.h);
					// Clamp each file to the requested range: with a 10:00–12:00 search, a file
					// reported as 09:30–10:45 is stored as 10:00–10:45.
					if(calendarStartTime.before(startCalendar))
						calendarStartTime.setTime(startCalendar.getTime());
					if(calendarStopTime.after(stopCalendar))
						calendarStopTime.setTime(stopCalendar.getTime());
					RecordFile recordFile = new RecordFile(fileData.a, calendarStartTime, calendarStopTime);
					fileList.add(recordFile);
					// These fields point at the same Calendar objects held by the stored
					// RecordFile, so changing one changes the other.
					if(null == firstFileStartTime){
						firstFileStartTime=calendarStartTime;
					}else if(calendarStartTime.before(firstFileStartTime)){
						firstFileStartTime=calendarStartTime;
					}
					if(null == lastFileStopTime){
						lastFileStopTime=calendarStopTime;
					}else if(calendarStopTime.after(lastFileStopTime)){
						lastFileStopTime=calendarStopTime;
					}
					
				}else if(1001 == findFileStatus){
					// no file found
					break;
				}else if(1002 == findFileStatus){
					// search still in progress
					try {
						// Polls again after 10 ms. The loop has no limit, so it keeps waiting as
						// long as this status repeats, and an interrupt only prints a trace.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else if(1003 == findFileStatus){
					// no more files
					result = true;
					break;
				}else{
					// Any other status ends the search. The stored code is replaced by the SDK's
					// last error, and result keeps whatever earlier finds set.
					Log.e(tag, "NET_DVR_FindNextFile_V30 failed, error: " + hcNetSDK.NET_DVR_GetLastError());
					setLastInfoCode(hcNetSDK.NET_DVR_GetLastError());
					break;
				}
			}
			// Closes the handle after every break out of the loop.
			hcNetSDK.NET_DVR_FindClose_V30(findFileHandle);
		} else {
			Log.e(tag, "NET_DVR_FindFile_V30 failed, error: " + hcNetSDK.NET_DVR_GetLastError());
			setLastInfoCode(hcNetSDK.NET_DVR_GetLastError());
		}
		
		return result;
	}
	
	public void setLastInfoCode(int lastInfoCode){
		this.lastInfoCode = lastInfoCode;
	}
}

/*
 * Declares the calls through which playback code drives its screen: status signal, time bar
 * freezing, current time and reset, refresh button, search results, status text, progress bar and
 * snapshot outcome.
 */
package com.elvoro.iVMS.playback;

import java.util.Calendar;
import java.util.List;

public interface PlaybackCallback{
	public void setPlayBackStatus(int singal);
	public void setTimebarFrozen(boolean frozen);
	public void setTimeBarCurTime(Calendar time);
	public void resetTimeBarControl();
	public void showRefreshButton(boolean show);
	public void setSearchFileList(List<RecordFile> fileList);
	public void setPlayStatusText(String text);
	public void showProgressBar(boolean show);
	public void onCapturePictureFailed(String strFileName);
	public void onCapturePictureSucc(String strFileName);
}

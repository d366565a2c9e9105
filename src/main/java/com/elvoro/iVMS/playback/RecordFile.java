/*
 * Holds one recorded file's type and its start and stop times as returned by a search.
 */
package com.elvoro.iVMS.playback;

import java.util.Calendar;

public class RecordFile implements Comparable<RecordFile>{
	private int type = 0;
	private Calendar startTime = null;
	private Calendar stopTime = null;
	
	public RecordFile(int type, Calendar startTime, Calendar stopTime){
		this.type = type;
		this.startTime = startTime;
		this.stopTime = stopTime;
	}

	/**
	 * Orders by start time only, so sorting gives earliest-first; type and stop time play no part,
	 * and equal starts compare as equal.
	 */
	@Override
	public int compareTo(RecordFile another) {
		return startTime.compareTo(another.startTime);
	}
	
	public Calendar getStartTime() {
		return startTime;
	}
	public long getStartTimeInMillis(){
		return startTime.getTimeInMillis();
	}	

	public Calendar getStopTime() {
		return stopTime;
	}
	public long getStopTimeInMillis(){
		return stopTime.getTimeInMillis();
	}	

	public int getType() {
		return type;
	}
}

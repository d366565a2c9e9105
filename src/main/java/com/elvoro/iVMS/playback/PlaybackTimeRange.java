/*
 * Holds the time span used to search for recorded files and the current position of the playback
 * time bar. A static pair of calendars, shared by every instance, stores the default search start
 * and end. setDefaultSearchCalendar must run before any method that reads that pair, because the
 * array starts with null entries. The update methods keep the span between one minute and three
 * days by moving the opposite end. Each instance also owns a FileSearcher, whose start and stop
 * take precedence once both are set, and a scroll calendar for the time bar.
 */
package com.elvoro.iVMS.playback;

import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.ImageUtils;

public class PlaybackTimeRange {
	/**
	 * Three days is 259,200,000 ms, which still fits in int arithmetic before the widening to
	 * long.
	 */
	public static final long ONE_MINUTE_MS = (1 * 60 * 1000);
	public static final long THREE_DAYS_MS = (3 * 24 * 60 * 60 * 1000);
	/**
	 * Index 0 is the start and index 1 the end, shared by all instances.
	 */
	private static Calendar[] defaultSearchCalendars = new GregorianCalendar[2];//[开始时间，结束时间]
	public static final int SEARCH_RANGE_DAYS = 3;
			
	private static final String TAG = "TimeBarShowInfo";
	
	private final FileSearcher fileSearch = new FileSearcher();
	private Calendar scrollCalendar = Calendar.getInstance();
	
	private static Calendar[] getDefaultSearchCalendars() {
		return defaultSearchCalendars;
	}

	/**
	 * Expects [year, month, day, hour, minute] and passes every field after the year through
	 * ImageUtils.pad. The result is year-month-day, two spaces, then hour:minute.
	 */
	public static String createTimeString(int[] timeList) {
		String strYear = String.valueOf(timeList[0]);
		String strMonth = ImageUtils.pad(timeList[1]);
		String strDate = ImageUtils.pad(timeList[2]);
		String strHours = ImageUtils.pad(timeList[3]);
		String strMinute = ImageUtils.pad(timeList[4]);
		
		return strYear + "-" + strMonth + "-" + strDate+ "  " + strHours + ":" + strMinute;
	}
	
	//年、月、日、时、分
	public static int[][] getDefualtSearchTime() {
		// Row 0 is the start and row 1 the end; the month gets 1 added because Calendar.MONTH
		// counts from zero.
		int[][] timeList = new int[2][5];
		
		for (int index = 0; index < 2; index++) {
			timeList[index][0] = getDefaultSearchCalendars()[index].get(Calendar.YEAR);
			timeList[index][1] = getDefaultSearchCalendars()[index].get(Calendar.MONTH) + 1;
			timeList[index][2] = getDefaultSearchCalendars()[index].get(Calendar.DATE);
			timeList[index][3] = getDefaultSearchCalendars()[index].get(Calendar.HOUR_OF_DAY);
			timeList[index][4] = getDefaultSearchCalendars()[index].get(Calendar.MINUTE);
		}
		
		return timeList;
	}

	public static void initDefaultCalendarArray() {
	}
	
	public static void initDefualtCalendar(Calendar startCalendar, Calendar endCalendar) {
		// Copies milliseconds rather than references, so later edits to the caller's calendars
		// leave the shared defaults untouched.
		startCalendar.setTimeInMillis(getDefaultSearchCalendars()[0].getTimeInMillis());
		endCalendar.setTimeInMillis(getDefaultSearchCalendars()[1].getTimeInMillis());
	}
	
	public static void setDefaultSearchCalendar() {
		// The end is now; the start is the same minute three days earlier.
		getDefaultSearchCalendars()[1] = Calendar.getInstance();

		int year = getDefaultSearchCalendars()[1].get(Calendar.YEAR);
		int month =  getDefaultSearchCalendars()[1].get(Calendar.MONTH);
		int date =  getDefaultSearchCalendars()[1].get(Calendar.DATE);
		int hours = getDefaultSearchCalendars()[1].get(Calendar.HOUR_OF_DAY);
		int minite = getDefaultSearchCalendars()[1].get(Calendar.MINUTE);
		
		getDefaultSearchCalendars()[1].set(Calendar.MONTH, month);
		
		getDefaultSearchCalendars()[0] = Calendar.getInstance();
		// Calendar is lenient by default, so a day below 1 rolls into the previous month. For
		// example, day 2 minus 3 gives day -1, the second-to-last day of the prior month. Seconds
		// become 0, but milliseconds keep the getInstance value.
		getDefaultSearchCalendars()[0].set(year, month, date - SEARCH_RANGE_DAYS, hours, minite, 0);
	}
	
	public static void upDateDefaultSearchStartCalendar(int[] timeList) {
		getDefaultSearchCalendars()[0].set(Calendar.YEAR, timeList[0]);
		getDefaultSearchCalendars()[0].set(Calendar.MONTH, timeList[1]);
		getDefaultSearchCalendars()[0].set(Calendar.DATE, timeList[2]);
		getDefaultSearchCalendars()[0].set(Calendar.HOUR_OF_DAY, timeList[3]);
		getDefaultSearchCalendars()[0].set(Calendar.MINUTE, timeList[4]);
		getDefaultSearchCalendars()[0].set(Calendar.SECOND, 00);
		
		// Moving the start keeps the span legal by moving the end. A start four days before the
		// end pulls the end to start + 3 days; a start 30 s before the end pushes it to start + 1
		// minute.
		if (getDefaultSearchCalendars()[1].getTimeInMillis() - getDefaultSearchCalendars()[0].getTimeInMillis() > THREE_DAYS_MS) {
			getDefaultSearchCalendars()[1].setTimeInMillis(getDefaultSearchCalendars()[0].getTimeInMillis() + THREE_DAYS_MS);
		} else if (getDefaultSearchCalendars()[1].getTimeInMillis() - getDefaultSearchCalendars()[0].getTimeInMillis() < ONE_MINUTE_MS) {
			getDefaultSearchCalendars()[1].setTimeInMillis(getDefaultSearchCalendars()[0].getTimeInMillis() + ONE_MINUTE_MS);
		}
	}
	
	public static void upDateDefaultSearchStopCalendar(int[] timeList) {
		getDefaultSearchCalendars()[1].set(Calendar.YEAR, timeList[0]);
		getDefaultSearchCalendars()[1].set(Calendar.MONTH, timeList[1]);
		getDefaultSearchCalendars()[1].set(Calendar.DATE, timeList[2]);
		getDefaultSearchCalendars()[1].set(Calendar.HOUR_OF_DAY, timeList[3]);
		getDefaultSearchCalendars()[1].set(Calendar.MINUTE, timeList[4]);
		getDefaultSearchCalendars()[1].set(Calendar.SECOND, 00);
		
		// Mirrors the start update, but moves the start instead, to end minus 3 days or end minus
		// 1 minute.
		if (getDefaultSearchCalendars()[1].getTimeInMillis() - getDefaultSearchCalendars()[0].getTimeInMillis() > THREE_DAYS_MS) {
			getDefaultSearchCalendars()[0].setTimeInMillis(getDefaultSearchCalendars()[1].getTimeInMillis() - THREE_DAYS_MS);
		} else if (getDefaultSearchCalendars()[1].getTimeInMillis() - getDefaultSearchCalendars()[0].getTimeInMillis() < ONE_MINUTE_MS) {
			getDefaultSearchCalendars()[0].setTimeInMillis(getDefaultSearchCalendars()[1].getTimeInMillis() - ONE_MINUTE_MS);
		}
	}

	public FileSearcher getFileSearch() {
		return fileSearch;
	}

	public long getScrollTime() {
		return scrollCalendar.getTimeInMillis();
	}
	
	public Calendar getSearchFileStartTime() {
		// Falls back to the shared default unless the searcher has both ends. In that case the
		// returned object is the live shared calendar, so changing it changes the default.
		if (fileSearch.getStartCalendar() != null && fileSearch.getStopCalendar() != null) {
			return fileSearch.getStartCalendar();
		} else {
			return getDefaultSearchCalendars()[0];
		}
	}
	
	public Calendar getSearchFileStopTime() {
		if (fileSearch.getStartCalendar() != null && fileSearch.getStopCalendar() != null) {
			return fileSearch.getStopCalendar();
		} else {
			return getDefaultSearchCalendars()[1];
		}
	}
	
	public void setScrolllCalendarByCallBack(Calendar calendar) {
		// A null calendar leaves the position unchanged; otherwise only its time is copied.
		if (calendar != null) {
			scrollCalendar.setTimeInMillis(calendar.getTimeInMillis());
		}
	}
	
	public void updateDefaultScrollCalendar() {
		// Puts the time bar at the default search start.
		scrollCalendar.setTimeInMillis(getDefaultSearchCalendars()[0].getTimeInMillis());
	}
}

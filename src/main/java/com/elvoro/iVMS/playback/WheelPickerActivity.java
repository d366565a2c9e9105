/*
 * Shows five wheels for year, month, day, hour and minute, placed below a screen area the caller
 * describes, and reports each change at once. onCreate binds views, reads the starting time and
 * position from the intent, fills and positions the wheels, then attaches listeners, in that order
 * because each step uses what the earlier one set. When any wheel stops scrolling, the day is
 * pulled back to the last valid day of the chosen month. The time is then sent as an activity
 * result, to PlaybackTimeRange and to the static playback screen. Unless launched with the
 * playback-channel flag, the picker closes itself after 600 ms.
 */
package com.elvoro.iVMS.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.playback.widgets.OnWheelChangedListener;
import com.elvoro.iVMS.playback.widgets.OnWheelScrollListener;
import com.elvoro.iVMS.playback.widgets.WheelAdapter;
import com.elvoro.iVMS.playback.widgets.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelPickerActivity extends Activity{
	private static final String tag = "WheelPickerActivity";
	/**
	 * Must be assigned before any wheel stops scrolling, because sendResult calls refreshTimeRows
	 * on it with no null check.
	 */
	protected static PlayBackChannelActivity playBackChannelActivity;
	
	protected static final String requestTimeKey = "request_time";
	protected static final String startTimeKey = "is_start_time";
	protected static final String positionKey = "postion";
	
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	
	private RelativeLayout overlayLayout;
	private LinearLayout pickerLayout;
	
	/**
	 * selectedMonth is zero-based like the month wheel index, while selectedDay is one-based; hour
	 * and minute equal their wheel indices.
	 */
	private int selectedYear = 0;
	private int selectedMonth = 0;
	private int selectedDay = 0;
	private int selectedHour = 0;
	private int selectedMinute = 0;
	
	private boolean isStartTime = false;
	/**
	 * Written both by checkLeapYear and by its callers. It starts out for the current year, not
	 * the requested one, until a wheel stops scrolling.
	 */
	private boolean isLeapYear;
	private List<Integer> yearList;
	
	/**
	 * Back consumes the key and closes the picker; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		boolean result = true;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				closePicker();
				break;
			default:
				result = super.onKeyUp(keyCode, event);
				break;
		}
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheel_picker);
		
		bindViews();
		readIntentExtras();
		setupWheels();
		bindListeners();
		
	}
	
	private void bindListeners(){
		overlayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePicker();
			}
		});
		
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		};
		yearWheel.addChangingListener(changedListener);
		monthWheel.addChangingListener(changedListener);
		dayWheel.addChangingListener(changedListener);
		hourWheel.addChangingListener(changedListener);
		minuteWheel.addChangingListener(changedListener);
		
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Recomputed from the year wheel on every stop, so the month and day checks below
				// use the year now shown.
				isLeapYear = checkLeapYear(yearList.get(yearWheel.getCurrentItem()));
				
				// Only the wheel that stopped updates its own field, plus selectedDay where the
				// day is clamped.
				if(wheel.equals(yearWheel)){
					// Month index 1 is February and day index 28 is the 29th; in a common year it
					// moves to index 27, the 28th.
					if (1 == monthWheel.getCurrentItem() && 28 == dayWheel.getCurrentItem()) {
						if (!isLeapYear) {
							dayWheel.setCurrentItem(27, true);
							selectedDay = dayWheel.getCurrentItem()-1+1;
						}
					}
					selectedYear = yearList.get(yearWheel.getCurrentItem());
				}else if(wheel.equals(monthWheel)){
					// The subtracted offset depends on the starting day index so that the result
					// is the last valid day: from index 30 (the 31st), 30-3+1 = 28 in a common
					// year and 30-2+1 = 29 in a leap year.
					switch (monthWheel.getCurrentItem()) {
						case 1: {// 二月
							if (30 == dayWheel.getCurrentItem()) {
								if (isLeapYear) {
									dayWheel.setCurrentItem(28, true);
									selectedDay = dayWheel.getCurrentItem()-2+1;
								} else {
									dayWheel.setCurrentItem(27, true);
									selectedDay = dayWheel.getCurrentItem()-3+1;
								}
								
							} else if(29 == dayWheel.getCurrentItem()){
								if (isLeapYear) {
									dayWheel.setCurrentItem(28, true);
									selectedDay = dayWheel.getCurrentItem()-1+1;
								} else {
									dayWheel.setCurrentItem(27, true);
									selectedDay = dayWheel.getCurrentItem()-2+1;
								}
							} else if (28 == dayWheel.getCurrentItem()) {
								if (isLeapYear) {
									selectedDay = dayWheel.getCurrentItem()+1;
								} else {
									dayWheel.setCurrentItem(27, true);
									selectedDay = dayWheel.getCurrentItem()-1+1;
								}
							}
							break;
						}
						// Indices 3, 5, 8 and 10 are April, June, September and November, which
						// have 30 days; index 30 (the 31st) moves to 29, and 30-1+1 = 30.
						case 3:
						case 5:
						case 8:
						case 10: {
							// 三、五、八、十，最大三十日
							if (30 == dayWheel.getCurrentItem()) {
								dayWheel.setCurrentItem(29, true);
								selectedDay = dayWheel.getCurrentItem()-1+1;
							}
							break;
						}
					}
					selectedMonth = monthWheel.getCurrentItem();
				}else if(wheel.equals(dayWheel)){
					// The same month-length clamp as above, applied when the day itself moves; in
					// months with 31 days, index 30 gives day 31.
					if (30 == dayWheel.getCurrentItem()){
						if (1 == monthWheel.getCurrentItem()) {
							// 二月
							if (isLeapYear) {
								dayWheel.setCurrentItem(28, true);
								selectedDay = dayWheel.getCurrentItem()-2+1;
							} else {
								dayWheel.setCurrentItem(27, true);
								selectedDay = dayWheel.getCurrentItem()-3+1;
							}
						}else if(3 == monthWheel.getCurrentItem() || 
							 5 == monthWheel.getCurrentItem() ||
							 8 == monthWheel.getCurrentItem() ||
							 10 == monthWheel.getCurrentItem()){ 
							// 三、五、八、十，最大三十日
							dayWheel.setCurrentItem(29, true);
							selectedDay = dayWheel.getCurrentItem()-1+1;
						}else{
							selectedDay = dayWheel.getCurrentItem()+1;
						}
					}else if(29 == dayWheel.getCurrentItem()){
						if (1 == monthWheel.getCurrentItem()) {
							// 二月
							if (isLeapYear) {
								dayWheel.setCurrentItem(28, true);
								selectedDay = dayWheel.getCurrentItem()-1+1;
							} else {
								dayWheel.setCurrentItem(27, true);
								selectedDay = dayWheel.getCurrentItem()-2+1;
							}
						}else{
							selectedDay = dayWheel.getCurrentItem()+1;
						}
					}else if(28 == dayWheel.getCurrentItem()){
						// 二月，29日
						if (1 == monthWheel.getCurrentItem()) {
							if(isLeapYear){
								selectedDay = dayWheel.getCurrentItem()+1;
							}else{
								dayWheel.setCurrentItem(27, true);
								selectedDay = dayWheel.getCurrentItem()-1+1;
							}
						}else {
							selectedDay = dayWheel.getCurrentItem()+1;
						}
					}else {
						selectedDay = dayWheel.getCurrentItem()+1;
					}
				}else if(wheel.equals(hourWheel)){
					selectedHour = hourWheel.getCurrentItem();
				}else if(wheel.equals(minuteWheel)){
					selectedMinute = minuteWheel.getCurrentItem();
				}
				
				// Sent after every stop, so callers see each intermediate value rather than only a
				// final choice.
				sendResult();
			}
		};
		yearWheel.addScrollingListener(scrollListener);
		monthWheel.addScrollingListener(scrollListener);
		dayWheel.addScrollingListener(scrollListener);
		hourWheel.addScrollingListener(scrollListener);
		minuteWheel.addScrollingListener(scrollListener);		
	}
	
	private void bindViews(){
		yearWheel = (WheelView)findViewById(R.id.time_wheel_year);
		monthWheel = (WheelView)findViewById(R.id.time_wheel_month);
		dayWheel = (WheelView)findViewById(R.id.time_wheel_day);
		hourWheel = (WheelView)findViewById(R.id.time_wheel_hour);
		minuteWheel = (WheelView)findViewById(R.id.time_wheel_minute);
		
		overlayLayout = (RelativeLayout) findViewById(R.id.overlay_layout);
		pickerLayout = (LinearLayout) findViewById(R.id.picker_layout);
	}
	
	/**
	 * Expects a time array of at least five entries (year, one-based month, day, hour, minute) and
	 * a position array of at least four (left, top, width, height). The loops set the same values
	 * on every pass, and with an empty array they never run and the defaults of 0 stay.
	 */
	private void readIntentExtras(){
		Intent intent = getIntent();
		isStartTime = intent.getBooleanExtra(startTimeKey, false);
		int[] requestTime = intent.getIntArrayExtra(requestTimeKey);
		for(int i=0; i<requestTime.length; i++){
			selectedYear = requestTime[0];
			selectedMonth = requestTime[1]-1;
			selectedDay = requestTime[2];
			selectedHour = requestTime[3];
			selectedMinute = requestTime[4];
		}
		int[] layouts = intent.getIntArrayExtra(positionKey);
		int leftMargin = 0;
		int topMargin = 0;
		int layoutWidth = 0;
		int layoutheight = 0;
		for(int i=0; i<layouts.length; i++){
			leftMargin = layouts[0];
			topMargin = layouts[1];
			layoutWidth = layouts[2];
			layoutheight = layouts[3];
		}
		RelativeLayout.LayoutParams pickerLayoutParams = (RelativeLayout.LayoutParams)pickerLayout.getLayoutParams();
		pickerLayoutParams.leftMargin = leftMargin;
		// The picker's top edge is placed at the bottom of the given area; on non-tablets the
		// status bar height is subtracted from it.
		if (GlobalApplication.getInstance().isTablet()) {
			pickerLayoutParams.topMargin = topMargin+layoutheight;
		} else {
			pickerLayoutParams.topMargin = topMargin+layoutheight-GlobalApplication.getInstance().getStatusBarHeight();
		}
		
		pickerLayoutParams.width = layoutWidth;
		pickerLayout.setLayoutParams(pickerLayoutParams);
		
		boolean isFromMain = intent.getBooleanExtra(PlayBackChannelActivity.EXTRA_FROM_PLAYBACK_CHANNEL_ACTIVITY, false);
		Log.i(tag, "WheelPickerActivity isFromMain : "+isFromMain);
		// Launched without the flag, the activity only stays open until DelayedFinishTask ends.
		if(!isFromMain)
			new DelayedFinishTask().execute(null,null,null);
		// Clearing the flag on this intent means any later read of it takes the delayed-finish
		// path.
		intent.putExtra(PlayBackChannelActivity.EXTRA_FROM_PLAYBACK_CHANNEL_ACTIVITY, false);
	}
	
	private void setupWheels(){
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		isLeapYear = checkLeapYear(currentYear);
		// If the current year is Y, the list runs from Y-49 to Y+50, which is 100 entries; the
		// search loop below relies on that count.
		int minYear = currentYear-49 ;
		int maxYear = minYear+99;
		yearList = new ArrayList<Integer>();
		for(int i=minYear; i<maxYear+1; i++){
			yearList.add(i);
		}
		
		WheelAdapter yearAdapter = new WheelAdapter(yearList);
		yearWheel.setAdapter(yearAdapter);
		WheelAdapter monthAdapter = new WheelAdapter(1, 12, "%02d");
		monthWheel.setAdapter(monthAdapter);
		monthWheel.setCyclic(true);
		WheelAdapter dayAdapter = new WheelAdapter(1, 31, "%02d");
		dayWheel.setAdapter(dayAdapter);
		dayWheel.setCyclic(true);
		WheelAdapter hourAdapter = new WheelAdapter(0, 23, "%02d");
		hourWheel.setAdapter(hourAdapter);
		hourWheel.setCyclic(true);
		WheelAdapter minuteAdapter = new WheelAdapter(0, 59, "%02d");
		minuteWheel.setAdapter(minuteAdapter);
		minuteWheel.setCyclic(true);
		
		// If the requested year is outside the list, no match is found and the year wheel keeps
		// its initial item.
		for(int i=0; i<100; i++){
			if(yearList.get(i).equals(selectedYear)){
				yearWheel.setCurrentItem(i);
				break;
			}
		}
		monthWheel.setCurrentItem(selectedMonth);
		//selectedDay is 1-based, the wheel index is 0-based
		dayWheel.setCurrentItem(selectedDay-1);
		hourWheel.setCurrentItem(selectedHour);
		minuteWheel.setCurrentItem(selectedMinute);
	}
	
	private void closePicker(){
		finish();
	}
	
	/**
	 * Gregorian rule: 2000 is leap (divisible by 400), 1900 is not (divisible by 100 but not 400),
	 * and 1996 is (divisible by 4 only). The outcome is also stored in isLeapYear.
	 */
	private boolean checkLeapYear(int targetYear){		
		if (0 == targetYear % 400 || (0 == targetYear % 4 && 0 != targetYear % 100)){
			isLeapYear = true;
			return true;
		} else {
			isLeapYear = false;
			return false;
		}
	}
	
	/**
	 * Result code 1 carries the start flag and the five-value array. The same array updates the
	 * default start or stop calendar, chosen by isStartTime, and then the playback screen redraws
	 * its time rows.
	 */
	private void sendResult(){
		int result[] = {selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute};  
		Intent intent =new Intent();  
		intent.putExtra(startTimeKey,isStartTime);
		intent.putExtra(requestTimeKey, result);  
		setResult(1, intent);
		if(isStartTime)
			PlaybackTimeRange.upDateDefaultSearchStartCalendar(result);
		else
			PlaybackTimeRange.upDateDefaultSearchStopCalendar(result);
		playBackChannelActivity.refreshTimeRows();
	}
	
	/**
	 * Sleeps 600 ms off the main thread, then finishes the picker on the main thread.
	 */
	private class DelayedFinishTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			try {
				Thread.sleep(700-100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			WheelPickerActivity.this.finish();
		}
		
	}
}

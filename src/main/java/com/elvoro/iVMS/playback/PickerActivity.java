/*
 * Shows a date picker and a 24-hour time picker placed just below a screen rectangle given by the
 * caller, seeded from a {year, month, day, hour, minute} array in the launching intent. The picker
 * listeners keep five fields current. Tapping outside the picker area or releasing the back key
 * hands those fields back through backToMainActivity, which sets the activity result and writes
 * them into PlaybackTimeRange as the new default start or stop. Unless the launch intent carries
 * the playback-channel flag set to true, a background task closes the screen after 600 ms without
 * returning anything.
 */
package com.elvoro.iVMS.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.dratelix.smart.R;

public class PickerActivity extends Activity {

	private static final String TAG = "PickerActivity";
	/**
	 * Key for an int array read as {x, y, width, height} of the view the picker should sit under.
	 */
	public static final String EXTRA_POSITION = "postion";
	public static final String EXTRA_IS_START_TIME = "is_start_time";
	/**
	 * Key for an int array read as {year, month, day, hour, minute}, with the month one-based on
	 * input.
	 */
	public static final String EXTRA_REQUEST_TIME = "request_time";
	
	/**
	 * Current picker state, seeded in onCreate and overwritten by the picker listeners; mMonth is
	 * kept zero-based to match DatePicker.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private int mHour = 0;
	private int mMinute = 0;
	
	private boolean mIsStartTime = false;
	
	/**
	 * Packs the fields into {year, month, day, hour, minute}. The month is DatePicker's zero-based
	 * value, so March goes back as 2. The result code is always 1, and mIsStartTime chooses
	 * whether the start or the stop default in PlaybackTimeRange is overwritten before the screen
	 * finishes.
	 */
	private void backToMainActivity(){
		
		int[] datetime = {mYear,mMonth,mDay,mHour,mMinute};
		
		Log.i(TAG,"backToMainActivity mYear: "+mYear+" mMonth: "+mMonth+" mDay: "+mDay+" mHour: "+mHour);
		
		Intent intent = new Intent();
		intent.putExtra(EXTRA_IS_START_TIME,mIsStartTime);
		intent.putExtra(EXTRA_REQUEST_TIME,datetime);
		
		PickerActivity.this.setResult(1,intent);
		
		if(mIsStartTime){
			PlaybackTimeRange.upDateDefaultSearchStartCalendar(datetime);
		}else{
			PlaybackTimeRange.upDateDefaultSearchStopCalendar(datetime);
		}
		
		PickerActivity.this.finish();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_time_picker);
		
		Intent intent = this.getIntent();
		
		int x = 0,y = 0,w = 0,h = 0;
		
		mIsStartTime = intent.getBooleanExtra(EXTRA_IS_START_TIME, false);
		
		int[] tmpPositoins = intent.getIntArrayExtra(EXTRA_POSITION);
		for(int i = 0; i < tmpPositoins.length; i++ ){
			x = tmpPositoins[0];
			y = tmpPositoins[1];
			w = tmpPositoins[2];
			h = tmpPositoins[3];
		}
		
		int[] tmpRequestTime = intent.getIntArrayExtra(EXTRA_REQUEST_TIME);
		for(int i = 0; i < tmpRequestTime.length; i++ ){
			mYear = tmpRequestTime[0];
			// The incoming month is one-based and DatePicker needs it zero-based, so 3 (March)
			// becomes 2.
			mMonth = tmpRequestTime[1] -1;
			mDay = tmpRequestTime[2];
			mHour = tmpRequestTime[3];
			mMinute = tmpRequestTime[4];
		}
		
		Log.e(TAG,"mYear: "+mYear+" mMonth: "+mMonth+" mDay: "+mDay+" mHour: "+mHour+" mMinute: "+mMinute);
		
		RelativeLayout mBackground = (RelativeLayout)findViewById(R.id.bg);
		mBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToMainActivity();
			}
		});
		
		LinearLayout mLayout = (LinearLayout)findViewById(R.id.entry);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mLayout.getLayoutParams();
		// Anchors the picker's left edge and width to the caller's view and its top to that view's
		// bottom edge; bounds {40, 300, 200, 60} give left 40, top 360 and width 200.
		layoutParams.leftMargin=x;
		layoutParams.topMargin=y + h;
		layoutParams.width = w;
		mLayout.setLayoutParams(layoutParams); 
		// consume clicks on the picker area so they don't reach the background
		mLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		TimePicker timePicker=(TimePicker)findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);//setup the time to 24h
        timePicker.setCurrentHour(mHour);
        timePicker.setCurrentMinute(mMinute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
            public void onTimeChanged(TimePicker view, int hourOfDay,int minute) {
            	mHour = hourOfDay;
            	mMinute = minute;
            }
		});
		
		DatePicker datePicker = (DatePicker) findViewById(R.id.date_picker);
		datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
	       	 @Override
	       	 public void onDateChanged(DatePicker dp, int year, int month, int dayOfMonth) {
	       		 mYear = year;
	       		 mMonth = month;
	       		 mDay = dayOfMonth;
	       	 }
        });   
		
		boolean isFromMain = intent.getBooleanExtra(PlayBackChannelActivity.EXTRA_FROM_PLAYBACK_CHANNEL_ACTIVITY, false);
		Log.i(TAG, "PickerActivity isFromMain : "+isFromMain);
		// Without the flag, the screen closes itself after 600 ms through FinishDelayTask.
		if(!isFromMain){
			new FinishDelayTask().execute(null,null,null);
		}
		
		// Clears the flag on the intent this activity holds, so later getIntent reads see false.
		intent.putExtra(PlayBackChannelActivity.EXTRA_FROM_PLAYBACK_CHANNEL_ACTIVITY, false);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		
		switch(keyCode){
			// Back returns the picked time just as a background tap does; returning true consumes
			// the key so the default back handling does not also run.
			case KeyEvent.KEYCODE_BACK:{
				backToMainActivity();
				result = true;
				break;
			}
			default:{
				result = super.onKeyUp(keyCode, event);
				break;
			}
		}
		return result;
	}
	
	/**
	 * Sleeps off the UI thread, then finishes on it. It skips backToMainActivity, so no result is
	 * set and PlaybackTimeRange is left unchanged.
	 */
	private class FinishDelayTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			try{
				Thread.sleep(600);
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			PickerActivity.this.finish();
		}
	}
}

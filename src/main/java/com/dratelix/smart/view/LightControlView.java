/*
 * Shows a control panel for one lamp. The constructor loads DeviceNetInfo rows with the given SQL
 * and inflates the given layout, then initViews wires the buttons and the seek bar. Only the first
 * row is ever used, so the query must return at least one row. Type 4 shows the dimming layout
 * with a 0 to 100 seek bar, and other types show the on/off layout. Every control calls
 * JNI.ctrlLamp with the row's object1, a level, 0 and netId * 256 + devId, and updateUI re-reads
 * the row to refresh the display.
 */
package com.dratelix.smart.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.smarthome.SmartApplication;
import com.smarthome.communicate.JNI;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceNetInfo;
import unnamed.UiUpdater;

public class LightControlView extends LinearLayout implements UiUpdater{
	
	private String logTag = "PAControlView";

	ImageView lightImage;

	ImageView dimImage;
	ImageView brightImage;

	SeekBar brightnessSeekBar;

	TextView progressText;

	LinearLayout lightLayout;
	LinearLayout dimmingLayout;
	Button openButton;
	Button closeButton;

	Context context;
	View rootView;

	List<DeviceNetInfo> deviceList = new ArrayList<DeviceNetInfo>();

	String querySql ="";

	public LightControlView(Context context ,String sql,int layoutID) {
		super(context);

		this.context = context;

		if(rootView == null){
			rootView = LayoutInflater.from(this.context).inflate(layoutID, null);
		}

		querySql = sql;

		deviceList = SmartApplication.database.getHDLDeviceInfo(querySql);

		initViews();

		addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private void initViews(){
		dimmingLayout = (LinearLayout) rootView.findViewById(R.id.dimmingLayout);
		lightLayout = (LinearLayout) rootView.findViewById(R.id.lightLayout);
		progressText = (TextView) rootView.findViewById(R.id.textProgress);
		dimImage = (ImageView) rootView.findViewById(R.id.img_drak);
		brightImage = (ImageView) rootView.findViewById(R.id.img_bright);
		dimImage.setOnClickListener(clickListener);
		brightImage.setOnClickListener(clickListener);
		lightImage = (ImageView) rootView.findViewById(R.id.img_light);
		openButton = (Button) rootView.findViewById(R.id.btn_open);
		closeButton = (Button) rootView.findViewById(R.id.btn_close);
		openButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		brightnessSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar1);
		brightnessSeekBar.setMax(100);
		// The seek bar listener is attached only afterwards, so the percentage text is set by hand
		// here.
		brightnessSeekBar.setProgress(deviceList.get(0).getObject2());
		progressText.setText(deviceList.get(0).getObject2() + "%");
		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				progressText.setText(seekBar.getProgress() + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A command goes out once per gesture, when the finger lifts, rather than on every
				// progress step.
				Log.i("BtnItemAdapter", "arg0.getProgress()=" + seekBar.getProgress());

				int type =  deviceList.get(0).getObject1();
				int progress = seekBar.getProgress();
				// With netId 2 and devId 5 the last argument is 2 * 256 + 5 = 517.
				int channel = deviceList.get(0).getNetId() * 256;

				JNI.ctrlLamp(type, progress, 0, channel + deviceList.get(0).getDevId());
			}
		});

		// 类型4为调光灯，显示调光布局
		if(deviceList.get(0).getType() == 4){
			dimmingLayout.setVisibility(View.VISIBLE);
			lightLayout.setVisibility(View.GONE);
		}else{
			dimmingLayout.setVisibility(View.GONE);
			lightLayout.setVisibility(View.VISIBLE);
		}

		updateUI();
	}


	@Override
	public void updateUI() {
		// An empty query, or a query that finds no row any more, skips the refresh and keeps the
		// current list.
		if(!querySql.equals("")){
			List<DeviceNetInfo> rows =SmartApplication.database.getHDLDeviceInfo(querySql);

			if(rows.size()>0){
				deviceList = rows;
				// A dimmer refreshes the seek bar and its text; any other type shows the open bulb
				// for a nonzero object2 and the closed bulb for 0.
				if(brightnessSeekBar != null && deviceList.get(0).getType()==4){
					Log.i(logTag, "progress = " + deviceList.get(0).getObject2());

					progressText.setText(deviceList.get(0).getObject2() +"%");
					brightnessSeekBar.setProgress(deviceList.get(0).getObject2());

				}else{

					if(deviceList.get(0).getObject2() != 0){
						lightImage.setImageResource(R.drawable.light_open);

					}else{
						lightImage.setImageResource(R.drawable.light_close);
					}

				}
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initViews attaches it.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(v == openButton){
				int type =  deviceList.get(0).getObject1();
				int channel = deviceList.get(0).getNetId() * 256;

				JNI.ctrlLamp(type, 100, 0, channel + deviceList.get(0).getDevId());

			}else if(v == closeButton){
				int type =  deviceList.get(0).getObject1();
				int channel = deviceList.get(0).getNetId() * 256;

				JNI.ctrlLamp(type, 0, 0, channel + deviceList.get(0).getDevId());

			}else if(v == dimImage){

				// Moving the bar in code does not reach onStopTrackingTouch, so the matching
				// command is sent here directly.
				brightnessSeekBar.setProgress(0);

				int type =  deviceList.get(0).getObject1();
				int channel = deviceList.get(0).getNetId() * 256;

				JNI.ctrlLamp(type, 0, 0, channel + deviceList.get(0).getDevId());


			}else if(v == brightImage){

				brightnessSeekBar.setProgress(100);

				int type =  deviceList.get(0).getObject1();
				int channel = deviceList.get(0).getNetId() * 256;

				JNI.ctrlLamp(type, 100, 0, channel + deviceList.get(0).getDevId());

			}

		}
	};
}

/*
 * Curtain panel for product 1. Each button sends the first row whose object2 matches its action: 1
 * open, 2 close, 0 stop. Two disabled seek bars animate toward target through a Handler.
 * stepRunnable moves them STEP at a time every STEP_DELAY ms until they reach it. flag gates the
 * animation; stop or PopupControlView.updateControlView calls setFlag(false) to halt it.
 */
package com.dratelix.smart.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dratelix.smart.R;
import com.smarthome.SmartApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DeviceNetInfo;
import unnamed.ProviderRouter;

/**
 * 窗帘控制界面（产品1）：开、关、停，两个进度条表示左右两半窗帘的开合
 */
public class CurtainControlView extends LinearLayout {

	private static final int STEP = 5;// 每次动画移动的进度
	private static final int STEP_DELAY = 100;// 动画间隔（毫秒）

	Context context;
	View rootView;
	SeekBar leftSeek;
	SeekBar rightSeek;
	View openButton;
	View closeButton;
	View stopButton;
	// 窗帘对象行：object2为1开、2关、0停
	List<DeviceNetInfo> deviceList = new ArrayList<DeviceNetInfo>();
	boolean flag = false;// 动画是否在运行
	int target = 0;// 动画的目标进度
	Handler handler = new Handler();

	public CurtainControlView(Context context, String sql, int layoutId) {
		super(context);
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(layoutId, null);
		deviceList = SmartApplication.database.getHDLDeviceInfo(sql);

		leftSeek = (SeekBar) rootView.findViewById(R.id.seek1);
		rightSeek = (SeekBar) rootView.findViewById(R.id.seek2);
		openButton = rootView.findViewById(R.id.btn_open);
		closeButton = rootView.findViewById(R.id.btn_close);
		stopButton = rootView.findViewById(R.id.btn_stop);
		leftSeek.setMax(100);
		rightSeek.setMax(100);
		// 进度表示窗帘的闭合程度，100为全关
		int progress = AppUtils.curtainOpen ? 0 : 100;
		leftSeek.setProgress(progress);
		rightSeek.setProgress(progress);
		leftSeek.setEnabled(false);
		rightSeek.setEnabled(false);

		openButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		stopButton.setOnClickListener(clickListener);
		addView(rootView);
	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == openButton) {
				sendCommand(1);
				// target is set before setFlag so the first step already moves toward it. The
				// animation runs even when no row matches the command.
				target = 0;
				setFlag(true);
			} else if (v == closeButton) {
				sendCommand(2);
				target = 100;
				setFlag(true);
			} else if (v == stopButton) {
				sendCommand(0);
				setFlag(false);
			}
		}
	};

	private void sendCommand(int action) {
		for (DeviceNetInfo row : deviceList) {
			if (row.getObject2() == action) {
				ProviderRouter.createProduct(AppUtils.currentProduct).onCtrlDevice(row);
				break;
			}
		}
	}

	/**
	 * 启动或停止窗帘开合动画
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
		// Pending steps are removed first, so repeated clicks never run two step chains at double
		// speed.
		handler.removeCallbacks(stepRunnable);
		if (flag) {
			handler.postDelayed(stepRunnable, STEP_DELAY);
		}
	}

	Runnable stepRunnable = new Runnable() {
		@Override
		public void run() {
			if (!flag) {
				return;
			}
			// Only the left bar is read, since both bars are always set to the same value.
			int progress = leftSeek.getProgress();
			// Example: from 100 toward 0 the bars go 95, 90 … 0, 20 steps or about 2 s. From 37
			// toward 100 they go 42 … 97, then min clamps the last step to 100.
			if (progress < target) {
				progress = Math.min(target, progress + STEP);
			} else if (progress > target) {
				progress = Math.max(target, progress - STEP);
			}
			leftSeek.setProgress(progress);
			rightSeek.setProgress(progress);
			// At the target no further step is posted and flag is cleared.
			if (progress == target) {
				flag = false;
			} else {
				handler.postDelayed(this, STEP_DELAY);
			}
		}
	};
}

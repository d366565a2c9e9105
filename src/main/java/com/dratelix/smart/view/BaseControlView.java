/*
 * Base for button panels where the i-th button sends the i-th DeviceNetInfo in deviceList. The
 * constructor only inflates the layout and does not add rootView. initViews, initArrays, filling
 * deviceList and adding rootView must all happen elsewhere, and buttons get click listeners only
 * in initArrays. The power look comes from global AppUtils flags, chosen by the deviceType given
 * to setType, which refreshes at once.
 */
package com.dratelix.smart.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dratelix.smart.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DeviceNetInfo;
import unnamed.ProviderRouter;
import unnamed.UiUpdater;

/**
 * 按钮式设备控制界面的基类：第i个按钮发送deviceList中的第i条命令
 */
public class BaseControlView extends LinearLayout implements UiUpdater {

	protected Context context;
	protected View rootView;// 控制界面的根View
	protected List<DeviceNetInfo> deviceList = new ArrayList<DeviceNetInfo>();// 按按钮顺序排列的控制命令
	protected View[] buttons;// 按钮控件，与命令一一对应
	protected String[] labels;// 按钮文字的字符串资源名
	protected View openButton;// 开关机按钮
	protected int deviceType;// 设备类型，决定开关机状态

	public BaseControlView(Context context, int layoutId) {
		super(context);
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(layoutId, null);
	}

	/**
	 * 绑定界面中的公共控件
	 */
	protected void initViews() {
		openButton = rootView.findViewById(R.id.btn_open);
	}

	/**
	 * @param textArrayId 按钮文字（字符串资源名）数组
	 * @param idArrayId   按钮控件ID名数组，与文字数组及命令列表按位置对应
	 */
	protected void initArrays(int textArrayId, int idArrayId) {
		String pkName = context.getApplicationInfo().packageName;
		labels = context.getResources().getStringArray(textArrayId);
		String[] ids = AppUtils.arrayString(context, idArrayId);
		// Labels, id names and deviceList entries pair up by index. Every id name must resolve to
		// a view in rootView.
		buttons = new View[labels.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = rootView.findViewById(context.getResources()
					.getIdentifier(ids[i], "id", pkName));
			if (buttons[i] instanceof Button) {
				((Button) buttons[i]).setText(AppUtils.getString(context, labels[i]));
			}
			buttons[i].setOnClickListener(clickListener);
		}
	}

	public void setType(int deviceType) {
		this.deviceType = deviceType;
		updateUI();
	}

	/**
	 * 按设备类型刷新开关机按钮状态
	 */
	@Override
	public void updateUI() {
		// Before initViews, or in a layout without btn_open, this does nothing.
		if (openButton == null) {
			return;
		}
		boolean isOpen = false;
		// Types not listed here show the power button as off.
		switch (deviceType) {
		case 5:
			isOpen = AppUtils.dvdOpen;
			break;
		case 8:
			isOpen = AppUtils.mediaOpen;
			break;
		case 9:
			isOpen = AppUtils.paOpen;
			break;
		case 12:
			isOpen = AppUtils.hdPlayerOpen;
			break;
		case 13:
			isOpen = AppUtils.tyjOpen;
			break;
		default:
			break;
		}
		AppUtils.updateUI(openButton, isOpen);
	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < buttons.length; i++) {
				if (v == buttons[i]) {
					// 没有对应命令行的按钮不发送
					if (i < deviceList.size()) {
						ProviderRouter.createProduct(AppUtils.currentProduct)
								.onCtrlDevice(deviceList.get(i));
					}
					break;
				}
			}
		}
	};
}

/*
 * Builds one panel by passing the layout to BaseControlView, loading its device rows with the
 * given query, and setting up views and arrays before it adds the root view.
 */
package com.dratelix.smart.view;

import android.content.Context;

import com.smarthome.SmartApplication;

/**
 * DVD、功放、投影仪、高清播放器的控制界面（产品1）
 */
public class SwitchControlView extends BaseControlView {

	public SwitchControlView(Context context, String sql, int layoutId,
			int textArrayId, int idArrayId) {
		super(context, layoutId);
		// 每行依次为 subnet,devid,dtype,object1,object2，行序即按钮顺序
		deviceList = SmartApplication.database.getHDLDeviceInfo(sql);
		initViews();
		initArrays(textArrayId, idArrayId);
		addView(rootView);
	}
}

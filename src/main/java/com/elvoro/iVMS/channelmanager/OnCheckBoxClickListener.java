/*
 * Callback for tree checkbox taps, with row kind, group index and state.
 */
package com.elvoro.iVMS.channelmanager;

/**
 * 设备树上CheckBox图标点击事件接口
 */
public interface OnCheckBoxClickListener {
	public void onCheckBoxClick(boolean isGroup, int groupNumber, int checkBoxType);
}

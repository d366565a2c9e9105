/*
 * Shows a popup menu at the top right of the activity's decor view as soon as it is built. Each of
 * the three items closes the popup and passes the clicked view to MainActivity.onMenuClick, so the
 * context must be a MainActivity.
 */
package com.dratelix.smart.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dratelix.smart.R;
import com.smarthome.MainActivity;

/**
 * 主界面的菜单：关于、升级、退出
 */
public class MenuPopup {

	private PopupWindow popupWindow;

	public MenuPopup(final Context context) {
		View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.menu_view, null);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// popupWindow is assigned in the constructor before any click can happen. The menu
				// closes before the activity handles the item.
				popupWindow.dismiss();
				((MainActivity) context).onMenuClick(v);
			}
		};
		contentView.findViewById(R.id.app_info).setOnClickListener(clickListener);
		contentView.findViewById(R.id.app_update).setOnClickListener(clickListener);
		contentView.findViewById(R.id.app_exit).setOnClickListener(clickListener);

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a touch outside the popup close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 需要背景才能点击外部关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.popmenu_anim_style);
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
				Gravity.TOP | Gravity.RIGHT, 0, 0);
	}
}

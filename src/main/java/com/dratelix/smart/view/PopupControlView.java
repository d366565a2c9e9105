/*
 * Frame holding a device's control panel inside popup_view: a title with the item name, the
 * current product's control view and close buttons. A control view that implements UiUpdater is
 * registered with MainActivity for refreshes. updateControlView unregisters it and stops a curtain
 * animation, and must run before the panel is replaced or closed; dimiss does that and then hides
 * the parent. Dragging the title moves the parent sideways through its left margin, kept within
 * the screen. The context must be a MainActivity.
 */
package com.dratelix.smart.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.smarthome.MainActivity;

import unnamed.AppUtils;
import unnamed.MenuItem;
import unnamed.ProviderRouter;
import unnamed.UiUpdater;

/**
 * 主界面中点击设备后在popup_view内显示的设备控制面板
 */
public class PopupControlView extends FrameLayout {

	public int itemIndex;// 面板对应的设备在主界面列表中的位置

	private Context context;
	private View rootView;
	private View controlView;// 设备的控制界面
	private View closeLeft;
	private View closeRight;
	private int side = 2;// 1:面板在左侧 2:面板在右侧

	public PopupControlView(Context context, View itemView, MenuItem item) {
		super(context);
		this.context = context;
		rootView = ((Activity) context).getLayoutInflater().inflate(R.layout.popup_view, null);
		TextView titleView = (TextView) rootView.findViewById(R.id.popup_title);
		titleView.setText(item.getName());
		titleView.setOnTouchListener(dragListener);
		LinearLayout linear = (LinearLayout) rootView.findViewById(R.id.linear);

		// The product may return null, and then the panel shows only its title and close controls.
		controlView = ProviderRouter.createProduct(AppUtils.currentProduct).getControlView(context, item);
		if (controlView != null) {
			linear.addView(controlView);
			if (controlView instanceof UiUpdater) {
				((MainActivity) context).setUpdateUIListener((UiUpdater) controlView);
			}
		}

		closeLeft = rootView.findViewById(R.id.close_left);
		closeRight = rootView.findViewById(R.id.close_right);
		rootView.findViewById(R.id.delete).setOnClickListener(closeListener);
		closeLeft.setOnClickListener(closeListener);
		closeRight.setOnClickListener(closeListener);
		// New panels start on the right-hand side.
		setGravity(side);

		addView(rootView, new FrameLayout.LayoutParams(AppUtils.getWidth(context, 450),
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public int getGravity() {
		return side;
	}

	/**
	 * @param gravity 1:面板在左侧，显示向左收起的图标；2:面板在右侧，显示向右收起的图标
	 */
	public void setGravity(int gravity) {
		side = gravity;
		// Exactly one collapse icon is visible, matching the side.
		closeLeft.setVisibility(gravity == 1 ? VISIBLE : GONE);
		closeRight.setVisibility(gravity == 1 ? GONE : VISIBLE);
	}

	/**
	 * 关闭面板
	 */
	public void dimiss() {
		updateControlView();
		if (getParent() != null) {
			((View) getParent()).setVisibility(GONE);
		}
	}

	/**
	 * 面板被替换或关闭前，清理当前的控制界面
	 */
	public void updateControlView() {
		((MainActivity) context).setUpdateUIListener(null);
		// Stops the curtain animation so its handler does not keep stepping after the panel is
		// gone.
		if (controlView instanceof CurtainControlView) {
			((CurtainControlView) controlView).setFlag(false);
		}
	}

	OnClickListener closeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			((MainActivity) context).hidePopupViews(v);
		}
	};

	/**
	 * 按住标题栏左右拖动面板
	 */
	OnTouchListener dragListener = new OnTouchListener() {
		int startX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The drag moves the parent, not this view; with no parent the event is not consumed.
			View panel = (View) getParent();
			if (panel == null) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = (int) event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				int screenWidth = AppUtils.getScreen(context)[0];
				// Example: parent left 100 and a 30 px move to the right give 130, clamped to
				// 0..screenWidth-panelWidth. startX is reset after each move, so every move is
				// relative to the last one.
				int left = panel.getLeft() + (int) event.getRawX() - startX;
				left = Math.max(0, Math.min(left, screenWidth - panel.getWidth()));
				// Fresh params keep the current width and place the panel only by its left margin.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						panel.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(left, 0, 0, 0);
				panel.setLayoutParams(lp);
				startX = (int) event.getRawX();
				break;
			}
			// Every event is consumed, so the title keeps receiving the whole gesture.
			return true;
		}
	};
}

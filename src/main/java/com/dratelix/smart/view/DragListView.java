/*
 * Reorders list rows by dragging a row's handle (R.id.drag_list_item_image). A down on or just
 * left of the handle snapshots the row into a WindowManager overlay. Move events slide the overlay
 * vertically, track the row under the finger, call the SceneDeviceAdapter's update to move the
 * entry, and auto-scroll in the top and bottom thirds. Release or cancel removes the overlay, and
 * onDrop clears the adapter's dragging flag and refreshes the list. setLock(true) blocks new drags
 * and the drag handling in onTouchEvent.
 */
package com.dratelix.smart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratelix.smart.R;

import unnamed.SceneDeviceAdapter;

/**
 * 
 * @Classname: DragListView
 */
public class DragListView extends ListView {

	private static final int DRAG_FLAG = 1; // 状态为拖动还是选择

	private WindowManager windowManager; // 正在拖动item的windownManager
	private WindowManager.LayoutParams dragLayoutParams; // item布局参数
	private ImageView dragImageView; // 正在拖动的item

	private int downPosition; // 按下时的item位置
	private int lastPosition; // 上一次拖动到的item位置
	private int currentPosition; // 当前item的位置
	/**
	 * A down at y 250 on a row whose top is 200 gives 50, so the overlay keeps the finger at the
	 * same spot on the row.
	 */
	private int touchOffsetY; // 手指按下时，和相应item的边界的Y偏移
	/**
	 * Adding these to view coordinates gives screen coordinates for the overlay window.
	 */
	private int rawOffsetY; // 手指按下时相对于 绝对坐标的Y偏移  rawY-y
	private int rawOffsetX; // 手指按下时相对于 绝对坐标的X偏移  rawX-x
	private int touchSlop; // 系统认为拖动的最小距离
	/**
	 * Set to a third and two thirds of the list height when a drag starts; a finger outside them
	 * scrolls the list.
	 */
	private int upperScrollBound; // 上边界是否开始滚动
	private int lowerScrollBound; // 下边界是否开始滚动
	private int scrollSpeed; // 自动滚动的距离
	private boolean locked;

	public void setLock(boolean isLock) {
		locked = isLock;
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !locked) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			currentPosition = downPosition = lastPosition = pointToPosition(x,
					y);
			if (currentPosition == INVALID_POSITION) {
				return super.onInterceptTouchEvent(ev);
			}
			ViewGroup item = (ViewGroup) getChildAt(currentPosition
					- getFirstVisiblePosition());
			touchOffsetY = y - item.getTop();
			rawOffsetY = (int) (ev.getRawY() - y);
			rawOffsetX = (int) (ev.getRawX() - x);
			View dragger = item.findViewById(R.id.drag_list_item_image);
			// 判断是否选取item中的拖动按钮
			if (dragger != null && x > dragger.getLeft() - 20) {
				if (DRAG_FLAG == 1) {
					upperScrollBound = getHeight() / 3;
					lowerScrollBound = getHeight() * 2 / 3;
					// The row is painted black before capture so the snapshot has an opaque
					// background.
					item.setBackgroundColor(Color.BLACK);
					item.setDrawingCacheEnabled(true);
					Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());
					showDragImage(bm, y);
				}
			}
		} else {
			return super.onInterceptTouchEvent(ev);
		}
		// The down is never intercepted, so children still receive it; the drag continues in
		// onTouchEvent once the overlay exists.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (dragImageView != null && currentPosition != INVALID_POSITION
				&& !locked) {
			int action = ev.getAction();
			switch (action) {
			// A cancelled gesture ends the drag as a release does, so the overlay goes away.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				int upY = (int) ev.getY();
				stopDrag();
				onDrop(upY);
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) ev.getY();
				onDrag(moveY);
				break;
			}
			// Consuming every event during a drag keeps ListView from scrolling or clicking on it.
			handled = true;
		} else {
			handled = super.onTouchEvent(ev);
		}
		return handled;
	}

	/**
	 * 在点击item的Y位置显示正在拖动的item
	 */
	private void showDragImage(Bitmap bm, int y) {
		stopDrag();
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP;
		dragLayoutParams.x = rawOffsetX;
		// Puts the snapshot's top where the row's top is on screen: y 250, rawOffsetY 100 and
		// touchOffsetY 50 give 300.
		dragLayoutParams.y = y + rawOffsetY - touchOffsetY;
		dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The overlay is neither focusable nor touchable, so it never takes the touches that drive
		// the drag.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		dragLayoutParams.windowAnimations = 0;

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(iv, dragLayoutParams);
		dragImageView = iv;
	}

	/**
	 * 拖动item方法
	 * 
	 * @param y
	 *            触摸屏幕的Y点
	 */
	public void onDrag(int y) {
		int drag_top = y - touchOffsetY;
		// The overlay stops following once its top would go above the list's top.
		if (dragImageView != null && drag_top >= 0) {
			dragLayoutParams.alpha = 0.5f;
			dragLayoutParams.y = y + rawOffsetY - touchOffsetY;
			windowManager.updateViewLayout(dragImageView, dragLayoutParams);
		}
		 // An x of 0 finds the row at this height whatever the finger's horizontal position.
		 int tempPosition = pointToPosition(0, y);
		 if(tempPosition !=INVALID_POSITION){
		 currentPosition = tempPosition;
		 }
		
		updateDragPosition(y);
		// 判断是否滚动
		doScroller(y);
	}

	/**
	 * 自动滚动ListView
	 * 
	 * @param y
	 */
	public void doScroller(int y) {
		// Speed grows by one pixel per 10 pixels past a bound: with bounds 300 and 600, y 100
		// gives +21 and y 800 gives -20. The row under the finger is then placed that far from its
		// current top.
		if (y < upperScrollBound) {
			scrollSpeed = (upperScrollBound - y) / 10 + 1;
		} else if (y > lowerScrollBound) {
			scrollSpeed = -(y - lowerScrollBound + 1) / 10;
		} else {
			scrollSpeed = 0;
		}
		View view = getChildAt(currentPosition
				- getFirstVisiblePosition());
		setSelectionFromTop(currentPosition, view.getTop() + scrollSpeed);
	}

	/**
	 * 停止拖动
	 */
	public void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	/**
	 * 改变当前位置为已拖动item位置
	 * 
	 * @param y
	 */
	private void updateDragPosition(int y) {
		// The entry is moved to the position found in onDrag before that position is recomputed,
		// so each call applies the previous step's target. Positions at or past the adapter count
		// are ignored.
		if (currentPosition < getAdapter().getCount()) {
			SceneDeviceAdapter adapter = (SceneDeviceAdapter) getAdapter();
			adapter.dragging = true;
			if (currentPosition != lastPosition) {
				adapter.update(lastPosition, currentPosition);
				lastPosition = currentPosition;
			}
		}

		int tempPosition = pointToPosition(0, y);
		if (tempPosition != INVALID_POSITION) {
			currentPosition = tempPosition;
		}

		// Points above the first visible row clamp to that row, and points below the last visible
		// row clamp to it, so doScroller always finds the row's view on screen.
		if (y < getChildAt(0).getTop()) {
			currentPosition = getFirstVisiblePosition();
		} else if (y > getChildAt(getChildCount() - 1).getBottom()) {
			currentPosition = getLastVisiblePosition();
		}
	}

	/**
	 * 当item拖动停止时的操作
	 * 
	 * @param y
	 *            触摸Y点坐标
	 */
	public void onDrop(int y) {
		// Only the adapter state changes here, because the dragged entry was already moved during
		// onDrag.
		if (currentPosition < getAdapter().getCount()) {
			Log.i("DragListView", "onDrop");
			
			SceneDeviceAdapter adapter = (SceneDeviceAdapter) getAdapter();
			adapter.dragging = false;
			adapter.notifyDataSetChanged();
		}
	}

}

/*
 * Turns a long press on a grid cell into a drag that can cross pages. Each ACTION_DOWN installs a
 * long-click listener that snapshots the cell's R.id.textVersion child and floats the image in a
 * WindowManager overlay. onTouchEvent moves that overlay, and moveDragImage asks the page listener
 * to flip pages when the finger rests near an edge, counting the pages crossed in moveNum. On
 * release, dropItem either swaps the two cells in the DeviceGridAdapter or hands from, to and
 * moveNum to the item change listener. The static AppUtils.isDragging and AppState paging fields
 * carry this state outside the class.
 */
package com.dratelix.smart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dratelix.smart.R;

import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.DeviceGridAdapter;

public class DragGrid extends GridView {
	boolean isQiDong = false;

	public void setLongFlag(boolean temp) {
		this.isQiDong = temp;
	}

	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	private ImageView dragImageView;
	ViewGroup dragItemView;
	private int dragItemWidth;
	private int dragItemHeight;
	/**
	 * Both positions start at the pressed cell, and toPosition keeps its last value when the drop
	 * point hits no cell.
	 */
	private int fromPosition,toPosition;
	private OnItemChangeListener itemChangeListener;
	private OnPageChangeListener pageListener;
	/**
	 * Signed count of pages crossed since the drag began; drop and cancel reset it to 0.
	 */
	int moveNum;
	/**
	 * Consecutive move events spent in an edge band; a flip needs six in a row.
	 */
	int edgeHoldCount = 0;

	public interface OnItemChangeListener {
		public void change(int fromPosition, int toPosition, int moveNum);
	}

	public interface OnPageChangeListener {
		public void page(int newPage);
	}

	public DragGrid(Context context) {
		super(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds the listener to this down event, then gives GridView's normal intercept answer, so the
	 * down itself is not taken from the children.
	 */
	public boolean setOnItemLongClickListener(final MotionEvent ev) {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppUtils.isDragging = true;

				int x = (int) ev.getX();
				int y = (int) ev.getY();
				fromPosition = toPosition = position;
				System.out.println(fromPosition + "--" + position);
				// Children are indexed from the first visible cell: position 12 with first visible
				// 8 gives child 4.
				dragItemView = (ViewGroup) getChildAt(fromPosition
						- getFirstVisiblePosition());
				dragItemHeight = dragItemView.getHeight();
				dragItemWidth = dragItemView.getWidth();
				dragItemView.destroyDrawingCache();
				dragItemView.setDrawingCacheEnabled(true);		
				View dragger = dragItemView.findViewById(R.id.textVersion);
				if (dragger != null) {
					dragger.destroyDrawingCache();
					dragger.setDrawingCacheEnabled(true);
					if (dragger.getDrawingCache() != null) {
						Bitmap bm = Bitmap.createBitmap(dragger
								.getDrawingCache());
						showDragImage(bm, x, y);
					} else {
						// Without a snapshot there is nothing to drag, so the flag set above is
						// cleared again.
						AppUtils.isDragging = false;
					}
				} else {
					AppUtils.isDragging = false;
				}
				return false;
			}
		});
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return setOnItemLongClickListener(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	/********** 显示拖动图像 ***********/
	private void showDragImage(Bitmap bm, int x, int y) {
		// Hides the original child so only the floating copy shows it, and removes any older
		// overlay so at most one exists. It then centres the copy on the touch point: x 300 with a
		// 200-pixel-wide cell gives a left edge of 200.
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		View dragger = dragItemView.findViewById(R.id.textVersion);
		if (dragger != null) {
			dragger.setVisibility(View.GONE);
		}
		removeDragImage();
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		dragLayoutParams.x = x - dragItemWidth/2;
		dragLayoutParams.y = y-dragItemHeight/2;
		dragLayoutParams.height = LayoutParams.WRAP_CONTENT;
		dragLayoutParams.width = LayoutParams.WRAP_CONTENT;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		windowManager.addView(iv, dragLayoutParams);
		iv.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.alpha_in));
		dragImageView = iv;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Drag handling runs only while an overlay exists and a valid cell was pressed; GridView
		// still receives the event in every case.
		if ((dragImageView != null) && (fromPosition != AdapterView.INVALID_POSITION)) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				removeDragImage();
				dropItem(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				moveDragImage(x, y);
				
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture drops nothing: the drag ends and the hidden tile shows again.
				AppUtils.isDragging = false;
				moveNum = 0;
				removeDragImage();
				((DeviceGridAdapter) getAdapter()).notifyDataSetChanged();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void moveDragImage(int x, int y) {

		if (dragImageView != null) {
			dragLayoutParams.alpha = 0.6f;
			// Touch x grows by one screen width per crossed page, so that width is taken off again
			// and 80 pixels are added per page: with screenWidth 1080, moveNum 1 and x 1500, the
			// overlay sits at 500.
			dragLayoutParams.x = (x - moveNum * AppState.screenWidth) + moveNum * 80;
			Log.i("DragGrid", "moveNum=" + moveNum);

			dragLayoutParams.y = y;
			windowManager.updateViewLayout(dragImageView, dragLayoutParams);
		}

		// 在屏幕边缘停留时计数，切换页面期间不计数
		if ((x >= ((moveNum + 1) * (AppState.screenWidth - AppState.density * 100))) || (x <= (moveNum * (AppState.screenWidth - AppState.density * 100)))) {
			// While AppState.isPaging is set the count is held at 0, so a flip in progress cannot
			// trigger another.
			if (AppState.isPaging == false) {
				edgeHoldCount++;
			} else {
				edgeHoldCount = 0;
			}
		} else {
			edgeHoldCount = 0;
		}
		if (edgeHoldCount > 5) { // 停留超过5次移动后切换页面

			edgeHoldCount = 0;
			// Forward only when x is in the right band and a later page exists; the counter
			// restarts at 0 for the next flip.
			if ((x >= ((moveNum + 1) * (AppState.screenWidth - AppState.density * 100))) && AppState.currentPage < (AppState.pageCount - 1)) {
				AppState.isPaging = true;
				pageListener.page(AppState.currentPage + 1);
				moveNum += 1;
			} else if ((x <= (moveNum * AppState.screenWidth + AppState.density * 100)) && AppState.currentPage > 0) {
				// Back only from the first 100 dp of the page now shown: a band that grew with each
				// crossed page reached the middle of the last page and turned it back.
				AppState.isPaging = true;
				pageListener.page(AppState.currentPage - 1);
				moveNum -= 1;
			}

		}
	}

	/** 跳转页面 */
	public void setPageListener(
			OnPageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setOnItemChangeListener(
			OnItemChangeListener itemChangeListener) {
		this.itemChangeListener = itemChangeListener;
	}

	/**
	 * Maps the drop point back onto the grid's own coordinates by removing moveNum screen widths
	 * before asking which cell is hit.
	 */
	private void dropItem(int x, int y) {
		AppUtils.isDragging = false;
		int tempPosition = pointToPosition(x - moveNum * AppState.screenWidth, y);
		if (tempPosition != AdapterView.INVALID_POSITION) {
			toPosition = tempPosition;
		}
		// A drop after a page change is left to the listener; a drop on the same page swaps the
		// two adapter entries and redraws.
		if (moveNum != 0) {
			itemChangeListener.change(fromPosition, toPosition, moveNum);
			moveNum = 0;
		} else {
			moveNum = 0;
			ViewGroup itemView = (ViewGroup) getChildAt(toPosition
					- getFirstVisiblePosition());
			DeviceGridAdapter adapter = ((DeviceGridAdapter) getAdapter());
			adapter.exchange(fromPosition, toPosition);
			adapter.notifyDataSetChanged();
		}
	}

	private void removeDragImage() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	/**
	 * Returns a 250 ms fade from 10% to full opacity that holds full opacity after it ends.
	 */
	public Animation getMyAnimation(float x, float y) {
		AlphaAnimation myAlphaAnim = new AlphaAnimation(0.1f, 1.0f);
		myAlphaAnim.setFillAfter(true);
		myAlphaAnim.setDuration(250);
		TranslateAnimation goleft = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				x, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, y);
		goleft.setFillAfter(true);
		goleft.setDuration(550);
		goleft.setInterpolator(new OvershootInterpolator(2.0f));
		return myAlphaAnim;
	}

	public Animation getDownAnimation(float x, float y) {
		AnimationSet mAnimationSet = new AnimationSet(true);
		AlphaAnimation myAlphaAnim = new AlphaAnimation(0.1f, 1.0f);
		myAlphaAnim.setFillAfter(true);
		myAlphaAnim.setDuration(250);
		final ScaleAnimation scale = new ScaleAnimation(1.2f, 1.0f, 1.20f, 1.0f);
		scale.setFillAfter(true);
		scale.setDuration(550);
		mAnimationSet.setInterpolator(new AccelerateInterpolator());
		mAnimationSet.addAnimation(myAlphaAnim);
		return mAnimationSet;
	}

}

/*
 * Horizontal pager: children sit side by side, each measured to the full width, and the scroll
 * offset for a screen is curScreen*width. onInterceptTouchEvent takes the gesture once a
 * horizontal move passes the touch slop. onTouchEvent then scrolls with the finger and, on
 * release, snaps by fling velocity or to the nearest screen. Animated moves use the Scroller,
 * which computeScroll advances. setCurrentScreen stores the index, updates AppState when the page
 * is a DragGrid and notifies the listener. Both touch handlers ignore events while
 * AppUtils.isDragging is set.
 */
package com.dratelix.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import unnamed.AppState;
import unnamed.AppUtils;

/**
 * 横向分页容器：每个子View占一屏，左右滑动切换
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * In pixels per second, because velocity is computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int curScreen = 0;
	private int touchState = TOUCH_STATE_REST;
	private int touchSlop;
	private float lastMotionX;
	private OnScreenChangeListener screenChangeListener;

	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super sets a size from the specs first, and it is replaced below when the height is not
		// EXACTLY.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Each child is forced to exactly the container width, while the height spec is passed
			// through unchanged.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// With a wrap or at-most height, the container takes the height of its tallest child.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(width, height);
		}
		// Lines the view up with the current screen again after a size change, unless an animation
		// is still running.
		if (scroller.isFinished()) {
			scrollTo(curScreen * width, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// GONE children get no slot, and the next visible child takes their place.
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	/**
	 * 带动画滑动到指定屏
	 */
	public void snapToScreen(int whichScreen) {
		// The index is clamped to the children; with 5 children, 7 becomes 4.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The duration is 2 ms per pixel, so a 480 px move takes 960 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		}
		// The current screen changes when the animation starts, not when it ends.
		setCurrentScreen(whichScreen);
		invalidate();
	}

	/**
	 * 直接切换到指定屏
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Stopping the scroller keeps computeScroll from pulling the view back toward the old
		// target.
		scroller.forceFinished(true);
		scrollTo(whichScreen * getWidth(), 0);
		setCurrentScreen(whichScreen);
	}

	public int getCurScreen() {
		return curScreen;
	}

	public int getCurrentScreenIndex() {
		return curScreen;
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		screenChangeListener = listener;
	}

	private void setCurrentScreen(int whichScreen) {
		curScreen = whichScreen;
		// 主界面的分页（DragGrid页）同步全局的当前页
		if (getChildAt(whichScreen) instanceof DragGrid) {
			// Only DragGrid pages update the global page state; other children leave it alone.
			AppState.currentPage = whichScreen;
			AppState.isPaging = false;
		}
		if (screenChangeListener != null) {
			screenChangeListener.onScreenChange(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		// Each frame takes the next offset and schedules another computeScroll until the scroller
		// finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (AppUtils.isDragging) {
			return false;
		}
		int action = ev.getAction();
		// Once scrolling has started, every move goes straight to onTouchEvent.
		if (action == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST) {
			return true;
		}
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			// A down during a running animation takes the gesture at once, so the user can catch
			// the page mid-scroll.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolling starts only past the slop, so taps and small moves still reach the
			// children.
			if (Math.abs(x - lastMotionX) > touchSlop) {
				touchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
			break;
		}
		return touchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (AppUtils.isDragging) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive deltaX and scrolls right, so the content
			// follows the finger; there are no bounds while dragging.
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, toward the previous screen.
			// Example: 800 px/s on screen 2 snaps to screen 1.
			if (velocityX > SNAP_VELOCITY && curScreen > 0) {
				snapToScreen(curScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
				snapToScreen(curScreen + 1);
			} else {
				int width = getWidth();
				// Rounds to the nearest screen: with width 480, scrollX 700 gives (700+240)/480 =
				// 1 and scrollX 730 gives 2. A width of 0 before layout keeps the current screen.
				snapToScreen(width == 0 ? curScreen : (getScrollX() + width / 2) / width);
			}
			// The tracker is recycled and cleared, so the next gesture gets a new one.
			velocityTracker.recycle();
			velocityTracker = null;
			touchState = TOUCH_STATE_REST;
			break;
		}
		// Returns true so the following events of the gesture keep coming after the down.
		return true;
	}
}

/*
 * Lays out live-video window containers on horizontal pages and turns touches into window
 * selection, page swipes, window dragging and single or double taps. Each child is placed from its
 * screen, row and column index and the window sizes set by the caller, either one window per page
 * or a two-row grid in many mode. onTouchEvent hit-tests the finger on ACTION_DOWN, then passes
 * every event to the drag, scroll and click handlers in that order; they share touchMode, so a
 * horizontal swipe and a vertical drag exclude each other. Page changes animate through a Scroller
 * that computeScroll drives.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.TouchLandscapeListener;

import java.util.ArrayList;

import unnamed.ImageUtils;

public class LiveViewGroup extends RelativeLayout {

	private static final int SNAP_DURATION_MS = 200;
	private static final int DOUBLE_CLICK_WAIT_MS = 300;
	private static final int LONG_PRESS_MS = 500;
	private static final int PAGE_SWIPE_DISTANCE = 60;
	public static final String TAG = "LiveViewGroup";

	/**
	 * Pixel threshold shared by the tap, drag and swipe checks: a press that moves at most 20 px
	 * on both axes is still a tap.
	 */
	private static final int TOUCH_SLOP = 20;

	public interface OnCurrentWindowListener {
		public void onCurrentWindow(LiveViewItemContainer container);
	}

	public interface OnPageChangeListener {
		public void onPageChange(int page, boolean AllScreen);
	}

	public interface OnWindowLongClickListener {
		public void onLongPress(LiveViewItemContainer viewLiveWindows);

		public void onLongPressedMoveY(LiveViewItemContainer viewLiveWindows);

		public void onLongPressEnd();

		public void onDoubleClick(int page, int serial, boolean isAllscreen, boolean fromTouch);
	}

	/**
	 * Posted on the first tap, it fires the single click only if no second tap set readyForClick
	 * back within DOUBLE_CLICK_WAIT_MS.
	 */
	class SingleClickRunnable implements Runnable {
		@Override
		public void run() {
			if (!readyForClick) {
				readyForClick = true;
				onSingleClick();
			}
		}
	}

	/**
	 * NOMAL is idle, LONG means a window is being dragged, LANDSCAPE means the pages are being
	 * scrolled; every up or cancel resets it to NOMAL.
	 */
	private enum TouchMode {
		NOMAL, LONG, LANDSCAPE;
	}

	private boolean readyForClick = true;
	private float downTouchX;
	private Scroller scroller;
	private float upTouchX;
	private float lastTouchX;
	private TouchMode touchMode = TouchMode.NOMAL;
	private OnPageChangeListener pageChangeListener;
	private OnCurrentWindowListener currentWindowListener;
	private OnWindowLongClickListener windowLongClickListener;
	private TouchLandscapeListener touchLandscapeListener;
	private final ArrayList<LiveViewItemContainer> visibleContainers = new ArrayList<LiveViewItemContainer>();
	private int liveWindowWidth;// 单个窗口宽度
	private int liveWindowHeight;// 单个窗口高度
	private int currentPage;//当前页为第几屏
	private int savedPage;
	private int screenCount = 1;//当前屏数
	private float touchDownRawX;
	private float touchDownRawY;
	private float longPressDownRawX;
	private float longPressDownRawY;
	/**
	 * Window under the current gesture's down point, or null when the finger missed every window;
	 * previousContainer keeps the one from the gesture before, so a second tap can be matched to
	 * the same window.
	 */
	private LiveViewItemContainer selectedContainer;
	private LiveViewItemContainer previousContainer;
	private boolean manyMode;
	private boolean touchEnabled = true;

	public LiveViewGroup(Context context) {
		super(context);
		initScroller(context);
	}

	public LiveViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller(context);
	}

	public LiveViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	private int getScreenCount() {
		return screenCount;
	}

	/**
	 * Only containers on the given page are tested, using their window_wrapper position in window
	 * coordinates against the raw point; the first hit wins.
	 */
	private LiveViewItemContainer findContainerAt(int currentPage, int x, int y) {
		for (LiveViewItemContainer container : visibleContainers) {
			if (container.getScreenIndex() != currentPage)
				continue;
			LinearLayout windowWrapper = (LinearLayout) container.findViewById(R.id.window_wrapper);
			int[] xy = new int[2];
			windowWrapper.getLocationInWindow(xy);
			int width = windowWrapper.getWidth();
			int height = windowWrapper.getHeight();
			boolean inSpace = ImageUtils.isPointerInSpace(x, y, xy[0], xy[1], width, height);
			if (inSpace)
				return container;
		}
		return null;
	}

	private void initScroller(Context context) {
		scroller = new Scroller(context);
	}

	/**
	 * A tap is a press that ends within the slop of where it started, and only a window with a
	 * live channel starts click detection. The first tap arms a 300 ms timer; a second tap before
	 * it fires is a double click if it hit the same window, else a single click.
	 */
	private void handleClickTouch(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownRawX = x;
			touchDownRawY = y;
			return;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = x - touchDownRawX;
			float dy = y - touchDownRawY;

			if (isWithinSlop(dx, dy)) {
				playSoundEffect(android.view.SoundEffectConstants.CLICK);
				touchLandscapeListener.onTouchLandscape();
				if (selectedContainer.isHaveLiveChannel()) {
					if (readyForClick) {
						// 距离符合单击或双击
						readyForClick = false;
						postDelayed(new SingleClickRunnable(), DOUBLE_CLICK_WAIT_MS);
					} else {
						// 单击或双击发生了，将可单击设为true，也有可能是快速双击
						readyForClick = true;
						if (previousContainer != selectedContainer) {
							onSingleClick();
						} else {
							doubleClick(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Moves the view by the deltas and keeps its size; the next layout pass puts it back in its
	 * slot.
	 */
	private void offsetView(View view, int xOffset, int yOffset) {
		int left = view.getLeft() + xOffset;
		int right = left + view.getWidth();
		int top = view.getTop() + yOffset;
		int bottom = top + view.getHeight();
		view.layout(left, top, right, bottom);
		view.invalidate();
	}

	/**
	 * Uses the same arithmetic as onLayout. E.g. screen width 1080 with zero insets, window width
	 * 540, screen index 1, column 1 gives left 1080 + 540 = 1620; container height 1000, window
	 * height 300, row 1 in many mode gives top (1000 - 600) / 2 + 300 = 500.
	 */
	private void layoutContainer(LiveViewItemContainer container) {
		int screenWidth = GlobalApplication.getInstance().getScreenWidth();

		int left = GlobalApplication.getInstance().getLiveRect().left;
		int top = GlobalApplication.getInstance().getLiveRect().top;
		int right = GlobalApplication.getInstance().getLiveRect().right;
		int bottom = GlobalApplication.getInstance().getLiveRect().bottom;
		int allContainerHeight = GlobalApplication.getInstance().getAllWindowContainerHeight();//容器和窗口的总高度
		int mtop = 0;
		if (isManyMode()) {
			mtop = (allContainerHeight - top - bottom - 2 * liveWindowHeight) / 2 + liveWindowHeight
					* container.getRowIndex();
		} else {
			mtop = (allContainerHeight - top - bottom - liveWindowHeight) / 2;
		}
		int mleft = (screenWidth - left - right) * container.getScreenIndex() + liveWindowWidth
				* container.getColumnIndex();
		int mright = mleft + liveWindowWidth;
		int mbottom = mtop + liveWindowHeight;

		container.layout(mleft, mtop, mright, mbottom);
		container.invalidate();
	}

	private boolean isBeyondSlop(float dx, float dy) {
		return Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP;
	}

	/**
	 * E.g. with two pages of width 1080 and scrollX 1080, a step of +30 is refused because the
	 * last page is already showing.
	 */
	private boolean canScrollPage(int dXScroll) {
		return Math.abs(dXScroll) >= TOUCH_SLOP
				&& (getScrollX() > 0 || dXScroll >= 0)
				&& (getScrollX() < (getScreenCount() - 1) * getWidth() || dXScroll <= 0);
	}

	private void onSingleClick() {
	}

	/**
	 * lastTouchX only advances when a step is applied, so moves under the slop add up until they
	 * pass it. The first applied step sets LANDSCAPE, which blocks window dragging for the rest of
	 * the gesture.
	 */
	private void handleScrollTouch(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			lastTouchX = x;
			downTouchX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int dXScroll = (int) (lastTouchX - x);

			if (canScrollPage(dXScroll)) {
				if (TouchMode.NOMAL == touchMode) {
					touchMode = TouchMode.LANDSCAPE;
				}
				lastTouchX = x;
				scrollBy(dXScroll, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			upTouchX = x;
			finishPageSwipe();
			break;
		}
	}

	private boolean isWithinSlop(float dx, float dy) {
		return !(Math.abs(dx) > TOUCH_SLOP) && !(Math.abs(dy) > TOUCH_SLOP);
	}

	/**
	 * A swipe longer than PAGE_SWIPE_DISTANCE to the right goes back one page, to the left forward
	 * one, within range; shorter swipes snap back to the current page.
	 */
	private void finishPageSwipe() {
		if (getWidth() <= 0) {
			return;
		}
		int currentPage = getCurrentPage();
		if (Math.abs(lastTouchX - downTouchX) > PAGE_SWIPE_DISTANCE) {
			if (lastTouchX > downTouchX) {
				if (currentPage > 0)
					currentPage--;
			} else {
				if (currentPage < getScreenCount() - 1)
					currentPage++;
			}
		}
		snapToScreen(currentPage);
	}

	/**
	 * Dragging starts once the finger passes the slop more vertically than horizontally while
	 * idle. Each later move offsets the window by the step since the last event and resets the
	 * reference point, so the deltas stay incremental; on up or cancel the window returns to its
	 * grid slot.
	 */
	private void handleLongPressTouch(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			longPressDownRawX = x;
			longPressDownRawY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - longPressDownRawX;
			float dy = y - longPressDownRawY;

			if (isBeyondSlop(dx, dy)) {
				// 判断移动方向设置touchMode，窗口没移动太远的话检测不到
				if (Math.abs(dx) < Math.abs(dy))
					if (TouchMode.NOMAL == touchMode) {
						windowLongClickListener.onLongPress(selectedContainer);
						requestLayout();
						touchMode = TouchMode.LONG;
					}
			}

			if (TouchMode.LONG == touchMode) {
				offsetView(selectedContainer, (int) dx, (int) dy);
				invalidate();
				windowLongClickListener.onLongPressedMoveY(selectedContainer);
				longPressDownRawX = x;
				longPressDownRawY = y;
			}
			touchLandscapeListener.onTouchLandscape();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (TouchMode.LONG == touchMode) {
				layoutContainer(selectedContainer);
				touchMode = TouchMode.NOMAL;
				windowLongClickListener.onLongPressEnd();
			}
			break;
		}
	}

	/**
	 * Applies the next scroller offset and asks for another frame until the snap animation ends.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Does nothing when at most one child is visible or there is no listener. Entering single
	 * mode, the page becomes the window's slot, page * 4 + row * 2 + column: page 1, row 1, column
	 * 0 gives 6. Leaving it, page 6 / 4 gives grid page 1. Mode and page are stored before the
	 * listener is called.
	 */
	public void doubleClick(boolean isDoubleClick) {
		for (LiveViewItemContainer container : visibleContainers) {
			if (container.getWindowLayout().isWindowSelected()) {
				selectedContainer = container;
				break;
			}
		}

		int nLiveViewItemContrainCount = 0;
		for (int nChildViewIndex = 0; nChildViewIndex < getChildCount(); nChildViewIndex++) {
			View view = getChildAt(nChildViewIndex);
			if (View.GONE != view.getVisibility()) {
				nLiveViewItemContrainCount++;
			}
		}
		if (nLiveViewItemContrainCount <= 1) {// 当前屏上只有一个窗口时不能双击
			return;
		}

		if (windowLongClickListener != null) {

			int serial = 0;
			if (isManyMode()) {
				serial = getCurrentPage() * 4
						+ selectedContainer.getRowIndex()
						* 2
						+ selectedContainer.getColumnIndex();
			} else {
				serial = getCurrentPage() / 4;
			}
			boolean isAllScreen = !isManyMode();
			setIsManyMode(isAllScreen);
			setCurrentPage(serial);
			
			windowLongClickListener.onDoubleClick(serial,
					selectedContainer.getWindowSerial(), isManyMode(), isDoubleClick);

		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public boolean isManyMode() {
		return manyMode;
	}

	public boolean isTouchEnable() {
		return touchEnabled;
	}

	/**
	 * Refills visibleContainers on each pass; each child is cast to LiveViewItemContainer, so it
	 * must be one.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int screenWidth = GlobalApplication.getInstance().getScreenWidth();

		int left = GlobalApplication.getInstance().getLiveRect().left;
		int top = GlobalApplication.getInstance().getLiveRect().top;
		int right = GlobalApplication.getInstance().getLiveRect().right;
		int bottom = GlobalApplication.getInstance().getLiveRect().bottom;
		GlobalApplication.getInstance().getWindowInfoHeight();
		int allContainerHeight = GlobalApplication.getInstance().getAllWindowContainerHeight();

		visibleContainers.clear();
		for (int index = 0; index < getChildCount(); index++) {
			LiveViewItemContainer container = (LiveViewItemContainer) getChildAt(index);
			if (container.getVisibility() != GONE) {
				// 坐标计算
				int mleft = (screenWidth - left - right) * container.getScreenIndex() + liveWindowWidth
						* container.getColumnIndex();
				int mright = mleft + liveWindowWidth;
				int mtop = 0;
				if (isManyMode()) {
					mtop = (allContainerHeight - top - bottom  - 2 * liveWindowHeight) / 2 + liveWindowHeight
							* container.getRowIndex();
				} else {
					mtop = (allContainerHeight - top - bottom - liveWindowHeight) / 2;
				}

				int mbottom = mtop + liveWindowHeight;
				container.layout(mleft, mtop, mright, mbottom);
				visibleContainers.add(container);
			}
		}
	}

	/**
	 * A zero spec means an UNSPECIFIED size, since onLayout sets the bounds itself. The scroll is
	 * then reset to the current page, e.g. page 2 at 1080 px gives scrollX 2160.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(0, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = GlobalApplication.getInstance().getScreenWidth();
		int left = GlobalApplication.getInstance().getLiveRect().left;
		int right = GlobalApplication.getInstance().getLiveRect().right;
		scrollTo((width - left - right) * getCurrentPage(), 0);
	}

	/**
	 * The drag handler runs first so that once it sets LONG the scroll handler skips that same
	 * event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isTouchEnable()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			previousContainer = selectedContainer;
			selectedContainer = findContainerAt(getCurrentPage(),
					(int) event.getRawX(), (int) event.getRawY());
			if (selectedContainer != null) {
				selectedContainer.bringToFront(); // 将窗口放最前面，也就是最顶端
				for (LiveViewItemContainer container : visibleContainers) {
					container.getWindowLayout().setWindowSelected(false);
				}
				selectedContainer.getWindowLayout().setWindowSelected(true); // 此处修改成选中状态
			}

			if (previousContainer != selectedContainer
					&& currentWindowListener != null)
				currentWindowListener.onCurrentWindow(selectedContainer);
		}
		if (selectedContainer != null
				&& selectedContainer.isHaveLiveChannel()
				&& touchMode != TouchMode.LANDSCAPE)
			handleLongPressTouch(event);

		if (TouchMode.LONG != touchMode) {
			handleScrollTouch(event);
		}
		if (selectedContainer != null) {
			handleClickTouch(event);
		}
		if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
			touchMode = TouchMode.NOMAL;
		}
		return true;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		savedPage = this.currentPage;
	}

	public void setIsManyMode(boolean mode) {
		manyMode = mode;
	}

	public void setIsTouchEnable(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setLiveWindowHeight(int height) {
		liveWindowHeight = height;
	}

	public void setLiveWindowWidth(int windowWidth) {
		liveWindowWidth = windowWidth;
	}

	public void setOnCurrentSelectedWindowListener(OnCurrentWindowListener listener) {
		currentWindowListener = listener;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setOnTouchLandscapeListener(TouchLandscapeListener touchLandscapeListener) {
		this.touchLandscapeListener = touchLandscapeListener;
	}

	public void setOnWindowLongClickListener(OnWindowLongClickListener listener) {
		windowLongClickListener = listener;
	}

	public void setScreenCount(int screenLiveCount) {
		screenCount = screenLiveCount;
	}

	/**
	 * The page listener is told of a change before currentPage is updated. If the view already
	 * sits exactly on that page, nothing changes.
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getScreenCount() - 1));
		if (getScrollX() == getWidth() * whichScreen) {
			return;
		}
		int scrollx = getWidth() * whichScreen - getScrollX();
		scroller.startScroll(getScrollX(), 0, scrollx, 0, SNAP_DURATION_MS);
		if (whichScreen != getCurrentPage())
			pageChangeListener.onPageChange(whichScreen, isManyMode());
		setCurrentPage(whichScreen);
		invalidate();
	}
}

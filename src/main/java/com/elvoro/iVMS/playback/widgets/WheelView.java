/*
 * Draws a vertical picker of adapter items and turns drags, flings and programmatic scrolls into a
 * pixel offset from the rest position of currentItem. A drag feeds doScroll directly from the
 * GestureDetector. A fling or scroll() starts the Scroller, and the animation Runnable steps it
 * every FRAME_DELAY ms, also through doScroll. doScroll moves currentItem whenever the offset
 * passes whole item heights, so the offset stays within about one item. When the Scroller stops,
 * justify runs a second short Scroller run that brings the offset to zero, and finishScrolling
 * then notifies the scroll listeners.
 */
package com.elvoro.iVMS.playback.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items. The item in the middle is the current one. The wheel is scrolled by
 * dragging or flinging, and comes to rest on the nearest item; a cyclic wheel goes round from the
 * last item to the first. An animated setCurrentItem scrolls to the item, so getCurrentItem only
 * reports the new item once the scroll has finished.
 */
public class WheelView extends View {

	/**
	 * The default height holds this many items, while onDraw draws VISIBLE_ITEMS / 2 + 1 = 3 items
	 * on each side of the centre. The extra row is drawn so an item entering during a scroll is
	 * already painted.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * The duration in ms of an animated setCurrentItem; justify uses half of it, 200 ms.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * An offset of at most this many pixels counts as being at rest.
	 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	// pause between two steps of a scroll animation, about one frame
	private static final long FRAME_DELAY = 16;

	private WheelAdapter adapter;
	/**
	 * The index of the item at the centre; it starts at 0 even when there is no adapter.
	 */
	private int currentItem = 0;
	private boolean cyclic = false;

	/**
	 * Twice the text size in pixels, fixed in init. Every conversion between pixels and items uses
	 * it: 18sp at a density of 2 gives 36 px text and 72 px items.
	 */
	private int itemHeight;
	// pixels the items are moved down from their rest position
	private int scrollingOffset = 0;
	/**
	 * True from the first startScrolling to finishScrolling, so listeners hear one start and one
	 * finish per gesture however many scroll events arrive.
	 */
	private boolean scrolling = false;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The Scroller's Y at the previous animation step. Deltas are taken against it, so it is reset
	 * to 0 whenever a Scroller run starts at 0.
	 */
	private int lastScrollY;
	/**
	 * Replaced on every justify and kept so that onDown and scroll can cancel the pending step.
	 */
	private Runnable justifyAnimation;

	/**
	 * Listeners are called in the order they were added; one added twice is called twice.
	 */
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All three constructors end here, so every sizing and paint setting is the same however the
	 * view is inflated.
	 */
	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources()
				.getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The centre item is drawn 1.2 times larger and in black; the others are grey.
		currentPaint.setTextSize(textSize * 1.2f);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.rgb(0x33, 0x99, 0xcc));
		linePaint.setStrokeWidth(2);
		itemHeight = (int) (textSize * 2);

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch during a fling or a justify stops it, so the wheel is caught where it
				// is. Returning true from onDown is what makes the detector deliver the following
				// scroll and fling events.
				if (scrolling) {
					scroller.forceFinished(true);
					removeCallbacks(animation);
					removeCallbacks(justifyAnimation);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous Y minus the current Y, so negating it makes a downward
				// drag a positive delta that moves the items down, towards earlier items.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				// The fling starts at 0 with an unbounded range; the animation turns its positions
				// into deltas, so only relative motion matters.
				lastScrollY = 0;
				int maxY = Integer.MAX_VALUE;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
				postDelayed(animation, FRAME_DELAY);
				return true;
			}
		});
		// With long press disabled, a finger held still before dragging still produces onScroll
		// events.
		gestureDetector.setIsLongpressEnabled(false);
		// The interpolator shapes the startScroll runs used by scroll() and justify.
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// Each step feeds doScroll only the pixels moved since the last step. For example,
			// positions 0, 40 and 70 give deltas of 40 and then 30.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				int delta = y - lastScrollY;
				lastScrollY = y;
				if (0 != delta) {
					doScroll(delta);
				}
				// a fling with almost no speed left stops here, the rest is the justify scroll
				if (Math.abs(y - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
					scroller.forceFinished(true);
				}
			}
			// Further steps are posted until the Scroller is done; only then does justify take
			// over to land on an item.
			if (!scroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else {
				justify();
			}
		}
	};

	// ------------------------------------------------------------- items

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The offset is cleared so the new items are drawn at rest. currentItem is kept as it is.
		scrollingOffset = 0;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * With animated set, the wheel scrolls to the item (the short way round on a cyclic wheel) and
	 * the item becomes current when the scroll ends; the scroll listeners are told of start and
	 * end as for a scroll by hand.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// Without items there is nothing to select, so the call is ignored.
		if (null == adapter || 0 == adapter.getItemsCount()) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (cyclic) {
				// The double modulo maps any index into range on a cyclic wheel: with 10 items, -1
				// gives 9 and 23 gives 3. A non-cyclic wheel ignores an out-of-range index
				// instead.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		// An unchanged index triggers neither a scroll nor a listener call.
		if (index == currentItem) {
			return;
		}
		if (animated) {
			// On a cyclic wheel the other direction is tried as well. With 10 items, going from
			// current 8 to index 1 gives -7 or 3, so the wheel scrolls 3 items forward through 9
			// and 0.
			int itemsToScroll = index - currentItem;
			if (cyclic) {
				int other = itemsToScroll > 0 ? itemsToScroll - count : itemsToScroll + count;
				if (Math.abs(other) < Math.abs(itemsToScroll)) {
					itemsToScroll = other;
				}
			}
			scroll(itemsToScroll, SCROLL_DURATION);
		} else {
			// Setting without animation drops any partial offset, switches the item at once and
			// notifies the changing listeners immediately.
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	/** Scrolls the wheel by a number of items (positive: on to later items). */
	public void scroll(int itemsToScroll, int time) {
		// A running fling or justify is cancelled first, so two animations never feed doScroll at
		// the same time.
		scroller.forceFinished(true);
		removeCallbacks(animation);
		removeCallbacks(justifyAnimation);
		startScrolling();
		lastScrollY = 0;
		// The target is negative because positive deltas move towards earlier items. The current
		// offset is also removed so the scroll ends exactly on an item: 2 items at 72 px with an
		// offset of 10 scroll -154 px.
		scroller.startScroll(0, 0, 0, -itemsToScroll * itemHeight - scrollingOffset, time);
		postDelayed(animation, FRAME_DELAY);
	}

	// ------------------------------------------------------------- listeners

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void startScrolling() {
		// Repeated calls within one gesture notify only once.
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		// Invalidates even when nothing was scrolling, so the resting frame is redrawn with the
		// centre item highlighted.
		invalidate();
	}

	// ------------------------------------------------------------- scrolling

	/** Moves the items by delta pixels (positive: down, towards earlier items). */
	private void doScroll(int delta) {
		if (null == adapter || 0 == adapter.getItemsCount()) {
			return;
		}
		// Integer division truncates towards zero. With itemHeight 72, current 5 and a delta of
		// +150, itemsShift is 2 and pos is 3; a delta of -150 gives -2 and pos 7.
		scrollingOffset += delta;
		int count = adapter.getItemsCount();
		int itemsShift = scrollingOffset / itemHeight;
		int pos = currentItem - itemsShift;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			itemsShift = currentItem;
			pos = 0;
		} else if (pos >= count) {
			itemsShift = currentItem - count + 1;
			pos = count - 1;
		}
		// setCurrentItem(pos, false) resets scrollingOffset to 0, so the offset is saved first and
		// the leftover is computed from it. Continuing the example: 150 - 2 * 72 = 6.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		}
		scrollingOffset = offset - itemsShift * itemHeight;
		// a non-cyclic wheel cannot be pulled further than half an item past its ends
		if (!cyclic && Math.abs(scrollingOffset) > itemHeight / 2
				&& ((0 == currentItem && scrollingOffset > 0) || (count - 1 == currentItem && scrollingOffset < 0))) {
			// With itemHeight 72 at item 0, a pull that would give an offset of 50 is held at 36.
			scrollingOffset = scrollingOffset > 0 ? itemHeight / 2 : -itemHeight / 2;
		}
		invalidate();
	}

	/** Brings the wheel to rest on the nearest item, then tells the listeners. */
	private void justify() {
		if (null == adapter) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		// An offset beyond half an item aims at the neighbouring item instead. Offset 50 with
		// itemHeight 72 becomes -22: the Scroller moves 22 px further, doScroll reaches 72, shifts
		// one item and ends at 0.
		int offset = scrollingOffset;
		if (Math.abs(offset) > itemHeight / 2) {
			offset = offset > 0 ? offset - itemHeight : offset + itemHeight;
		}
		boolean canMove = cyclic || (offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1);
		// When no neighbour can be reached, the full offset is undone, so the wheel springs back
		// to the current item.
		if (!canMove) {
			offset = scrollingOffset;
		}
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			// The justify scroll takes half the normal duration.
			scroller.startScroll(0, 0, 0, -offset, SCROLL_DURATION / 2);
			justifyAnimation = new Runnable() {
				@Override
				public void run() {
					if (scroller.computeScrollOffset()) {
						int y = scroller.getCurrY();
						doScroll(y - lastScrollY);
						lastScrollY = y;
						postDelayed(this, FRAME_DELAY);
					} else {
						// At the end, any rounding leftover in the offset is cleared before the
						// listeners hear that scrolling finished.
						scrollingOffset = 0;
						finishScrolling();
					}
				}
			};
			postDelayed(justifyAnimation, FRAME_DELAY);
		} else {
			// An offset of at most 1 px is snapped to rest without animating.
			scrollingOffset = 0;
			finishScrolling();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed but ignored when the view is disabled or has no adapter.
		if (!isEnabled() || null == adapter) {
			return true;
		}
		// An ACTION_UP that the detector did not handle as a fling still needs justify to land on
		// an item, unless a Scroller run is already under way.
		if (!gestureDetector.onTouchEvent(event) && MotionEvent.ACTION_UP == event.getAction()) {
			if (scroller.isFinished()) {
				justify();
			}
		}
		return true;
	}

	// ------------------------------------------------------------- drawing

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.UNSPECIFIED == MeasureSpec.getMode(widthMeasureSpec)) {
			// Without a width limit the view asks for four text sizes. The height is VISIBLE_ITEMS
			// item heights (5 × 72 = 360 px) unless an exact height is given; an AT_MOST limit is
			// not applied.
			width = (int) (textPaint.getTextSize() * 4);
		}
		int height = itemHeight * VISIBLE_ITEMS;
		if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	private String getItemText(int index) {
		if (null == adapter || 0 == adapter.getItemsCount()) {
			return null;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return null;
			}
			// Items before the first and after the last come back as null on a non-cyclic wheel,
			// and onDraw skips them. On a cyclic wheel they wrap.
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		float x = getWidth() / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (null == text) {
				continue;
			}
			// Each row is placed relative to the centre and shifted by the scroll offset, so rows
			// slide smoothly between item positions.
			int top = centerY + i * itemHeight + scrollingOffset;
			// The highlight stays on the centre row only while it is less than half an item away
			// from the middle, so it switches over halfway through a scroll.
			Paint paint = (0 == i && Math.abs(scrollingOffset) < itemHeight / 2) ? currentPaint : textPaint;
			// ascent is negative, so subtracting the average of descent and ascent centres the
			// glyphs vertically on top.
			float baseline = top - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, x, baseline, paint);
		}
		// The two lines frame the centre slot, half an item above and below the middle.
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
	}
}

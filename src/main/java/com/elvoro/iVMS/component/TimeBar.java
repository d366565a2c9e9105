/*
 * Draws a one-hour window of time centred on currentTime: a dark background, green bands for the
 * record files that overlap the window, ten-minute ticks with HH:mm labels, and an orange cursor
 * with the full date and time in the middle. A drag shifts currentTime by its distance converted
 * through millisPerPixel, and on release a copy goes to the callback. setCurrentTime is ignored
 * while frozen or dragging, so playback updates do not fight the finger. Until a time is set, the
 * bar draws only its background and ignores drags.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.elvoro.iVMS.playback.RecordFile;
import com.elvoro.iVMS.realplay.TouchLandscapeListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Horizontal time ruler of the playback screen. The time under the middle line is the current
 * time; the recorded files show as bands on the ruler. Dragging the ruler moves the time, and
 * letting go hands the time under the middle line to the callback, which seeks there.
 */
public class TimeBar extends View {

	/** Told the time the user picked by dragging the bar. */
	public interface TimeBarCallback {
		void onTimePickedCallback(Calendar time);
	}

	// the ruler shows one hour over the width of the bar
	private static final long SPAN_MILLIS = 60 * 60 * 1000L;
	/**
	 * Gap between ticks, and also the rounding unit, so ticks fall on multiples of ten minutes of
	 * epoch time.
	 */
	private static final long TICK_MILLIS = 10 * 60 * 1000L;

	/**
	 * Grows with each addFileInfoList call; only reset clears it.
	 */
	private final List<RecordFile> files = new ArrayList<RecordFile>();
	private Calendar currentTime = null;
	private boolean frozen = false;
	/**
	 * True from touch-down until up or cancel. It blocks setCurrentTime so the time under the
	 * finger is not overwritten.
	 */
	private boolean dragging = false;
	/**
	 * X of the previous touch event, so each move applies only the distance since the last one.
	 */
	private float lastX;

	private TimeBarCallback callback;
	private TouchLandscapeListener touchLandscapeListener;

	private final Paint backgroundPaint = new Paint();
	private final Paint filePaint = new Paint();
	private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint cursorPaint = new Paint();
	private final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TimeBar(Context context) {
		super(context);
		init();
	}

	public TimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
				.getDisplayMetrics());
		backgroundPaint.setColor(Color.rgb(0x30, 0x30, 0x30));
		filePaint.setColor(Color.rgb(0x2e, 0x8b, 0x57));
		tickPaint.setColor(Color.LTGRAY);
		tickPaint.setTextSize(textSize);
		tickPaint.setTextAlign(Paint.Align.CENTER);
		cursorPaint.setColor(Color.rgb(0xff, 0xa5, 0x00));
		cursorPaint.setStrokeWidth(3);
		timePaint.setColor(Color.WHITE);
		timePaint.setTextSize(textSize);
		timePaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTimeBarCallback(TimeBarCallback callback) {
		this.callback = callback;
	}

	public void setOnTouchLandscapeListener(TouchLandscapeListener listener) {
		this.touchLandscapeListener = listener;
	}

	/** While frozen, the bar does not follow setCurrentTime. */
	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	/** Moves the middle of the bar to the time; null (no time known) leaves it where it is. */
	public void setCurrentTime(Calendar time) {
		if (null == time || frozen || dragging) {
			return;
		}
		// Cloned so later changes to the caller's calendar do not move the bar, and drags do not
		// change the caller's calendar.
		currentTime = (Calendar) time.clone();
		invalidate();
	}

	public Calendar getCurrentTime() {
		return currentTime;
	}

	public void addFileInfoList(List<RecordFile> fileList) {
		if (null != fileList) {
			files.addAll(fileList);
		}
		invalidate();
	}

	/** Empties the bar: no files, no current time. */
	public void reset() {
		files.clear();
		currentTime = null;
		dragging = false;
		invalidate();
	}

	private float millisPerPixel() {
		// Before layout the width is 0, and using 1 avoids a division by zero. Example: a 720 px
		// bar gives 3600000 / 720 = 5000 ms per pixel.
		int width = getWidth() > 0 ? getWidth() : 1;
		return (float) SPAN_MILLIS / width;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null != touchLandscapeListener) {
			touchLandscapeListener.onTouchLandscape();
		}
		// The touch is still consumed so the gesture stays here, but nothing moves without a time.
		if (null == currentTime) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX;
			lastX = event.getX();
			// dragging to the right shows earlier times
			currentTime.setTimeInMillis(currentTime.getTimeInMillis() - (long) (dx * millisPerPixel()));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (null != callback) {
				// The callback gets a copy, so it can keep or change it without moving the bar.
				callback.onTimePickedCallback((Calendar) currentTime.clone());
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources()
				.getDisplayMetrics());
		// Only an exact height from the parent replaces the 48 dp default; AT_MOST and UNSPECIFIED
		// both get 48 dp.
		if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(0, 0, width, height, backgroundPaint);
		if (null == currentTime) {
			return;
		}
		float mpp = millisPerPixel();
		long center = currentTime.getTimeInMillis();
		// With 720 px at 5000 ms per pixel, left and right lie 30 minutes on either side of the
		// centre.
		long left = center - (long) (width / 2 * mpp);
		long right = center + (long) (width / 2 * mpp);

		for (RecordFile file : files) {
			long start = file.getStartTimeInMillis();
			long stop = file.getStopTimeInMillis();
			// Files wholly outside the window are skipped, and those crossing an edge are clipped
			// to 0..width below.
			if (stop < left || start > right) {
				continue;
			}
			float x1 = (start - left) / mpp;
			float x2 = (stop - left) / mpp;
			// Bands fill the lower half; tick lines drawn afterwards sit on top of them in the
			// bottom quarter.
			canvas.drawRect(Math.max(0, x1), height / 2, Math.min(width, x2), height, filePaint);
		}

		Calendar tick = Calendar.getInstance();
		// Rounds left down to a multiple of TICK_MILLIS, so the first tick may fall just left of
		// the bar and be clipped.
		tick.setTimeInMillis(left - left % TICK_MILLIS);
		while (tick.getTimeInMillis() <= right) {
			float x = (tick.getTimeInMillis() - left) / mpp;
			canvas.drawLine(x, height * 3 / 4, x, height, tickPaint);
			canvas.drawText(String.format("%02d:%02d", tick.get(Calendar.HOUR_OF_DAY),
					tick.get(Calendar.MINUTE)), x, height * 3 / 4 - 2, tickPaint);
			tick.setTimeInMillis(tick.getTimeInMillis() + TICK_MILLIS);
		}

		// The cursor marks currentTime at the centre, and the date text's baseline sits one text
		// size below the top.
		canvas.drawLine(width / 2, 0, width / 2, height, cursorPaint);
		canvas.drawText(String.format("%04d-%02d-%02d %02d:%02d:%02d", currentTime.get(Calendar.YEAR),
				currentTime.get(Calendar.MONTH) + 1, currentTime.get(Calendar.DAY_OF_MONTH),
				currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE),
				currentTime.get(Calendar.SECOND)), width / 2, timePaint.getTextSize(), timePaint);
	}
}

/*
 * Landscape control bar of the playback screen with three buttons. findViews must run first: it
 * inflates the buttons into the bar if they are missing and gives all three one shared click
 * listener. That listener forwards the clicked view, so the receiver tells the buttons apart by
 * id. getPausePlayButton returns null until findViews has run.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dratelix.smart.R;
import com.elvoro.iVMS.realplay.TouchLandscapeListener;

/**
 * Control bar of the playback screen in landscape: pause/play, capture and close. A click on
 * any of them goes to the control bar listener, and every touch on the bar tells the landscape
 * touch listener (which keeps the bar shown).
 */
public class PlayBackLandscapeToolBar extends LinearLayout {

	private View pausePlayButton;
	private View captureButton;
	private View closeButton;

	private LandscapeToolbar.OnControlbarClickListener controlbarClickListener;
	private TouchLandscapeListener touchLandscapeListener;

	public PlayBackLandscapeToolBar(Context context) {
		super(context);
	}

	public PlayBackLandscapeToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Fills the bar with its buttons (unless the layout already holds them) and wires them. */
	public void findViews() {
		// Checks for the pause button so that a second call, or a layout that already declares the
		// buttons, does not inflate them twice.
		if (null == findViewById(R.id.landscape_controlbar_pause)) {
			LayoutInflater.from(getContext()).inflate(R.layout.playback_landscape_toolbar, this, true);
		}
		pausePlayButton = findViewById(R.id.landscape_controlbar_pause);
		captureButton = findViewById(R.id.landscape_controlbar_capture_screen);
		closeButton = findViewById(R.id.landscape_controlbar_close);

		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so a listener set after findViews still gets the clicks;
				// with none set, clicks are dropped.
				if (null != controlbarClickListener) {
					controlbarClickListener.landControlbarClick(v);
				}
			}
		};
		pausePlayButton.setOnClickListener(clickListener);
		captureButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
	}

	public View getPausePlayButton() {
		return pausePlayButton;
	}

	/** Width of the bar, measured now if it has not been laid out yet. */
	public int getLandscapeWidth() {
		// A width of 0 means no measure or layout pass has happened yet; unspecified specs let the
		// bar size itself to its content.
		if (0 == getMeasuredWidth()) {
			measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return getMeasuredWidth();
	}

	public void setOnLandControlbarListener(LandscapeToolbar.OnControlbarClickListener listener) {
		this.controlbarClickListener = listener;
	}

	public void setOnTouchLandscapeControlBarListener(TouchLandscapeListener listener) {
		this.touchLandscapeListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the first event of a gesture notifies, so a tap or drag reports once. Returning the
		// super result lets the touch still reach the buttons.
		if (MotionEvent.ACTION_DOWN == ev.getAction() && null != touchLandscapeListener) {
			touchLandscapeListener.onTouchLandscape();
		}
		return super.onInterceptTouchEvent(ev);
	}
}

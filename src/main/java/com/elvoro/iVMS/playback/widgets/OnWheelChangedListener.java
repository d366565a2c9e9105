/*
 * Defines the callback a WheelView calls with the old and new index whenever its current item
 * moves.
 */
package com.elvoro.iVMS.playback.widgets;

/**
 * Told each time the current item of a wheel changes, also while it is still scrolling.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

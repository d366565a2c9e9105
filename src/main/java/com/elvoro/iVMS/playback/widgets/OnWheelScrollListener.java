/*
 * Defines the pair of callbacks a WheelView calls once at the start and once at the end of each
 * scroll gesture or animation.
 */
package com.elvoro.iVMS.playback.widgets;

/**
 * Told when a wheel starts scrolling and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

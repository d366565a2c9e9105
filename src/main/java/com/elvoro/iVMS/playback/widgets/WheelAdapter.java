/*
 * Supplies the item count and item text to a WheelView, either from a list of integers or from an
 * inclusive min..max range. getItemsCount and getItem check values first, so an adapter built from
 * a list never reads the range fields.
 */
package com.elvoro.iVMS.playback.widgets;

import java.util.List;

/**
 * The items of a wheel: either a list of numbers, or the numbers from min to max written with a
 * format such as "%02d".
 */
public class WheelAdapter {

	private List<Integer> values;
	private int minValue;
	private int maxValue;
	private String format;

	public WheelAdapter(List<Integer> values) {
		this.values = values;
	}

	public WheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		if (null != values) {
			return values.size();
		}
		// The range is inclusive, so min 0 and max 59 give 60 items.
		return maxValue - minValue + 1;
	}

	/** Text of the item at index, or null outside the range. */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (null != values) {
			return String.valueOf(values.get(index));
		}
		// Index 5 with min 1 and format "%02d" gives the value 6 and the text "06".
		int value = minValue + index;
		return null != format ? String.format(format, value) : String.valueOf(value);
	}
}

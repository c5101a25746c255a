/*
 * Adapts NumberPicker to the wheel API: setAdapter copies every adapter label into displayed
 * values over the range 0 to count-1, so the picker's value is the item index. The change listener
 * is bridged the same way.
 */
package com.lansato.bledoor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A scrolling wheel of text items (from a WheelAdapter) built on the platform NumberPicker;
 * positions are item indexes.
 */
public class WheelView extends NumberPicker {

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Blocks focus on the picker's inner text field, so values can't be typed.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public void setAdapter(WheelAdapter adapter) {
		String[] values = new String[adapter.getItemsCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = adapter.getItem(i);
		}
		// Keeps the current index but limits it to the new last item, for example 30 becomes 27
		// for 28 items.
		int current = Math.min(getValue(), values.length - 1);
		// Displayed values are cleared before the range changes, so the new range is never checked
		// against the old, shorter array.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(values.length - 1);
		setDisplayedValues(values);
		setValue(current);
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	public void setCyclic(boolean cyclic) {
		setWrapSelectorWheel(cyclic);
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		// Only one listener is kept; a new call replaces the old one.
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				listener.onChanged(WheelView.this, oldVal, newVal);
			}
		});
	}
}

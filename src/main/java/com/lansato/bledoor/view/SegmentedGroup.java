package com.lansato.bledoor.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of radio buttons drawn as a segmented control: the checked segment filled with the tint
 * colour and its text in the checked text colour, the others the other way round.
 */
public class SegmentedGroup extends RadioGroup {

	private int tintColor = 0xFF009BFE;
	private int checkedTextColor = 0xFFFFFFFF;

	public SegmentedGroup(Context context) {
		this(context, null);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTintColor(int tintColor, int checkedTextColor) {
		this.tintColor = tintColor;
		this.checkedTextColor = checkedTextColor;
		updateBackground();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		updateBackground();
	}

	private void updateBackground() {
		int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				StateListDrawable background = new StateListDrawable();
				background.addState(states[0], new ColorDrawable(tintColor));
				background.addState(states[1], new ColorDrawable(checkedTextColor));
				child.setBackground(background);
				((RadioButton) child).setTextColor(new ColorStateList(states, new int[]{checkedTextColor, tintColor}));
			}
		}
	}
}

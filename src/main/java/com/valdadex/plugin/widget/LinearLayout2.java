/*
 * A LinearLayout that, once inflated, has ViewSizer resize each direct child from the size rules
 * in that child's content description, using the screen's pixel size as the reference.
 */
package com.valdadex.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class LinearLayout2 extends LinearLayout {
	
	private DisplayMetrics displayMetrics;
	
	public LinearLayout2(Context context) {
		super(context);
		this.initDisplayMetrics();
	}

	public LinearLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initDisplayMetrics();
	}
	
	private void initDisplayMetrics(){
		this.displayMetrics = this.getResources().getDisplayMetrics();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only direct children are passed in; grandchildren are not visited here.
		for(int i = 0; i < this.getChildCount(); i ++){
			// Percentages refer to the whole screen's width and height, not to this layout's own
			// size.
			ViewSizer.resize(this.getChildAt(i), this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
		}
	}
	
}

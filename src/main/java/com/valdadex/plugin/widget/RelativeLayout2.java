/*
 * A RelativeLayout that, after inflation, has ViewSizer resize each direct child from its
 * content-description rules, measured against the screen's pixel width and height.
 */
package com.valdadex.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class RelativeLayout2 extends RelativeLayout {

	private DisplayMetrics displayMetrics;
	
	public RelativeLayout2(Context context) {
		super(context);
		this.initDisplayMetrics();
	}
	
	public RelativeLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initDisplayMetrics();
	}
	
	private void initDisplayMetrics(){
		this.displayMetrics = this.getResources().getDisplayMetrics();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for(int i = 0; i < this.getChildCount(); i ++){
			// The screen size, not this layout's size, is the base for the percentages.
			ViewSizer.resize(this.getChildAt(i), this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
		}
	}

}

/*
 * A TableRow that, after inflation, has ViewSizer resize each direct child from its
 * content-description rules, relative to the screen's pixel size.
 */
package com.valdadex.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TableRow;

public class TableRow2 extends TableRow {
	
	private DisplayMetrics displayMetrics;

	public TableRow2(Context context) {
		super(context);
		this.initDisplayMetrics();
	}

	public TableRow2(Context context, AttributeSet attrs) {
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
			// Only direct children are passed; the screen size is the reference.
			ViewSizer.resize(this.getChildAt(i), this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
		}
	}
	
}

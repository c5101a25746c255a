/*
 * A CheckBox that, once a button drawable is set, stretches that drawable over the whole view and
 * draws only it instead of the standard rendering.
 */
package com.valdadex.plugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckBox2 extends CheckBox {
	
	private Drawable buttonDrawable;

	public CheckBox2(Context context) {
		super(context);
	}

	public CheckBox2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setButtonDrawable(Drawable drawable) {
		super.setButtonDrawable(drawable);
		// Stored after the super call so that onDraw can paint the drawable itself.
		this.buttonDrawable = drawable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(this.buttonDrawable != null){
			int w = this.getWidth();
			int h = this.getHeight();
			// The bounds are reset on every draw to the current size, so the drawable always
			// covers the full view.
			this.buttonDrawable.setBounds(0, 0, w, h);
			this.buttonDrawable.draw(canvas);
		} else {
			super.onDraw(canvas);
		}
	}

}

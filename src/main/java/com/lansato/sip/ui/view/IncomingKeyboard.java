/*
 * A FrameLayout subclass whose three constructors only forward to the superclass, so it lays out
 * its children exactly like a plain FrameLayout.
 */
package com.lansato.sip.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IncomingKeyboard extends FrameLayout {

	public IncomingKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IncomingKeyboard(Context context) {
		super(context);
	}

	public IncomingKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}

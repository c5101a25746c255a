/*
 * Inflates the progress_bar layout into itself when constructed and exposes setText, which writes
 * to the TextView with id textview in that layout.
 */
package com.lansato.sip.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import www.wrt.huishare.R;

public class ProgressView extends FrameLayout {
	private TextView textView;
	
	public ProgressView(Context context) {
		super(context);
		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.progress_bar, this, true);
		textView = (TextView) findViewById(R.id.textview);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}

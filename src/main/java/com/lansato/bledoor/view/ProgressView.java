/*
 * A FrameLayout that inflates the progress_bar layout into itself and lets callers change the
 * message shown in its text view.
 */
package com.lansato.bledoor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import www.wrt.huishare.R;

public class ProgressView extends FrameLayout {
    private TextView textView;

    public ProgressView(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated layout to this view is what lets findViewById below find the text
        // view.
        layoutInflater.inflate(R.layout.progress_bar, this, true);
        textView = (TextView) findViewById(R.id.textview);
    }

    public void setText(String message) {
        textView.setText(message);
    }
}

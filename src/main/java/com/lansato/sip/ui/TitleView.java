/*
 * Builds the title bar in code rather than from a layout. The constructor sets up a horizontal row
 * with a left button, a centred title and a right button, and the setters later fill in the texts
 * and click handlers. The title takes all the width the buttons leave. Both buttons start
 * invisible rather than gone, so they keep their place in the row while hidden.
 */
package com.lansato.sip.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import www.wrt.huishare.R;

/**
 * Simple title row of the older intercom screens: a left button, the title and a right button
 * (id right_btn, which callers look up to change its text). Each button shows only once it has
 * been given a text and a listener.
 */
public class TitleView extends LinearLayout {
    private final Button leftButton;
    private final TextView title;
    private final Button rightButton;

    public interface OnLeftButtonClickListener {
        void onClick(View button);
    }

    public interface OnRightButtonClickListener {
        void onClick(View button);
    }

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.sip_title_blue));
        // 48 density-independent pixels converted to pixels, for example 96 px at density 2.0.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        leftButton = new Button(context);
        rightButton = new Button(context);
        rightButton.setId(R.id.right_btn);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setSingleLine(true);
        title.setTextColor(Color.WHITE);
        for (Button button : new Button[]{leftButton, rightButton}) {
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(Color.WHITE);
            // INVISIBLE keeps each hidden button's measured space in the row instead of removing
            // it from layout.
            button.setVisibility(INVISIBLE);
        }
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the title all the space left after both buttons are
        // measured.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Resolves the string resource with the view's context and defers to the String overload.
     */
    public void setLeftButton(int resId, OnLeftButtonClickListener listener) {
        setLeftButton(getContext().getString(resId), listener);
    }

    /**
     * Calling this again replaces the text and the click handler; the button stays visible, as
     * nothing here hides it again.
     */
    public void setLeftButton(String text, final OnLeftButtonClickListener listener) {
        leftButton.setText(text);
        leftButton.setVisibility(VISIBLE);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setRightButton(int resId, OnRightButtonClickListener listener) {
        setRightButton(getContext().getString(resId), listener);
    }

    /**
     * Works like the left button: each call replaces the text and the handler, and the button is
     * never hidden again.
     */
    public void setRightButton(String text, final OnRightButtonClickListener listener) {
        rightButton.setText(text);
        rightButton.setVisibility(VISIBLE);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}

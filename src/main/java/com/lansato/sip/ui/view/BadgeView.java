/*
 * Styles a TextView as a badge entirely in its constructors; callers set the count as text, as on
 * any TextView.
 */
package com.lansato.sip.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import www.wrt.huishare.R;

/**
 * Unread count badge: short white text on a red rounded background.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 5 dp of side padding in pixels, for example 10 px at density 2.0; there is none above or
        // below.
        int padding = (int) (5 * getResources().getDisplayMetrics().density);
        setBackgroundResource(R.drawable.sip_badge_bg);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setPadding(padding, 0, padding, 0);
        // Keeps short counts from shrinking the badge below 18 dp wide.
        setMinWidth((int) (18 * getResources().getDisplayMetrics().density));
    }
}

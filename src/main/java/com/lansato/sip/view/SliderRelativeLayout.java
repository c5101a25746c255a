package com.lansato.sip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Container of the unlock page's slide area. UnlockedFragment keeps a field of this type but never
 * binds it, so it behaves as a plain RelativeLayout.
 */
public class SliderRelativeLayout extends RelativeLayout {

    public SliderRelativeLayout(Context context) {
        super(context);
    }

    public SliderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.lansato.sip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * An on/off switch: a CheckBox (checked state, click toggling, OnCheckedChangeListener) drawn as a
 * rounded track with a round thumb, at the right end of its width. Used by the intercom settings
 * screens and the Bluetooth door threshold screen.
 */
public class UISwitchButton extends CheckBox {
    private static final int COLOR_ON = 0xFF2E8BD8;
    private static final int COLOR_OFF = 0xFFCCCCCC;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public UISwitchButton(Context context) {
        this(context, null);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
        setBackground(null);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(Math.max(getMeasuredWidth(), dp(56)), Math.max(getMeasuredHeight(), dp(36)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = dp(48);
        float height = dp(26);
        float right = getWidth() - getPaddingRight() - dp(4);
        float top = (getHeight() - height) / 2;
        track.set(right - width, top, right, top + height);
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        float radius = height / 2 - dp(2);
        float cx = isChecked() ? track.right - height / 2 : track.left + height / 2;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, track.centerY(), radius, paint);
    }
}

package www.wrt.huishare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import www.wrt.huishare.R;

/**
 * Countdown text to an end time: shows the time left as "d天 HH:mm:ss" (or "HH:mm:ss" under a
 * day), updated every second while on screen, and "活动已结束" once the end time has passed.
 */
public class CustomDigitalClock extends TextView {

	private long mEndTime;
	private boolean mAttached;

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			updateText();
			scheduleTick();
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** End of the countdown, in milliseconds since 1970. */
	public void setEndTime(long endTime) {
		mEndTime = endTime;
		updateText();
		scheduleTick();
	}

	private long remaining() {
		return mEndTime - System.currentTimeMillis();
	}

	private void updateText() {
		long left = remaining();
		if (left <= 0) {
			setText(R.string.widget_clock_over);
			return;
		}
		long seconds = left / 1000;
		long days = seconds / 86400;
		long hours = seconds % 86400 / 3600;
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		if (days > 0) {
			setText(getContext().getString(R.string.widget_clock_days, days, hours, minutes, secs));
		} else {
			setText(getContext().getString(R.string.widget_clock_time, hours, minutes, secs));
		}
	}

	private void scheduleTick() {
		removeCallbacks(mTicker);
		if (mAttached && mEndTime > 0 && remaining() > 0) {
			postDelayed(mTicker, 1000);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		if (mEndTime > 0) {
			updateText();
			scheduleTick();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		removeCallbacks(mTicker);
		super.onDetachedFromWindow();
	}
}

/*
 * Keeps at most one child, the adapter's view for mCurrentIndex, and swaps it on every change of
 * position. Swipes, the timer and setAdapter all move the banner through setSelection, which also
 * gives the indicator its dot index. The timer is a Runnable that posts itself again, and it runs
 * only while mAutoFlow and mAttached are both set. A touch down or a detach cancels it, and a
 * release schedules it again. Measuring and layout both take their size from that one child.
 */
package www.wrt.huishare.widget.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Banner pager: shows one view of its adapter at a time. A sideways swipe moves to the next or
 * previous position; startAutoFlowTimer moves on by itself every time span while the banner is on
 * screen (paused while touched). The indicator's dots follow the position modulo the side buffer
 * (the number of real pictures behind an endlessly looping adapter).
 */
public class ViewFlow extends AdapterView<Adapter> {

	private Adapter mAdapter;
	private int mCurrentIndex;
	/**
	 * setmSideBuffer keeps this at 1 or more, so the modulo in the indicator updates never divides
	 * by zero.
	 */
	private int mSideBuffer = 1;
	private CircleFlowIndicator mIndicator;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private boolean mAttached;
	private float mDownX;
	private final int mTouchSlop;

	/**
	 * Moves forward one position and wraps to 0 after the last one, then schedules itself again.
	 * With no adapter or an empty one it only reschedules.
	 */
	private final Runnable mFlowTask = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mAdapter.getCount() > 0) {
				setSelection((mCurrentIndex + 1) % mAdapter.getCount());
			}
			scheduleFlow();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Removing the old adapter's view here means setSelection finds no child and never hands
		// that view to the new adapter for reuse.
		removeAllViewsInLayout();
		mCurrentIndex = 0;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentIndex;
	}

	/** Shows the adapter's view for position. */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Clamps the position into range: with 5 items, setSelection(9) shows position 4 and
		// setSelection(-2) shows 0.
		mCurrentIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		View old = getSelectedView();
		// The old child is taken out before getView, so the adapter can rebind it as its
		// convertView and it comes back as the only child.
		removeAllViewsInLayout();
		View child = mAdapter.getView(mCurrentIndex, old, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, 0, lp, true);
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.setCurrent(mCurrentIndex % mSideBuffer, mSideBuffer);
		}
	}

	/** Number of real pictures (the indicator shows this many dots). */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = Math.max(1, sideBuffer);
		if (mIndicator != null) {
			mIndicator.setCurrent(mCurrentIndex % mSideBuffer, mSideBuffer);
		}
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		if (indicator != null) {
			indicator.setCurrent(mCurrentIndex % mSideBuffer, mSideBuffer);
		}
	}

	/** Milliseconds between automatic moves. */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		scheduleFlow();
	}

	/**
	 * Any pending post is cancelled first, so repeated calls leave at most one task queued.
	 * Nothing is posted while detached or before startAutoFlowTimer.
	 */
	private void scheduleFlow() {
		removeCallbacks(mFlowTask);
		if (mAutoFlow && mAttached) {
			postDelayed(mFlowTask, mTimeSpan);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		scheduleFlow();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		removeCallbacks(mFlowTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		View child = getSelectedView();
		if (child != null) {
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			width = child.getMeasuredWidth();
			height = child.getMeasuredHeight();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View child = getSelectedView();
		if (child != null) {
			int w = right - left;
			int h = bottom - top;
			// If the earlier measure differs from the bounds, the child is measured again at
			// exactly those bounds, so it always fills the banner.
			if (child.getMeasuredWidth() != w || child.getMeasuredHeight() != h) {
				child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			}
			child.layout(0, 0, w, h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			// A finger held on the banner pauses the timer until UP or CANCEL schedules it again.
			removeCallbacks(mFlowTask);
			return false;
		case MotionEvent.ACTION_MOVE:
			// Once the sideways travel passes the touch slop, the banner takes the gesture and
			// stops its parent, such as a scrolling list, from taking it.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scheduleFlow();
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			removeCallbacks(mFlowTask);
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (mAdapter != null && Math.abs(dx) > mTouchSlop) {
				int count = mAdapter.getCount();
				if (count > 0) {
					// Going back from position 0 lands on the end of the last whole cycle of
					// mSideBuffer. With count 7 and side buffer 3 that is 7/3*3-1 = 5, whose dot
					// 5%3 = 2 is the last picture. With an endless adapter it likewise lands on a
					// position whose dot is the last one.
					int prev = mCurrentIndex > 0 ? mCurrentIndex - 1
							: (count >= mSideBuffer ? count / mSideBuffer * mSideBuffer : count) - 1;
					// A swipe to the left (negative dx) moves forward and wraps to 0 after the
					// last position; a swipe to the right moves back.
					setSelection(dx < 0 ? (mCurrentIndex + 1) % count : prev);
				}
			}
			scheduleFlow();
			return true;
		case MotionEvent.ACTION_CANCEL:
			scheduleFlow();
			return true;
		default:
			return true;
		}
	}
}

/*
 * Lets the base ViewPager handle a touch only when the current TouchImageView allows it.
 * onInterceptTouchEvent and onTouchEvent share one gate. handleMotionEvent turns each event into
 * an x and y offset from the last press. The pager is called if mCurrentView reports
 * pagerCanScroll(), or if the view is at an edge and the finger moves away from that edge.
 * mCurrentView must be assigned before any touch arrives, since every event reads it.
 */
package www.wrt.huishare.imageswitcher;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager {

	/**
	 * The page whose edge flags and pagerCanScroll() decide each gesture; it is read on every
	 * event.
	 */
	public TouchImageView mCurrentView;
	/**
	 * First-pointer position at the latest ACTION_DOWN. Offsets are measured from here, not from
	 * the previous move.
	 */
	PointF last;

	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageShowViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The release always reaches the base pager, so it can end a drag it began even when no
		// branch below forwards the event.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}
		boolean result = false;

		// 获取坐标
		float[] posi = handleMotionEvent(ev);
		// 如果当前图片可以滚动时，交由当前控件处理事件。
		if (mCurrentView.pagerCanScroll()) {
			result = super.onTouchEvent(ev);
		}
		// 如果已经处理到了图片的右侧，并且继续向右滑动时，委托当前ViewPager来处理事件
		else if (posi != null && mCurrentView.onRightSide && posi[0] < 0) {
			result = super.onTouchEvent(ev);
		}
		// 如果已经处理到了图片左侧，并且继续向左滑动时，委托当前ViewPager来处理事件
		else if (posi != null && mCurrentView.onLeftSide && posi[0] > 0) {
			result = super.onTouchEvent(ev);
		}
		// 如果没有传入坐标值，只根据类中的变量onRight/LeftSide来判断（第一个事件会出现）
		else if (posi == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			result = super.onTouchEvent(ev);
		}

		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}

		boolean result = false;

		// 获取坐标
		float[] posi = handleMotionEvent(ev);
		// 如果当前图片可以滚动时，交由当前控件处理事件。
		if (mCurrentView.pagerCanScroll()) {
			result = super.onInterceptTouchEvent(ev);
		}
		// 如果已经处理到了图片的右侧，并且继续向右滑动时，委托当前ViewPager来处理事件
		else if (posi != null && mCurrentView.onRightSide && posi[0] < 0) {
			result = super.onInterceptTouchEvent(ev);
		}
		// 如果已经处理到了图片左侧，并且继续向左滑动时，委托当前ViewPager来处理事件
		else if (posi != null && mCurrentView.onLeftSide && posi[0] > 0) {
			result = super.onInterceptTouchEvent(ev);
		}
		// 如果没有传入坐标值，只根据类中的变量onRight/LeftSide来判断（第一个事件会出现）
		else if (posi == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			result = super.onInterceptTouchEvent(ev);
		}

		return result;
	}

	private float[] handleMotionEvent(MotionEvent ev) {
		float[] result = null;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0), ev.getY(0));
			break;
		// A second finger yields null, so only the edge flags decide for that event.
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			PointF curr = new PointF(ev.getX(0), ev.getY(0));
			// For example, a press at x=100 and a move to x=60 give {-40, dy}; the offset keeps
			// growing with the whole drag.
			result = new float[] { curr.x - last.x, curr.y - last.y };
			break;
		case MotionEvent.ACTION_UP:
			curr = new PointF(ev.getX(0), ev.getY(0));
			result = new float[] { curr.x - last.x, curr.y - last.y };
		}

		return result;
	}
}

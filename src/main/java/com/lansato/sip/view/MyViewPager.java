/*
 * A ViewPager that, once scrolling is switched off, swallows leftward finger drags before the
 * pager sees them and lets rightward drags and other events through. The setScrollble flag decides
 * which path dispatchTouchEvent takes, and beforeX carries the last accepted x position across
 * events.
 */
package com.lansato.sip.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	private boolean isCanScroll = true; //是否可以滑动
	private float beforeX = 0f;  //判断是否是向右滑动的手势
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyViewPager(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		if (isCanScroll) {
			return super.dispatchTouchEvent(ev);
		}else {
			
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beforeX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// A negative difference means the finger moved left. For example, down at 200 then
				// move to 180 gives -20, so the event is consumed. beforeX is not updated on a
				// swallowed move, so the next move is still compared with 200. A move to 230 is
				// passed on and becomes the new reference.
				if ((ev.getX() - beforeX) < 0) {
					return true;
				}else {
					beforeX = ev.getX();
				}
				break;
			}
			return super.dispatchTouchEvent(ev);
		}

	}
	
	/**
	 * 设置ViewPager是否可以滑动
	 * @param b
	 */
	public void setScrollble(boolean b) {
		isCanScroll =b;
	}
	/**
	 * 返回当前ViewPager是否可以滑动
	 * @return
	 */
	public boolean isScrollble() {
		return isCanScroll;
	}
}

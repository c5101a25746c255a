/*
 * Contract for touch handlers that take MotionEvents, report whether scaling is under way, and
 * pass gestures to an OnGestureListener.
 */
package www.wrt.huishare.photoview;

import android.view.MotionEvent;

/**
 * 拖拉手势 ，双击手势 都可以调用OnGestureListener来实现具体功能.
 * 
 */
public interface GestureDetector {
	
	boolean onTouchEvent(MotionEvent ev);
	
	boolean isScaling();
	
    void setOnGestureListener(OnGestureListener listener);
}

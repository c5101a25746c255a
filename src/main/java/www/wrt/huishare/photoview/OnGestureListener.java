package www.wrt.huishare.photoview;

/**
 * 拖拉，Fling,和缩放的回调接口
 */
public interface OnGestureListener {
	/**
	 * Callback when the user fires a scaling gesture.
	 *
	 * @param scaleFactor	The incremental scale factor from the last event.
	 * @param focusX		The x coordinate of the focal point.
	 * @param focusY		The y coordinate of the focal point.
     */
	void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * Callback when the user fires a scrolling gesture.
     *
     * @param dx    Change in X coordinate of the focal point.
	 * @param dy	Change in Y coordinate of the focal point.
     */
    void onDrag(float dx, float dy);
    
    void onFling(float startX,float startY,float velocityX,float velocityY);
}

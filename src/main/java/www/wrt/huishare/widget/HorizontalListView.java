/*
 * Adapter view that places every adapter item in a single row and scrolls it sideways by dragging.
 * rebuild creates all item views at once through getView with no convertView, so views are not
 * recycled. It runs on setAdapter and on every data change reported to mObserver. onMeasure sums
 * the children's widths and takes their tallest height. onLayout places them left to right from x
 * 0. Dragging moves the content with scrollTo, and clampScroll keeps the offset between 0 and the
 * content width minus the view width.
 */
package www.wrt.huishare.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * List laid out left to right: every row of its adapter side by side (rebuilt when the adapter's
 * data changes), scrolled sideways by dragging. Meant for short lists such as the goods of one order.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private float mLastX;
	private boolean mDragging;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering the old adapter stops its changes from rebuilding this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		rebuild();
	}

	private void rebuild() {
		// The in-layout add and remove calls skip a layout pass per child; a single requestLayout
		// follows once all children are added.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		// After a rebuild the row always starts scrolled to its left end.
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int totalWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Fixed widths are measured exactly; any other width is unspecified, so each item
			// takes its natural width.
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Re-clamping after layout keeps the offset valid when the content has become narrower.
		scrollTo(clampScroll(getScrollX()), 0);
	}

	private int clampScroll(int x) {
		int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
		// E.g. content 500 wide in a 300 view allows 0 to 200; content narrower than the view
		// gives a negative limit, which max turns into 0.
		return Math.max(0, Math.min(x, contentWidth - getWidth()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastX) > mTouchSlop) {
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left raises the offset: last x 100 and now 80 scrolls 20 px
			// further right.
			scrollTo(clampScroll(getScrollX() + (int) (mLastX - ev.getX())), 0);
			mLastX = ev.getX();
			return true;
		// Up, cancel and other actions end the drag.
		default:
			mDragging = false;
			return true;
		}
	}
}

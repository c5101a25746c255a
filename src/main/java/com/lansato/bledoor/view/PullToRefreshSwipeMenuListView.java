/*
 * Wraps the library's SwipeMenuListView with a header whose height follows the finger, and with a
 * footer added or removed on request. onTouchEvent drives a small state machine: down records the
 * start Y, moves stretch the header at the top of the list, and release either starts a refresh or
 * collapses the header. refreshing blocks new pulls until stopRefresh clears it. Menu calls are
 * wrapped so callers use this app's creator and listener types.
 */
package com.lansato.bledoor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansato.bledoor.view.swipemenulistview.SwipeMenuCreator;

import www.wrt.huishare.swipemenulistview.SwipeMenu;
import www.wrt.huishare.swipemenulistview.SwipeMenuListView;

/**
 * Swipe-menu list with a pull-down refresh header (always header 0, so click positions are one
 * ahead of the adapter's) and an optional "load more" footer. Pulling the header past its full
 * height and letting go calls IXListViewListener.onRefresh until stopRefresh.
 */
public class PullToRefreshSwipeMenuListView extends SwipeMenuListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final LinearLayout header;
	private final TextView headerState, headerTime;
	private final TextView footer;
	/**
	 * 60 dp in pixels (120 px at density 2). It is both the pull needed to refresh and the height
	 * the header keeps while refreshing.
	 */
	private final int headerHeight;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean menuOpen;
	/**
	 * -1 means no start point has been recorded for the current gesture.
	 */
	private float lastY = -1;

	public PullToRefreshSwipeMenuListView(Context context) {
		this(context, null);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerState = new TextView(context);
		headerTime = new TextView(context);
		header.addView(headerState);
		header.addView(headerTime);
		setHeaderHeight(0);
		// Added as not selectable, so taps on the header do not act as row clicks.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		// Vertical padding is a quarter of the header height, for example 30 px at density 2.
		footer.setPadding(0, headerHeight / 4, 0, headerHeight / 4);
		footer.setText("加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The text stays until stopLoadMore resets it.
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
	}

	private void setHeaderHeight(int height) {
		// Negative heights are clamped to 0, and onTouchEvent later reads this same value back
		// from the layout params.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.max(height, 0)));
		// ListView measures a row whose height is 0 as wrap_content: hidden, the header shows nothing
		headerState.setVisibility(height > 0 ? VISIBLE : GONE);
		headerTime.setVisibility(height > 0 ? VISIBLE : GONE);
		// The refreshing text wins; otherwise the prompt switches to "release" once the pull
		// reaches full height.
		headerState.setText(refreshing ? "正在刷新..." : height >= headerHeight ? "松开刷新数据" : "下拉刷新");
	}

	public void setMenuCreator(final SwipeMenuCreator creator) {
		// Adapts this app's SwipeMenuCreator to the library's creator type.
		setMenuCreator(new www.wrt.huishare.swipemenulistview.SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				creator.create(menu);
			}
		});
	}

	/**
	 * position is the adapter position (no header offset); the menu closes after the click.
	 */
	public void setOnMenuItemClickListener(final OnMenuItemClickListener clickListener) {
		setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				clickListener.onMenuItemClick(position, menu, index);
				return false;
			}
		});
	}

	@Override
	public void openMenu(int position) {
		// menuOpen only follows calls that go through these two overrides.
		menuOpen = true;
		super.openMenu(position);
	}

	@Override
	public void closeMenu() {
		menuOpen = false;
		super.closeMenu();
	}

	public boolean isTouchViewOpen() {
		return menuOpen;
	}

	/**
	 * Menus open and close without animation, so this only closes an open menu (callers set it
	 * after the rows changed).
	 */
	public void setCloseInterpolator(Interpolator interpolator) {
		if (menuOpen) {
			closeMenu();
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// Disabling also ends any refresh and collapses the header.
		if (!enable) {
			stopRefresh();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		// The footer is only added or removed when the state changes, so repeated calls never add
		// it twice.
		if (enable && !pullLoadEnable) {
			addFooterView(footer);
		} else if (!enable && pullLoadEnable) {
			removeFooterView(footer);
		}
		pullLoadEnable = enable;
	}

	public boolean isRefresh() {
		return refreshing;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		footer.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最后更新：" + time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, every touch goes straight to the list, so a second pull cannot start.
		if (pullRefreshEnable && !refreshing) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen Y is used so the growing header does not shift the reference
					// point.
					lastY = ev.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// A move with no recorded start, such as one that began while refreshing, uses
					// this point as the start.
					if (lastY < 0) {
						lastY = ev.getRawY();
					}
					// The header grows by half the finger's travel: a 240 px drag gives 120 px,
					// which is full height at density 2.
					int pull = (int) ((ev.getRawY() - lastY) / 2);
					// Only at the top of the list and only when pulling down; consuming the move
					// keeps the list from scrolling.
					if (getFirstVisiblePosition() == 0 && pull > 0) {
						setHeaderHeight(pull);
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					lastY = -1;
					int height = header.getLayoutParams().height;
					if (height > 0) {
						// the pull ends here: no click on the row where it began
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
						// With no listener, even a full pull collapses without refreshing.
						if (height >= headerHeight && listener != null) {
							refreshing = true;
							setHeaderHeight(headerHeight);
							listener.onRefresh();
						} else {
							setHeaderHeight(0);
						}
						return true;
					}
					break;
				default:
					break;
			}
		}
		// Any other case, or pull refresh turned off, gets the normal list handling.
		return super.onTouchEvent(ev);
	}
}

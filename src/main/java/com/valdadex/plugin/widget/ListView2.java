/*
 * A ListView with pull-to-refresh. The refresh view sits first in a vertical header container and
 * is hidden by a negative top padding equal to its height. When the list is at its top and the
 * user drags down, half of each vertical move becomes padding that reveals the view. On release
 * the view snaps to shown if fully revealed, otherwise back to hidden. While it is shown, touches
 * go straight to the list until hideRefreshView is called.
 */
package com.valdadex.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 优化的下拉刷新ListView
 * 
 */
public class ListView2 extends ListView {

	private Context context;

	private LinearLayout headerContainer;
	private ViewGroup refreshView;
	private boolean refreshEnabled;
	private int refreshPadding;
	private int refreshHeight;

	/**
	 * True from a touch that begins with the refresh view aligned to the list's top until the next
	 * up or cancel event.
	 */
	private boolean dragging = false;
	
	/**
	 * Null until addRefreshView sets it to hide.
	 */
	private Status status;

	private float downX, downY;
	
	/**
	 * Twice the platform slop, so a drag must clearly exceed it before padding starts.
	 */
	private int touchSlop;

	public enum Status {
		hide, show, padding
	}

	public ListView2(Context context) {
		super(context);
		this.context = context;
		this.initView();
	}

	public ListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView();
	}

	private void initView() {
		this.touchSlop = ViewConfiguration.get(this.context)
				.getScaledTouchSlop() * 2;
		this.refreshEnabled = false;
		this.headerContainer = new LinearLayout(this.context);
		this.headerContainer.setOrientation(LinearLayout.VERTICAL);
		// The container is the list's only real header; the overridden addHeaderView routes
		// further headers into it.
		super.addHeaderView(this.headerContainer);
	}

	/**
	 * 添加刷新视图(必须)
	 * 
	 * @param view
	 */
	public void addRefreshView(ViewGroup view) {
		this.refreshEnabled = true;
		this.refreshView = view;
		// measure(0, 0) is an unspecified measure, which gives the natural height used as the
		// hiding offset.
		this.refreshView.measure(0, 0);
		this.refreshHeight = this.refreshView.getMeasuredHeight();
		// Index 0 keeps the refresh view above every other header in the container.
		this.headerContainer.addView(this.refreshView, 0);
		this.hideRefreshView();
	}

	/**
	 * 添加头部视图
	 * 
	 * @param view
	 */
	@Override
	public void addHeaderView(View view) {
		headerContainer.addView(view);
	}

	@Override
	public boolean removeHeaderView(View v) {
		headerContainer.removeView(v);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Until a refresh view is added, or while it is shown, the list behaves as a plain
		// ListView.
		if(!this.refreshEnabled || status == Status.show){
			return super.onTouchEvent(event);
		}
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				// A drag is tracked only when the refresh view's top equals the list's top on
				// screen, that is, when the list is scrolled to its top.
				if(this.isRefreshAligned()){
					this.setDragStart(event.getRawX(), event.getRawY());
				}
			}
			break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:{
				if(this.dragging){
					this.dragging = false;
					// A padding of zero or more means the view is fully revealed. With a height of
					// 120, a release at -30 hides it again.
					if(this.refreshPadding >= 0){
						this.showRefreshView();
					} else {
						this.hideRefreshView();
					}
				}
				return super.onTouchEvent(event);
			}
			case MotionEvent.ACTION_MOVE:{
				// handle drag event
				if(this.dragging){
					float mx = event.getRawX() - this.downX;
					float my = event.getRawY() - this.downY;
					// Once padding has started, every move continues it. Before that, a move must
					// be mostly vertical: beyond the slop vertically and within it horizontally.
					if(this.status == Status.padding || (Math.abs(my) > this.touchSlop && Math.abs(mx) < this.touchSlop)){
						// Half of the move is added, and downY is reset so each event applies only
						// its own delta; a 40 px move down adds 20 px of padding.
						float padd = my / 2 + this.refreshPadding;
						this.downY = event.getRawY();
						if(this.status != Status.show && padd > -this.refreshHeight){
							this.paddingRefresh((int)padd);
							// Consuming the event keeps the list from scrolling while the header
							// is being pulled.
							return true;
						}
					}
				} else {
					// A drag can begin mid-gesture once the list reaches its top.
					if (this.isRefreshAligned()){
						this.setDragStart(event.getRawX(), event.getRawY());
					}
				}
				return super.onTouchEvent(event);
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isRefreshAligned(){
		int[] refreshRect = new int[2];
		int[] listViewRect = new int[2];
		this.refreshView.getLocationOnScreen(refreshRect);
		this.getLocationOnScreen(listViewRect);
		// Compares only the vertical screen positions of the two tops.
		return refreshRect[1] == listViewRect[1];
	}
	
	private void setDragStart(float x, float y){
		this.dragging = true;
		this.downX = x;
		this.downY = y;
	}

	public void showRefreshView() {
		this.status = Status.show;
		this.refreshPadding = 0;
		this.refreshView.setPadding(0, 0, 0, 0);
	}

	public void hideRefreshView() {
		this.status = Status.hide;
		this.refreshPadding = -this.refreshHeight;
		this.refreshView.setPadding(0, -this.refreshHeight, 0, 0);
	}

	protected void paddingRefresh(int padding) {
		this.status = Status.padding;
		this.refreshPadding = padding;
		this.refreshView.setPadding(0, padding, 0, 0);
	}
	
}

package com.lansato.sip.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Chat list that loads older messages: when the list is at its top and the user pulls it further
 * down and lets go, OnRefreshLoadingMoreListener.onRefresh runs (once until onRefreshComplete).
 * A header row tells what will happen.
 */
public class DragListView extends ListView {
    private static final String HINT_PULL = "下拉加载更多消息";
    private static final String HINT_RELEASE = "松开加载更多消息";
    private static final String HINT_LOADING = "正在加载...";
    private final TextView header;
    private final int pullDistance;
    private OnRefreshLoadingMoreListener listener;
    private float downY = -1;
    private boolean refreshing;

    public interface OnRefreshLoadingMoreListener {
        /** Older messages are wanted. */
        void onRefresh();

        /** Newer messages are wanted (this list never asks: new ones arrive by themselves). */
        void onLoadMore();
    }

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        header.setPadding(0, padding, 0, padding);
        header.setText(HINT_PULL);
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Older messages were put in front: keeps the row that was first in view where it was, below
     * the count new rows (topHeight is its offset from the top).
     */
    public void onRefreshComplete(int count, int topHeight) {
        refreshing = false;
        header.setText(HINT_PULL);
        setSelectionFromTop(count + getHeaderViewsCount(), topHeight);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0 && atTop()) {
                    downY = event.getY();
                }
                if (downY >= 0 && !refreshing) {
                    header.setText(event.getY() - downY > pullDistance ? HINT_RELEASE : HINT_PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && !refreshing && event.getY() - downY > pullDistance && listener != null) {
                    refreshing = true;
                    header.setText(HINT_LOADING);
                    listener.onRefresh();
                }
                downY = -1;
                break;
            default:
                downY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }
}

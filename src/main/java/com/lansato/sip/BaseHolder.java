package com.lansato.sip;

import android.view.View;

/**
 * View holder for MyBaseAdapter rows: initView builds the row once, refreshView binds one item.
 * The row view carries its holder as tag so the adapter can reuse it.
 */
public abstract class BaseHolder<T> {
    private final View rootView;

    public BaseHolder() {
        rootView = initView();
        rootView.setTag(this);
    }

    public abstract View initView();

    public abstract void refreshView(T data);

    public View getRootView() {
        return rootView;
    }
}

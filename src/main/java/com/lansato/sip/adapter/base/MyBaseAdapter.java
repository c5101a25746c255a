package com.lansato.sip.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lansato.sip.BaseHolder;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList whose rows are made and bound by a BaseHolder from getHolder().
 * The context is taken for the subclasses' sake; this class needs none.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    private final ArrayList<T> data;

    public MyBaseAdapter(ArrayList<T> data, Context context) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public abstract BaseHolder<T> getHolder();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder = convertView == null ? getHolder() : (BaseHolder<T>) convertView.getTag();
        holder.refreshView(getItem(position));
        return holder.getRootView();
    }
}

/*
 * Adapts a caller-owned list of phone contacts to two-line platform rows, with the index letter
 * and name on top and the number beneath.
 */
package com.lansato.bledoor.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansato.bledoor.ui.fragment.adapter.item.DialogContactAdapterItem;

import java.util.ArrayList;

/**
 * Phone contacts in the contact picker: "[index letter] name" over the number.
 */
public class DialogContactAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Shared with the caller by reference, so changes appear only after the caller calls
	 * notifyDataSetChanged.
	 */
	private final ArrayList<DialogContactAdapterItem> items;

	public DialogContactAdapter(Context context, ArrayList<DialogContactAdapterItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable if the list is re-sorted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses recycled rows, and both texts are set on every bind, so a reused row never keeps
		// another contact's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		DialogContactAdapterItem item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText("[" + item.getSortKey() + "] " + item.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getPhone());
		return convertView;
	}
}

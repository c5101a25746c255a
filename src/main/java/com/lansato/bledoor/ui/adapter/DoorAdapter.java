/*
 * Adapts a caller-owned list of scan results to two-line rows using the platform's
 * simple_list_item_2 layout.
 */
package com.lansato.bledoor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansato.bledoor.services.ScanInfo;

import java.util.ArrayList;

/**
 * Door readers found for issuing cards: name over MAC address and signal strength.
 */
public class DoorAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference, not copied, so the caller changes this list and calls
	 * notifyDataSetChanged to show new scans.
	 */
	private final ArrayList<ScanInfo> items;

	public DoorAdapter(Context context, ArrayList<ScanInfo> items) {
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
		// The position doubles as the id, so ids do not follow an entry when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and both texts are overwritten on each bind, so no stale
		// values remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		ScanInfo item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getAddress() + "  " + item.getRssi() + " dBm");
		return convertView;
	}
}

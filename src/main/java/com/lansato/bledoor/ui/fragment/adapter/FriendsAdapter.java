/*
 * Binds the friend rows from a caller-owned list into the adapter_item_friends layout, reusing
 * recycled views. Each bind decodes the picture bytes and writes the name, the account and a count
 * line built from the grant and pending numbers. Every view is set on each bind, so recycled rows
 * keep nothing from earlier friends.
 */
package com.lansato.bledoor.ui.fragment.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansato.bledoor.ui.fragment.adapter.item.FriendsAdapterItem;

import java.util.ArrayList;

import www.wrt.huishare.R;

/**
 * 好友列表：picture, shown name, account, and the grants / pending requests shared with the friend.
 */
public class FriendsAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference; the caller edits it and then calls notifyDataSetChanged.
	 */
	private final ArrayList<FriendsAdapterItem> items;

	public FriendsAdapter(Context context, ArrayList<FriendsAdapterItem> items) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_friends, parent, false);
		}
		FriendsAdapterItem item = items.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.imageView);
		// Picture bytes are decoded on every bind. Null or empty bytes fall back to the app logo,
		// which also replaces any picture left in a recycled row.
		byte[] pic = item.getSnapBytes();
		if (pic != null && pic.length > 0) {
			image.setImageBitmap(BitmapFactory.decodeByteArray(pic, 0, pic.length));
		} else {
			image.setImageResource(R.mipmap.logo_use);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.username)).setText(item.getUsername());
		// Builds the count line: 2 grants and 1 pending give "授权 2  待审核 1", only pending gives
		// "待审核 1" with no leading spaces, and both zero give empty text that clears a recycled
		// row.
		StringBuilder count = new StringBuilder();
		if (item.getApplyNum() > 0) {
			count.append("授权 ").append(item.getApplyNum());
		}
		if (item.getWaitNum() > 0) {
			count.append(count.length() > 0 ? "  " : "").append("待审核 ").append(item.getWaitNum());
		}
		((TextView) convertView.findViewById(R.id.count)).setText(count);
		return convertView;
	}
}

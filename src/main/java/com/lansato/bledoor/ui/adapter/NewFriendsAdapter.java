/*
 * Binds a list of NewFriendsAdapterItem records to ListView rows, one row per item in list order,
 * and reuses inflated rows through a ViewHolder stored as the view tag. Each row shows the
 * stranger's name and either an ignore button for untreated requests or a text label for any other
 * result. Pressing the button sends a broadcast that carries the item's id and stranger username,
 * so the reply is handled by whatever receiver listens for that action, not by the adapter.
 */
package com.lansato.bledoor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansato.bledoor.sql.map.StrangerMap;
import com.lansato.bledoor.ui.adapter.item.NewFriendsAdapterItem;

import java.util.ArrayList;

import www.wrt.huishare.R;

public class NewFriendsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Only the reference is kept, so getCount and getView read the caller's list directly and see
	 * its changes after notifyDataSetChanged.
	 */
	private ArrayList<NewFriendsAdapterItem> items;
	
	public NewFriendsAdapter(Context context, ArrayList<NewFriendsAdapterItem> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.adapter_item_new_friends, null);
			
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
			holder.tvName = (TextView)convertView.findViewById(R.id.name);
			holder.tvNote = (TextView)convertView.findViewById(R.id.content);
			holder.btnIgnore = (Button)convertView.findViewById(R.id.btn_ignore);
			holder.tvApprove = (TextView)convertView.findViewById(R.id.tv_approve);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		NewFriendsAdapterItem item = this.items.get(position);
		
		// Any result other than RESULT_UNTREATED or RESULT_AGREE falls to the last branch and is
		// labelled rejected (已拒绝). Every branch sets the visibility of both widgets, so a recycled
		// row never keeps the previous item's button or label.
		if(item.getResult() == StrangerMap.RESULT_UNTREATED) {
			holder.btnIgnore.setVisibility(View.VISIBLE);
			holder.tvApprove.setVisibility(View.GONE);
		} else if(item.getResult() == StrangerMap.RESULT_AGREE) {
			holder.btnIgnore.setVisibility(View.GONE);
			holder.tvApprove.setVisibility(View.VISIBLE);
			holder.tvApprove.setText("已同意");
		} else {
			holder.btnIgnore.setVisibility(View.GONE);
			holder.tvApprove.setVisibility(View.VISIBLE);
			holder.tvApprove.setText("已拒绝");
		}
		
		// A new listener is built on each bind, so a recycled button carries the current item's id
		// and username. It is attached even while the button is hidden.
		holder.btnIgnore.setOnClickListener(new BtnIgnoreOnClickListener(item.getId(), item.getStrangerUsername()));
		
		// isEmpty treats both null and "" as empty, and in either case the row falls back to the
		// username.
		if(TextUtils.isEmpty(item.getStrangerName())) {
			holder.tvName.setText(item.getStrangerUsername());
		} else {
			holder.tvName.setText(item.getStrangerName());
		}
		
		holder.tvNote.setVisibility(View.GONE);
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView imageView;
		TextView tvName;
		TextView tvNote;
		Button btnIgnore;
		TextView tvApprove;
	}
	
	/**
	 * Captures the request id and username at bind time. On click it puts them in the broadcast
	 * extras under the keys id and applyUsername.
	 */
	class BtnIgnoreOnClickListener implements View.OnClickListener {
		private int id;
		private String applyUsername;
		public BtnIgnoreOnClickListener(int id, String applyUsername) {
			this.id = id;
			this.applyUsername = applyUsername;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent("com.lansato.bledoor.broadcast.ACTION_REPLY_STRANGER");
			Bundle bundle = new Bundle();
			bundle.putInt("id", id);
			bundle.putString("applyUsername", applyUsername);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}
	}
}

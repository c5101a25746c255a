/*
 * Binds AuthAdapterItem records to authorization rows in a ListView and reuses inflated rows
 * through a ViewHolder tag. For each row it first resets every text colour to normal black or
 * grey. It then picks the left icon from the apply type and the status icon and label from the
 * effective value, greying the text and switching to invalid icons when effective is 0. Finally it
 * fills the name (with an administrator suffix when needed), the door count, a bracketed address
 * type, the address, and the start and end times in yyyy-MM-dd HH:mm.
 */
package com.lansato.bledoor.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansato.bledoor.ui.fragment.adapter.item.AuthAdapterItem;
import com.lansato.bledoor.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

import www.wrt.huishare.R;

public class AuthAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AuthAdapterItem> items;

	public AuthAdapter(Context context, ArrayList<AuthAdapterItem> items) {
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
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return this.items.get(position).getType();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null) {
			holder = new ViewHolder();
			
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.adapter_item_auth, null);
			
			holder.ivImage = (ImageView)convertView.findViewById(R.id.imageView);
			holder.tvName = (TextView)convertView.findViewById(R.id.name);
			holder.tvDoorNum = (TextView)convertView.findViewById(R.id.doorNum);
			holder.tvAddrType = (TextView)convertView.findViewById(R.id.addrType);
			holder.tvAddr = (TextView)convertView.findViewById(R.id.address);
			holder.tvStartTime = (TextView)convertView.findViewById(R.id.startTime);
			holder.tvEndTime = (TextView)convertView.findViewById(R.id.endTime);
			holder.ivRightImage = (ImageView)convertView.findViewById(R.id.rightImageView);
			holder.tvStart = (TextView)convertView.findViewById(R.id.start);
			holder.tvEnd = (TextView)convertView.findViewById(R.id.end);
			holder.tvAuthType = (TextView)convertView.findViewById(R.id.auth_type);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// 设置文本为正常颜色
		holder.tvName.setTextColor(Color.parseColor("#000000"));
		holder.tvDoorNum.setTextColor(Color.parseColor("#000000"));
		holder.tvAddrType.setTextColor(Color.parseColor("#000000"));
		holder.tvAddr.setTextColor(Color.parseColor("#000000"));
		holder.tvStartTime.setTextColor(Color.parseColor("#666666"));
		holder.tvEndTime.setTextColor(Color.parseColor("#666666"));
		holder.tvStart.setTextColor(Color.parseColor("#666666"));
		holder.tvEnd.setTextColor(Color.parseColor("#666666"));
		holder.tvAuthType.setTextColor(Color.parseColor("#666666"));
		
		AuthAdapterItem item = this.items.get(position);
		
		// 设置图片
		if(item.getApplyType() == 6) {
			holder.ivImage.setImageResource(R.mipmap.ic_auth_by_myself);
		} else {
			holder.ivImage.setImageResource(R.mipmap.ic_auth_by_another);
		}
		
		// Effective 0 is drawn as expired (已失效) in grey, 1 as in effect (已生效), and any other
		// value, including 2, as pending review (待审核). The grey only stays on the right rows
		// because every row's colours were reset to normal above.
		if(item.getEffective() == 0) {
			// 设置文本为灰色
			holder.tvName.setTextColor(Color.parseColor("#93999d"));
			holder.tvDoorNum.setTextColor(Color.parseColor("#93999d"));
			holder.tvAddrType.setTextColor(Color.parseColor("#93999d"));
			holder.tvAddr.setTextColor(Color.parseColor("#93999d"));
			holder.tvStartTime.setTextColor(Color.parseColor("#93999d"));
			holder.tvEndTime.setTextColor(Color.parseColor("#93999d"));
			holder.tvStart.setTextColor(Color.parseColor("#93999d"));
			holder.tvEnd.setTextColor(Color.parseColor("#93999d"));
			holder.tvAuthType.setTextColor(Color.parseColor("#93999d"));
			
			holder.ivRightImage.setImageResource(R.mipmap.ic_auth_invalid);
			holder.tvAuthType.setText("已失效");
			if(item.getApplyType() == 6) {
				holder.ivImage.setImageResource(R.mipmap.ic_auth_by_myself_invalid);
			} else {
				holder.ivImage.setImageResource(R.mipmap.ic_auth_by_another_invalid);
			}
		} else if(item.getEffective() == 1) {
			holder.ivRightImage.setImageResource(R.mipmap.ic_auth_effective);
			holder.tvAuthType.setText("已生效");
		} else {
			holder.ivRightImage.setImageResource(R.mipmap.ic_auth_wait);
			holder.tvAuthType.setText("待审核");
		}
		
		// The plain name is set first and then overwritten with the administrator suffix for
		// admins. Admins always show the door count, so 3 doors gives "-3个门禁". Non-admins hide the
		// count only when effective is 2, so a pending item with a value such as 3 still shows it.
		holder.tvName.setText(item.getName());
		if(item.isBooAdmin()) {
			holder.tvName.setText(item.getName() + "(管理员)");
			holder.tvDoorNum.setVisibility(View.VISIBLE);
			holder.tvDoorNum.setText("-" + item.getDoorNum() + "个门禁");
		} else {
			if(item.getEffective() == 2) {
				holder.tvDoorNum.setVisibility(View.GONE);
			} else {
				holder.tvDoorNum.setVisibility(View.VISIBLE);
				holder.tvDoorNum.setText("-" + item.getDoorNum() + "个门禁");
			}
		}
		
		// Address type 1 is labelled home, 2 company, and any other value other.
		if(item.getAddrType() == 1) {
			holder.tvAddrType.setText("[家庭] ");
		} else if(item.getAddrType() == 2) {
			holder.tvAddrType.setText("[公司] ");
		} else {
			holder.tvAddrType.setText("[其他] ");
		}
		holder.tvAddr.setText(item.getAddr());
		
		// One Calendar is reused: the start and end epoch-millisecond values are set in turn, and
		// each is formatted through DateUtil.convert with the same pattern.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(item.getStartTime());
		holder.tvStartTime.setText(DateUtil.convert(c.getTime(), "yyyy-MM-dd HH:mm"));
		c.setTimeInMillis(item.getEndTime());
		holder.tvEndTime.setText(DateUtil.convert(c.getTime(), "yyyy-MM-dd HH:mm"));
		
		return convertView;
	}
	
	private class ViewHolder {
		
		private ImageView ivImage;
		private TextView tvName;
		private TextView tvDoorNum;
		
		private TextView tvAddrType;
		private TextView tvAddr;
		
		private TextView tvStartTime;
		private TextView tvEndTime;
		
		private ImageView ivRightImage;
		
		private TextView tvStart;
		private TextView tvEnd;
		
		private TextView tvAuthType;
	}
}

/*
 * Binds call log items to recycled ListView rows, using a per-row holder that caches the row's
 * views. For each row, getView picks a call-type icon and shows a name: a nick name saved for the
 * number, or else the item's display name, or else the number itself. It also shows the call's
 * clock time and shows a day header only where the day differs from the row above. The list is
 * held by reference, so it is shared with the caller.
 */
package com.lansato.sip.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansato.sip.adapter.item.CallLogItem;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import www.wrt.huishare.R;

/**
 * 通话记录条目适配器
 */
public class EditCallLogAdapter extends BaseAdapter {
	
	/** 常用Context */
	private Context context;
	/** 界面填充器 */
	private LayoutInflater inflater;
	/** 通话记录条目集合 */
	private ArrayList<CallLogItem> callLogList;
	
	/**
	 * 构造方法
	 * @param context	Activity
	 * @param callLogList	通话记录条目集合
	 */
	public EditCallLogAdapter(Context context, ArrayList<CallLogItem> callLogList) {
		this.context = context;
		this.callLogList = callLogList;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return callLogList.size();
	}

	@Override
	public Object getItem(int position) {
		return callLogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position stands in as the id, so ids shift when items are removed or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// With no recycled row, a new one is inflated and its holder is stored as the tag, so
		// later reuse skips the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.edit_calllog_list_item_cloud, null);
			viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			viewHolder.call_type = (ImageView) convertView.findViewById(R.id.call_type);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.number);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkOne);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CallLogItem callLogItem = callLogList.get(position);
		// Types 1, 2 and 3 select the incoming, outgoing and missed icons; any other value leaves
		// the image view as it was.
		switch (callLogItem.getType()) {
		case 1:
			viewHolder.call_type.setImageResource(R.drawable.ic_calllog_incomming_normal);
			break;
		case 2:
			viewHolder.call_type.setImageResource(R.drawable.ic_calllog_outgoing_nomal);
			break;
		case 3:
			viewHolder.call_type.setImageResource(R.drawable.ic_calllog_missed_normal);
			break;
		default:
			break;
		}
		
		// A single line with marquee and repeat limit -1 makes a too-long name scroll without end
		// instead of being cut.
		viewHolder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
		viewHolder.name.setSingleLine(true);
		viewHolder.name.setMarqueeRepeatLimit(-1);
		String nickName = CloudConfig.getCloudConfig().getString(context, callLogItem.getNumber());
		if (nickName != null) {
			viewHolder.name.setText(nickName);
			Log.e("debug2", "NickName()" +nickName);
		} else {
			if(callLogItem.getDisplayName() == null){
			    viewHolder.name.setText(callLogItem.getNumber());
			} else {
				viewHolder.name.setText(callLogItem.getDisplayName());
			}
			Log.e("debug2", "callLogItem.getDisplayName():" +callLogItem.getDisplayName());
		}
		viewHolder.name.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// getDate holds epoch milliseconds as a string; a non-numeric value makes Long.parseLong
		// throw NumberFormatException.
		viewHolder.content.setText(DateUtil.convert(new Date(Long.parseLong(callLogItem.getDate())), "HH:mm:ss"));
		viewHolder.time.setText("");
		String time = DateUtil.convert(new Date(Long.parseLong(callLogItem.getDate())), "yyyy-MM-dd");
		String tempTime = "";
		// The first row keeps tempTime empty, so its header always shows, reading the today label
		// for a call from the current day. Later rows show the raw formatted day, and only when it
		// differs from the row above; for example, days A, A, B get headers on rows 0 and 2.
		if (position != 0) {
			tempTime = DateUtil.convert(new Date(Long.parseLong(callLogList.get(position-1).getDate())), "yyyy-MM-dd");
		} else {
			String curTime = DateUtil.convert(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
	    	if (time.equals(curTime)) {
	    		 time = context.getString(R.string.today);
	    	}
		}
		if (!tempTime.equals(time)) {
			viewHolder.alpha.setVisibility(View.VISIBLE);
			viewHolder.alpha.setText(time);
		} else {
			viewHolder.alpha.setVisibility(View.GONE);
		}
		
		// The check state is set on every bind, so a recycled row does not keep another item's
		// check.
		viewHolder.checkBox.setChecked(callLogItem.isCheckFlag());
		return convertView;
	}
	
	/**
	 * 通话记录列表条目控件持有者<br>
	 * 存储条目显示控件
	 */
	public static class ViewHolder {
		/** 日期标题显示控件 */
		public TextView alpha;
		/** 通话记录类型显示控件 */
		public ImageView call_type;
		/** 对方昵称显示控件 */
		public TextView name;
		/** 通话时刻显示控件 */
		public TextView content;
		/** 附加显示控件(置空) */
		public TextView time;
		/** 用于复选的复选框控件 */
		public CheckBox checkBox;
	}
}

/*
 * Fills call-history rows with a direction icon from the item type, a name line, the call's time
 * of day, and a date header whenever a row's day differs from the previous row. The name is the
 * value stored in CloudConfig under the call's number; if there is none, the display name is used,
 * and failing that the number. Call dates are decimal strings of epoch milliseconds, parsed each
 * time they are used.
 */
package com.lansato.sip.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansato.sip.adapter.item.CallLogItem;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import www.wrt.huishare.R;

public class CallLogAdapter extends BaseAdapter {

	private ArrayList<CallLogItem> callLogList;
	private LayoutInflater inflater;
	private Context context;

	public CallLogAdapter(Context context, ArrayList<CallLogItem> callLogList) {
		this.context = context;
		this.callLogList = callLogList;
		inflater = LayoutInflater.from(context);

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

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.calllog_list_item_cloud,
					null);
			viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			viewHolder.call_type = (ImageView) convertView
					.findViewById(R.id.call_type);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.number);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CallLogItem callInfo = callLogList.get(position);
		// Types 1, 2 and 3 each pick an icon. Any other type leaves whatever image the recycled
		// row already had.
		switch (callInfo.getType()) {
		case 1:
			viewHolder.call_type
					.setImageResource(R.drawable.ic_calllog_incomming_normal);
			break;
		case 2:
			viewHolder.call_type
					.setImageResource(R.drawable.ic_calllog_outgoing_nomal);
			break;
		case 3:
			viewHolder.call_type
					.setImageResource(R.drawable.ic_calllog_missed_normal);
			break;

		default:
			break;
		}
		// 给联系人名加跑马灯效果
		viewHolder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		viewHolder.name.setSingleLine(true);
		viewHolder.name
				.setMarqueeRepeatLimit(-1);
		// A non-null value from CloudConfig for this number takes priority over the call's own
		// display name.
		String s = CloudConfig.getCloudConfig().getString(
				context, callInfo.getNumber());
		if( s != null )
		{
			viewHolder.name.setText( s );
			Log.e( "calllog_debug" , "NickName()" + s);
		}else{
			// With no display name, the raw number is shown instead.
			if (callInfo.getDisplayName() == null) {
				viewHolder.name.setText(callInfo.getNumber());
			} else {
				viewHolder.name.setText(callInfo.getDisplayName());
				
			}
			Log.e( "calllog_debug" , "callLogItem.getDisplayName():" + callInfo.getDisplayName() + "" );
		}		
		// getDate must hold a decimal epoch-millisecond string, or Long.parseLong throws
		// NumberFormatException. The content view shows the time of day, and the time view is
		// cleared.
		viewHolder.content.setText(DateUtil.convert(new Date(Long
				.parseLong(callInfo.getDate())), "HH:mm:ss"));
		viewHolder.time.setText("");

		String s1 = DateUtil.convert(
				new Date(Long.parseLong(callInfo.getDate())), "yyyy-MM-dd");
		String s0 = "";

		// Row 0 always gets a header, which reads the today string if its day is today. Later rows
		// get one only when their day differs from the row above.
		if (position != 0) {
			s0 = DateUtil.convert(
					new Date(Long.parseLong(callLogList.get(position - 1)
							.getDate())), "yyyy-MM-dd");
		} else {
			if (s1.equals(DateUtil.convert(new Date(System.currentTimeMillis()),
					"yyyy-MM-dd"))) {
				s1 = context.getString(R.string.today);
			}
		}

		if (!s0.equals(s1)) {
			viewHolder.alpha.setVisibility(View.VISIBLE);
			viewHolder.alpha.setText(s1);
		} else {
			viewHolder.alpha.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView alpha;
		ImageView call_type;
		TextView name;
		TextView content;
		TextView time;

	}

}

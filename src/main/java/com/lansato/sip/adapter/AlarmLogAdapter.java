/*
 * Backs an alarm log list. Each row shows a type title, a result-and-URI line and the receive
 * time, plus a date header whenever the row's day differs from the row above. Titles come from two
 * parallel resource arrays, alarm_type_code and alarm_type, matched by index. A shared
 * showCheckBox switch and per-item check flags support a multi-select mode, used by the select-all
 * and delete helpers. Unread items get a bold title and blue content.
 */
package com.lansato.sip.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansato.sip.adapter.item.AlarmLog;
import com.lansato.sip.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import www.wrt.huishare.R;

public class AlarmLogAdapter extends BaseAdapter {

	private ArrayList<AlarmLog> alarmLogs;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * While false, every row hides its checkbox. It is toggled through showCheckBox(boolean),
	 * which redraws.
	 */
	private boolean showCheckBox = false;

	public AlarmLogAdapter(Context context, ArrayList<AlarmLog> alarmLogs) {
		this.context = context;
		this.alarmLogs = alarmLogs;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return alarmLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return alarmLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the backing list reference and redraws. The old list is no longer read by this
	 * adapter.
	 */
	public void converAll(ArrayList<AlarmLog> alarmLogs) {
		this.alarmLogs = alarmLogs;
		notifyDataSetChanged();
	}

	/**
	 * Neither add overload calls notifyDataSetChanged, so the caller must call it before the new
	 * item appears.
	 */
	public void add(AlarmLog alarmLog) {
		alarmLogs.add(alarmLog);		
	}

	public void add(int index, AlarmLog alarmLog) {
		alarmLogs.add(index, alarmLog);
	}

	/**
	 * Returns the live backing list, so edits made through it change what the adapter shows.
	 */
	public ArrayList<AlarmLog> getAllItem() {
		return alarmLogs;
	}

	public void selectAll(boolean checkFlag) {
		for (AlarmLog alarmLog : alarmLogs) {
			alarmLog.setCheckFlag(checkFlag);
		}
		notifyDataSetChanged();
	}

	/**
	 * True when every item is checked. An empty list also gives true, because the loop never runs.
	 */
	public boolean isSelectAll() {
		for (AlarmLog alarmLog : alarmLogs) {
			if (!alarmLog.isCheckFlag()) {
				return false;
			}
		}
		return true;
	}

	public void showCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first item with a matching id and then stops. No redraw is triggered here.
	 */
	public void deleteOne(int id) {
		Iterator<AlarmLog> iterator = alarmLogs.iterator();
		while (iterator.hasNext()) {
			AlarmLog alarmLog = iterator.next();
			if (alarmLog.getId() == id) {
				iterator.remove();
				break;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmLog alarmLog = alarmLogs.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.alarm_item_cloud, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.data);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkOne);
			viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String[] alarmTypeStrings  = context.getResources().getStringArray(R.array.alarm_type);
		int[] alarmTypeCode = context.getResources().getIntArray(R.array.alarm_type_code);
		// If no code matches, the title is left empty.
		viewHolder.tvUserName.setText("");
		// The index of the matching code picks the title string, so both arrays must have the same
		// length and order.
		for (int i = 0; i < alarmTypeCode.length; i++) {
			if(alarmLog.getAlarmtype() == alarmTypeCode[i]){
				viewHolder.tvUserName.setText(alarmTypeStrings[i]);
				break;
			}
		}
		viewHolder.tvContent.setText("[" + alarmLog.getResult() + "]"
				+ alarmLog.getAlarmuri());

		// Both branches set bold and colour, because a recycled row keeps the previous row's
		// styling.
		if (alarmLog.getRead() == AlarmLog.READ_TYPE_UNREAD) {
			viewHolder.tvUserName.getPaint().setFakeBoldText(true);
			viewHolder.tvContent.setTextColor(Color.BLUE);
		} else {
			viewHolder.tvUserName.getPaint().setFakeBoldText(false);
			viewHolder.tvContent.setTextColor(Color.parseColor("#93999D"));
		}

		if (showCheckBox) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setChecked(alarmLog.isCheckFlag());
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		// getRecivetime is read as epoch milliseconds, both for the time column and for the day
		// key.
		String s2 = DateUtil.convert(new Date(alarmLog.getRecivetime()),
				"HH:mm:ss");
		viewHolder.tvSendTime.setText(s2);

		String s1 = DateUtil.convert(new Date(alarmLog.getRecivetime()),
				"yyyy-MM-dd");
		String s0 = "";

		// Later rows compare their day with the previous item's day. Row 0 compares with an empty
		// s0, so it always gets a header, and that header reads the today string when its day is
		// the current day.
		if (position != 0) {
			s0 = DateUtil.convert(
					new Date(alarmLogs.get(position - 1).getRecivetime()),
					"yyyy-MM-dd");
		} else {
			if (s1.equals(DateUtil.convert(new Date(System.currentTimeMillis()),
					"yyyy-MM-dd"))) {
				s1 = context.getString(R.string.today);
			}
		}

		// Example: if rows 4 and 5 fall on the same day, row 5 hides its header. If row 5 is a day
		// earlier, its date is shown.
		if (!s0.equals(s1)) {
			viewHolder.alpha.setVisibility(View.VISIBLE);
			viewHolder.alpha.setText(s1);
		} else {
			viewHolder.alpha.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public CheckBox checkBox;
		public TextView alpha;

	}

}

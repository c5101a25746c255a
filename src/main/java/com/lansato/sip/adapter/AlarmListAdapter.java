/*
 * Binds a list of alarm records to ListView rows, one item_alarm_cloud row per record, and reuses
 * rows through a ViewHolder kept in the view tag. Each row shows a label chosen from the alarm
 * code, the push username passed through Number23Util.nameWith23, and the alarm time as given.
 */
package com.lansato.sip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansato.sip.json.GetAlarmListReponseJson;
import com.lansato.sip.util.Number23Util;

import java.util.ArrayList;

import www.wrt.huishare.R;

public class AlarmListAdapter extends BaseAdapter{
	
	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<GetAlarmListReponseJson.Alarm> alarms;
	private LayoutInflater inflater;
	private Context context;
	
	public AlarmListAdapter(Context context, ArrayList<GetAlarmListReponseJson.Alarm> list) {
		super();
		this.alarms = list;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		
		return alarms.size();
	}

	@Override
	public Object getItem(int position) {
		
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once. Recycled rows take the holder from the tag.
		if (convertView ==null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_alarm_cloud, null);
			
			viewHolder.descripteTxt = (TextView) convertView.findViewById(R.id.descripte);
			viewHolder.timeTxt = (TextView) convertView.findViewById(R.id.time);
			viewHolder.deviceTxt = (TextView) convertView.findViewById(R.id.device);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		String string = "";
		// Codes 0 to 4 and 100 to 108 each have their own fixed label, except 105.
		switch (alarms.get(position).getAlarmCode()) {
		case 0:
			string = "紧急报警";
			break;
		case 1:
			string = "烟感报警";
			break;
		case 2:
			string = "燃气报警";
			break;
		case 3:
			string = "红外报警";
			break;
		case 4:
			string = "门磁报警";
			break;
		// Codes 5 to 16 share one label built from the number itself, so code 9 shows "9" followed
		// by the fixed suffix.
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			string = alarms.get(position).getAlarmCode() + "防区报警";
			break;
		case 100:
			string = "分机防拆报警";
			break;
		case 101:
			string = "恶意开门";
			break;
		case 102:
			string = "胁迫开门报警";
			break;
		case 103:
			string = "120秒延时关门报警";
			break;
		case 104:
			string = "正常密码开门";
			break;
		case 106:
			string = "低压报警";
			break;
		case 107:
			string = "低压恢复正常";
			break;
		case 108:
			string = "非法开门";
			break;

		// Any other code, such as 17 or 105, keeps the empty string. It is still set below, so a
		// recycled row does not show the previous description.
		default:
			break;
		}
		viewHolder.descripteTxt.setText(string);
		viewHolder.deviceTxt.setText(Number23Util.nameWith23(context,alarms.get(position).getPushUsername()));
		viewHolder.timeTxt.setText(alarms.get(position).getAlarmTime());
		
		return convertView;
	}

	 class ViewHolder {
		private TextView timeTxt;
		private TextView descripteTxt;
		private TextView deviceTxt;
	}
}

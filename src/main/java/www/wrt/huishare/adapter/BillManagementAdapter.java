/*
 * Renders billing records as rows showing a formatted date and a usage/fee line. The unit of
 * measure is supplied once by the caller and appended after every usage figure.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.BillManagement;
import www.wrt.huishare.utils.Util;

public class BillManagementAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Unit text shared by all rows; with unit "kWh", use 12 and fee 6.5 show "12kWh/6.5" followed
	 * by the fixed currency suffix.
	 */
	private String unit;
	private ArrayList<BillManagement> allList;
	
	public BillManagementAdapter(Context context,String unit,ArrayList<BillManagement> allList) {
		this.context=context;
		this.unit=unit;
		this.allList=allList;
	}
	
	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.bills_listitem, null);
			holderView=new HolderView();
			// The holder's name field holds tv_date and its unit field holds tv_user.
			holderView.name=(TextView) convertView.findViewById(R.id.tv_date);
			holderView.unit=(TextView) convertView.findViewById(R.id.tv_user);
			convertView.setTag(holderView);
		}else {
			holderView=(HolderView) convertView.getTag();
		}

		// The stored date is a numeric string, parsed as a long and formatted by Util.getDate3;
		// non-numeric text throws NumberFormatException.
		String time = Util.getDate3(Long.parseLong(allList.get(position).getDate()));
		holderView.name.setText(""+time);
		holderView.unit.setText(allList.get(position).getUse()+unit+"/"+allList.get(position).getFee()+"元");
		return convertView;
	}

	class HolderView {
		private TextView name;
		private TextView unit;
	}
	
	
}

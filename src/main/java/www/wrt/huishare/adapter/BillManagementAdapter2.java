/*
 * ListView adapter that binds each BillManagement entry to a bills_listitem row, showing the bill
 * date and the fee followed by 元. Rows are recycled: their two TextViews are found once at
 * inflation and kept in a HolderView set as the view's tag.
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

/**
 * Rows of a flat monthly fee (management, parking, network, phone, swimming, gym): the bill month
 * and the amount. Unlike BillManagementAdapter there is no usage or unit.
 */
public class BillManagementAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<BillManagement> allList;
	
	public BillManagementAdapter2(Context context,ArrayList<BillManagement> allList) {
		this.context=context;
		this.allList=allList;
	}
	
	@Override
	public int getCount() {
		// There is no null check, so the list passed in must not be null.
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.bills_listitem, null);
			holderView=new HolderView();
			// The holder's name field refers to tv_date, and fee refers to tv_user.
			holderView.name=(TextView) convertView.findViewById(R.id.tv_date);
			holderView.fee=(TextView) convertView.findViewById(R.id.tv_user);
			convertView.setTag(holderView);
		}else {
			holderView=(HolderView) convertView.getTag();
		}

		// getDate() must hold a decimal long, because Long.parseLong throws NumberFormatException
		// on null or non-digit text. The value is passed to Util.getDate3 unscaled, unlike
		// TopupHistoryAdapter, which multiplies by 1000.
		String time = Util.getDate3(Long.parseLong(allList.get(position).getDate()));
		holderView.name.setText(""+time);
		holderView.fee.setText(allList.get(position).getFee()+"元");
		return convertView;
	}

	class HolderView {
		private TextView name;
		private TextView fee;
	}
}

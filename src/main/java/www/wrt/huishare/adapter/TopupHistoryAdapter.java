/*
 * ListView adapter that binds each RechargeModel to a topup_history_listitem row with order
 * number, amount and time, reading the model's fields directly. Rows are recycled through a
 * HolderView tag that holds the three TextViews.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.entity.RechargeModel;
import www.wrt.huishare.utils.Util;

/**
 * 充值记录：订单号、金额、时间（秒级时间戳，非数字时原样显示）
 */
public class TopupHistoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RechargeModel> allList;

	public TopupHistoryAdapter(Context context, ArrayList<RechargeModel> allList) {
		this.context = context;
		this.allList = allList;
	}

	@Override
	public int getCount() {
		// There is no null check, so the list must be non-null.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.topup_history_listitem, null);
			holderView = new HolderView();
			holderView.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holderView.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holderView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		RechargeModel model = allList.get(position);
		holderView.tv_number.setText("订单号：" + model.no);
		holderView.tv_total.setText("￥" + model.sum);
		String date = model.date;
		// The isEmpty test runs first so that null never reaches isDigitsOnly or parseLong.
		// Digit-only text is treated as seconds and scaled to milliseconds: "1700" becomes 1700000
		// before it is passed to Util.getDate2. Text such as "abc" is shown unchanged.
		holderView.tv_time.setText(!TextUtils.isEmpty(date) && TextUtils.isDigitsOnly(date)
				? Util.getDate2(Long.parseLong(date) * 1000) : date);
		return convertView;
	}

	class HolderView {
		private TextView tv_number, tv_total, tv_time;
	}
}

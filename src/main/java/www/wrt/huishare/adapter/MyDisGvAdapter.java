/*
 * Fills a grid with district names from DistrictsInfoModel items and draws the item at
 * selectedPosition as checked, with a checked background and green text. The selection starts at
 * -1, which matches no position, so nothing is checked until setSelectedPosition is called; the
 * change appears only when the grid rebinds its views, for example after notifyDataSetChanged.
 */
package www.wrt.huishare.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.entity.DistrictsInfoModel;

public class MyDisGvAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	public List<DistrictsInfoModel> list;
	private Integer selectedPosition = -1;

	public MyDisGvAdapter(Context context, List<DistrictsInfoModel> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	public void setSelectedPosition(Integer position) {
		selectedPosition = position;
	}

	public Integer getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.at_select_districts_layout, null);
		} else {
			view = convertView;
		}
		TextView ditricts = (TextView) view.findViewById(R.id.pop_districts);
		ditricts.setText(list.get(position).getRegion_name());
		// selectedPosition is an Integer unboxed for this comparison, so setting it to null makes
		// this line throw. Both branches set background and color because a reused view may still
		// show the checked look.
		if (position == selectedPosition) {
			ditricts.setBackgroundResource(R.drawable.districts_btn_checked_bg);
			ditricts.setTextColor(context.getResources().getColor(R.color.green));
		}else{
			ditricts.setBackgroundResource(R.color.white);
			ditricts.setTextColor(context.getResources().getColor(R.color.tx_gray));
		}
		return view;
	}

}

/*
 * Grid adapter for second-level VIP categories: each cell from classify_two_menu_layout shows the
 * category name, with its image hidden.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.entity.VipTwoClassifyMenuModel;

/**
 * VIP二级分类（网格）：每格一个分类名。
 */
public class VipTwoMenuClassifyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<VipTwoClassifyMenuModel> list;

	public VipTwoMenuClassifyAdapter(Context context, List<VipTwoClassifyMenuModel> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// Unlike the first-level adapter, there is no null check here, so the list must not be
		// null.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classify_two_menu_layout, null);
			// Hidden once at inflation, and recycled cells keep it hidden. Only the text is
			// rebound, with the TextView looked up on each call since no holder is cached.
			convertView.findViewById(R.id.classify_img).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.classify_tx)).setText(list.get(position).getCat_name());
		return convertView;
	}
}

/*
 * ListView adapter that shows each SelectionDrop's type name as one text row from the
 * item_text_menu layout.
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
import www.wrt.huishare.activity.domain.SelectionDrop;

/**
 * 省、市、区、小区选择列表：每行一个名称
 */
public class SelectionDropAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SelectionDrop> allList;

	public SelectionDropAdapter(Context context, ArrayList<SelectionDrop> allList) {
		this.context = context;
		this.allList = allList;
	}

	@Override
	public int getCount() {
		// There is no null check, so the list must be non-null before the adapter is attached.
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
		// Only a new row is inflated. A recycled row keeps its layout, and its TextView is looked
		// up and retitled on every bind, since no holder is cached.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text_menu, null);
		}
		((TextView) convertView.findViewById(R.id.tv_text)).setText(allList.get(position).getTypename());
		return convertView;
	}
}

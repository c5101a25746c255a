/*
 * ListView adapter for the first-level VIP category menu: each row shows the category name and,
 * when the entry has sub-categories, an arrow image. Highlight state is the pair index and
 * is_first. Their setters do not redraw, so the caller must call notifyDataSetChanged afterwards.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.entity.VipOneClassifyMenuModel;

/**
 * VIP一级分类菜单。is_first 为 1（用户点过某一项）后，第 index 项高亮。
 */
public class VipOneMenuClassifyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<VipOneClassifyMenuModel> list;
	private int index = 0;
	/**
	 * At the default 0, no row is highlighted, not even row 0 at the default index.
	 */
	private int is_first = 0;

	public VipOneMenuClassifyAdapter(Context context, List<VipOneClassifyMenuModel> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIs_first(int is_first) {
		this.is_first = is_first;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.classify_one_menu_layout, null);
			holder.classify_img = (ImageView) convertView.findViewById(R.id.classify_img);
			holder.classify_tx = (TextView) convertView.findViewById(R.id.classify_tx);
			holder.has_twoMenu_img = (ImageView) convertView.findViewById(R.id.has_two_menu_img);
			// Hidden only when the row is inflated; nothing shows it again, so recycled rows keep
			// it hidden.
			holder.classify_img.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VipOneClassifyMenuModel model = list.get(position);
		holder.classify_tx.setText(model.getCat_name());
		// The arrow shows only when getSon() is non-null and non-empty.
		holder.has_twoMenu_img.setVisibility(model.getSon() == null || model.getSon().isEmpty() ? View.GONE : View.VISIBLE);
		// Example: is_first 1 and index 2 make row 2 gray and every other row white. Both branches
		// set a background, so a recycled row loses an old highlight.
		if (is_first == 1 && index == position) {
			convertView.setBackgroundResource(R.drawable.gray);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}

	static class ViewHolder {
		private ImageView classify_img;
		private TextView classify_tx;
		private ImageView has_twoMenu_img;
	}
}

/*
 * Shows shopping-cart entries held in a Vector of ShoppingCartData as rows with picture, name,
 * description, quantity and price, and opens VIPGoodsDetailsActivity for a tapped row. Rows are
 * recycled through a HolderView kept in each row's tag. One Intent made in the constructor is
 * reused for every click, with its goodid extra replaced each time.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.Vector;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.w1_vip.VIPGoodsDetailsActivity;
import www.wrt.huishare.helper.ShoppingCartData;

public class ShoppingCommodityAdapter extends BaseAdapter {
	private Vector<ShoppingCartData> allList;
	private Context context;
	private Intent intent;

	public ShoppingCommodityAdapter(Context context, Vector<ShoppingCartData> allList) {
		this.context = context;
		this.allList = allList;
		intent = new Intent(context, VIPGoodsDetailsActivity.class);
	}

	@Override
	public int getCount() {
		// The Vector is read directly and must not be null.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shopping_commodity_listitem, null);
			holderView = new HolderView();
			holderView.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_good_item);
			holderView.image_good = (SmartImageView) convertView.findViewById(R.id.image_good);
			holderView.name_good = (TextView) convertView.findViewById(R.id.name_good);
			holderView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holderView.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holderView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holderView);
		} else {
			// A recycled row reuses the HolderView stored by setTag when it was inflated.
			holderView = (HolderView) convertView.getTag();
		}
		holderView.name_good.setText(allList.get(position).getLgid());
		holderView.image_good.setImageUrl(allList.get(position).getList_pic(), R.drawable.img_failure,R.drawable.img_loading);
		holderView.name_good.setText(allList.get(position).getLgname());
		holderView.tv_content.setText(allList.get(position).getDes());
		// Quantity gets an X prefix, so 3 shows "X3".
		holderView.tv_number.setText("X"+allList.get(position).getNum());
		// The price string is parsed to a double and shown with two decimals, so "12.5" shows
		// "￥12.50"; a non-numeric price throws NumberFormatException.
		holderView.tv_price.setText("￥"+String.format("%.2f",Double.parseDouble(allList.get(position).getPrice())));
		
		
		final int getPosition = position;
		// Set again on each bind, so a recycled row opens the entry now at this position, passing
		// its lgid under the goodid key.
		holderView.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("goodid", allList.get(getPosition).getLgid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class HolderView {
		private SmartImageView image_good;
		private TextView name_good;
		private RelativeLayout relativeLayout;
		private TextView tv_content;
		private TextView tv_number;
		private TextView tv_price;
	}
}

/*
 * Binds Goodlists entries to product rows showing name, price, struck-through original price, sold
 * count and a picture fetched through DownLoadImage. Rows are recycled through a HolderView stored
 * as the view's tag, so the view lookups and the strike-through flag happen only when a row is
 * first inflated. Tapping a row's check_goods area opens GoodsDetailsActivity with that item's
 * lgid. A single Intent built in the constructor is reused, and its extra is overwritten before
 * each launch.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.Goodlists;
import www.wrt.huishare.children.GoodsDetailsActivity;
import www.wrt.huishare.utils.DownLoadImage;

public class GoodlistsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Goodlists> allList;// 数据源集合

	private String goods;
	private Intent intent;

	public GoodlistsAdapter(Context context, ArrayList<Goodlists> list,
							String goods) {
		super();
		this.context = context;
		this.allList = list;
		this.goods = goods;

		// Shared by all rows; each click's putExtra replaces the lgid left by the previous click.
		intent = new Intent(context, GoodsDetailsActivity.class);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.goods_listitem, null);
			holderView = new HolderView();

			holderView.store_name = (TextView) convertView
					.findViewById(R.id.tv_store_name);
			holderView.store_price = (TextView) convertView
					.findViewById(R.id.tv_store_price);
			holderView.store_original_price = (TextView) convertView
					.findViewById(R.id.tv_store_original_price);
			// OR-ing keeps the TextView's existing paint flags. A recycled view keeps the
			// strike-through, so it is set only once, here.
			holderView.store_original_price.setPaintFlags(
					holderView.store_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holderView.store_sold = (TextView) convertView
					.findViewById(R.id.tv_store_sold);
			holderView.check_goods = (LinearLayout) convertView
					.findViewById(R.id.ll_check_goods);
			holderView.iv_image = (ImageView) convertView.findViewById(R.id.iv_fuck_image);

			convertView.setTag(holderView);

		} else {
			holderView = (HolderView) convertView.getTag();
		}

		/**
		 * 先等等，我看看你能不能得到图片
		 */
		final ImageView MyView = holderView.iv_image;
		// A new download starts on every bind; the view is tagged with its current URL so a late
		// callback for a row it no longer shows is ignored.
		final String picUrl = allList.get(position).getList_pic();
		MyView.setTag(picUrl);
		DownLoadImage loadImage = new DownLoadImage(picUrl);
		loadImage.loadImage(new DownLoadImage.ImageCallback() {
			@Override
			public void getDrawable(Drawable draw) {
				// This compares references, not string contents, so only the exact String object
				// tagged during this bind lets the drawable through.
				if (MyView.getTag() == picUrl) {
					MyView.setBackgroundDrawable(draw);
				}
			}
		});


		holderView.store_name.setText(allList.get(position).getLgname());
		// Both prices get a ￥ prefix, for example a price of 12.5 shows as ￥12.5.
		holderView.store_price.setText("￥" + allList.get(position).getPrice());
		holderView.store_original_price.setText("￥"
				+ allList.get(position).getM_price());

		holderView.store_sold.setText("已售" + allList.get(position).getSold());

		final int getPosition = position;
		holderView.check_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// lgid is read from allList at click time, so it reflects whatever entry sits at
				// this index when the row is tapped.
				intent.putExtra("lgid", allList.get(getPosition).getLgid());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class HolderView {
		private TextView store_name, store_price, store_original_price,
				store_sold;
		private LinearLayout check_goods;
		private ImageView iv_image;
	}
}

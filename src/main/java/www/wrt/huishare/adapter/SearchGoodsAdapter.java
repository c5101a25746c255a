/*
 * Lists search results as rows showing each SearchGoods item's picture, name, service text, price,
 * sold count and a badge chosen by its Is_my value. Tapping a row opens GoodsDetailsActivity with
 * the item's lgid. One Intent is built in the constructor and reused for every click, and each
 * click overwrites its lgid extra before starting the activity.
 */
package www.wrt.huishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.SearchGoods;
import www.wrt.huishare.children.GoodsDetailsActivity;

/**
 * 搜索商品
 */
public class SearchGoodsAdapter extends BaseAdapter {
	private ArrayList<SearchGoods> allList;					// 解析的商品信息
	private Context context;
	/**
	 * Shared by all rows; holds the target activity and the last lgid put in.
	 */
	private Intent intent;

	public SearchGoodsAdapter(Context context, ArrayList<SearchGoods> allList) {
		this.context = context;
		this.allList = allList;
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
		HolderView holderView;
		if (convertView == null) {
			// Child views are looked up once per inflated row and kept in a HolderView in the
			// row's tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.searchgoods_listitem, null);
			holderView = new HolderView();
			holderView.image_good = (SmartImageView) convertView.findViewById(R.id.image_good);
			holderView.image_tuan =(ImageView)convertView.findViewById(R.id.image_tuan);
			holderView.name_good = (TextView) convertView.findViewById(R.id.name_good);
			holderView.introduction_good = (TextView) convertView.findViewById(R.id.introduction_good);
			holderView.price_good = (TextView) convertView.findViewById(R.id.price_good);
			holderView.sold_good = (TextView) convertView.findViewById(R.id.sold_good);
			holderView.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_good_item);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.name_good.setText(allList.get(position).getLgname());
		holderView.introduction_good.setText(allList.get(position).getServer());
		holderView.image_good.setImageUrl(allList.get(position).getList_pic(), R.drawable.img_failure,R.drawable.img_loading);
		// Prices and counts are wrapped in labels: a price of 9.9 shows "￥9.9" and 12 sold shows
		// "已售（12）".
		holderView.price_good.setText("￥"+allList.get(position).getPrice());
		holderView.sold_good.setText("已售（"+allList.get(position).getSold()+"）");
		// Is_my must be an integer string, or parseInt throws NumberFormatException; 0 shows the
		// tuan badge, 1 the juan badge, and any other value sets no image.
		int type = Integer.parseInt(allList.get(position).getIs_my());
		if (type == 0) {
			holderView.image_tuan.setImageResource(R.drawable.tuan);
		} else if(type == 1) {
			holderView.image_tuan.setImageResource(R.drawable.juan);
		}
		final int getPosition =position;
		// The listener is set again on every bind, so a recycled row opens the item now at this
		// position.
		holderView.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("lgid", allList.get(getPosition).getLgid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class HolderView {
		private SmartImageView image_good;
		private TextView name_good, introduction_good, price_good, sold_good;
		private RelativeLayout relativeLayout;
		private ImageView image_tuan;
	}
}

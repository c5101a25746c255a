/*
 * Binds Hotel entries to recycled rows showing name, vendor info, price and a picture loaded by
 * SmartImageView with failure and loading placeholders. Tapping a row opens
 * UrlForAdvertisingActivity with the hotel's url under weburl and the fixed title 酒店详情. A
 * HolderView kept in each view's tag saves the findViewById lookups when a row is reused.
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

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.Hotel;
import www.wrt.huishare.children.UrlForAdvertisingActivity;

public class HotelAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Hotel> allList;// 数据源集合

	private Intent intent;

	public HotelAdapter(Context context, ArrayList<Hotel> list) {
		super();
		this.context = context;
		this.allList = list;

		intent = new Intent(context, UrlForAdvertisingActivity.class);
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
					R.layout.hotel_listitem, null);
			holderView = new HolderView();
			holderView.image_good = (SmartImageView) convertView
					.findViewById(R.id.image_good);
			holderView.name_good = (TextView) convertView
					.findViewById(R.id.name_good);
			holderView.introduction_good = (TextView) convertView
					.findViewById(R.id.introduction_good);
			holderView.price_good = (TextView) convertView
					.findViewById(R.id.price_good);

			holderView.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_good_item);

			convertView.setTag(holderView);

		} else {
			holderView = (HolderView) convertView.getTag();
		}

		holderView.name_good.setText(allList.get(position).getHotelName());
		holderView.introduction_good.setText(allList.get(position).getVendorInfos());
		// img_failure is shown if the load fails and img_loading while it is still running.
		holderView.image_good.setImageUrl(allList.get(position).getPic(), R.drawable.img_failure, R.drawable.img_loading);
		holderView.price_good.setText(allList.get(position).getPrice());

		final int getPosition = position;
		holderView.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new Intent on each click keeps extras from one launch from carrying into
				// another.
				Intent intent = new Intent(context,UrlForAdvertisingActivity.class);
				// getPosition is fixed at bind time, so the url is read from whatever entry sits
				// at that index when the click happens.
				intent.putExtra("weburl",allList.get(getPosition).getUrl());
				intent.putExtra("title","酒店详情");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class HolderView {
		private TextView name_good, introduction_good, price_good, sold_good;
		private SmartImageView image_good;
		private RelativeLayout relativeLayout;
	}
}

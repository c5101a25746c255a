/*
 * Shows a read-only list of orders waiting to ship. Each row shows the order number, total, order
 * time and item pictures, and tapping it opens the order detail screen with that order's id. The
 * confirm and pay buttons in the row layout are hidden, so this adapter offers no actions beyond
 * opening details. Order times arrive as seconds and are formatted locally.
 */
package www.wrt.huishare.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.domain.TheOrder;
import www.wrt.huishare.activity.domain.TheOrderSon;
import www.wrt.huishare.children.MerchantDetailActivity;
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.w3_space.VipOrderDetailActivity;

public class WaitingSendGoodsAdapter extends BaseAdapter {

	/**
	 * A plain Context is enough here because no dialogs or progress indicators are shown.
	 */
	private Context context;
	private ArrayList<TheOrder> allList;
	private ImageLoader imageLoader;
	private Intent intent;

	public WaitingSendGoodsAdapter(Context context,
			ArrayList<TheOrder> allList) {
		super();
		this.context = context;
		this.allList = allList;
		imageLoader = new ImageLoader(context);
		// The row layout differs from the unpaid-order list, but the item thumbnails are built the
		// same way.
		intent = new Intent(context, MerchantDetailActivity.class);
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
		// The two buttons are hidden only when a row is first inflated. Nothing here makes them
		// visible again, so recycled rows keep them hidden too.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.waiting_sendgood_listitem, null);
			holderView = new HolderView();
			holderView.tv_order_number = (TextView) convertView
					.findViewById(R.id.tv_order_number);
			holderView.tv_real_payment = (TextView) convertView
					.findViewById(R.id.tv_real_payment);
			holderView.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holderView.tv_real_payment_num = (TextView) convertView
					.findViewById(R.id.tv_real_payment_num);
			holderView.ll_order = (LinearLayout) convertView
					.findViewById(R.id.ll_order);
			holderView.bt_ok = (Button) convertView.findViewById(R.id.bt_ok);
			holderView.bt_ok.setVisibility(View.GONE);
			holderView.bt_waiting = (Button) convertView
					.findViewById(R.id.bt_waiting);
			holderView.bt_waiting.setVisibility(View.GONE);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Reattached on each bind so a recycled row opens the order at its current position.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(WaitingSendGoodsAdapter.this.context,
						VipOrderDetailActivity.class);
				in.putExtra("orderId", allList.get(position).getOid());
				context.startActivity(in);
			}
		});
		// Each field reads the order fresh from the list at this position, so the row reflects
		// whatever the list holds at bind time.
		holderView.tv_order_number.setText("订单号："
				+ allList.get(position).getNumber());
		holderView.tv_real_payment_num.setText("￥"
				+ allList.get(position).getTotle());
		holderView.tv_time.setText("下单时间:"
				+ timeFormat(allList.get(position).getTime()));
		ArrayList<TheOrderSon> orderSons = allList.get(position)
				.getOrderSons();
		// Old item views from a recycled row are removed before the current order's items are
		// added.
		holderView.ll_order.removeAllViews();
		
		// One item shows its picture and name; several items show only pictures; an empty item
		// list leaves the strip blank.
		if (orderSons.size() == 1) {
			View one = View.inflate(context, R.layout.order_listitem_one, null);
			ImageView iv_one = (ImageView) one.findViewById(R.id.iv_one);
			imageLoader.DisplayImage(orderSons.get(0).getList_pic(), iv_one);
			TextView tv_one = (TextView) one.findViewById(R.id.tv_one);
			tv_one.setText(orderSons.get(0).getGood_name());
			holderView.ll_order.addView(one);
		} else {
			for (int i = 0; i < orderSons.size(); i++) {
				View more = View
						.inflate(context, R.layout.order_listitem_more, null);
				ImageView iv_one = (ImageView) more.findViewById(R.id.iv_more);
				imageLoader.DisplayImage(orderSons.get(i).getList_pic(), iv_one);
				holderView.ll_order.addView(more);
			}
		}

		return convertView;
	}

	class HolderView {
		private TextView tv_time;
		private HorizontalScrollView horizontalScrollView1;
		private TextView tv_order_number;
		private TextView tv_real_payment;
		private TextView tv_real_payment_num;
		private ImageButton ib_delete;
		private LinearLayout ll_order;
		private Button bt_ok;
		private Button bt_waiting;
	}
	
	// The server sends order times in seconds
	@SuppressLint("SimpleDateFormat") private String timeFormat(String msg){
		// Multiplying by 1000 turns the server's seconds into the milliseconds Date expects, so 90
		// becomes 90000. Non-numeric or null text makes parseLong throw out of getView.
		long times = Long.parseLong(msg)*1000;
		Date data = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = sdf.format(data);
		return format;
	}
}

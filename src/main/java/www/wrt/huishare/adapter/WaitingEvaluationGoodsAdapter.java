/*
 * Lists orders awaiting review, one row per TheOrder with its number, total, order time and a
 * strip of its goods. Tapping a row opens VipOrderDetailActivity for that order. The review button
 * opens WaitingEvaluationGoodsListActivity with the order's goods, id and cate, through one Intent
 * shared by all rows. Goods pictures load through a single ImageLoader per adapter, and timeFormat
 * turns the order's seconds timestamp into a readable date.
 */
package www.wrt.huishare.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.w3_space.VipOrderDetailActivity;
import www.wrt.huishare.w3_space.WaitingEvaluationGoodsListActivity;

/**
 * 待评论商品
 */
public class WaitingEvaluationGoodsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TheOrder> allList ;
	/**
	 * Shared by every row's review button; each click overwrites "result", "orderId" and "cate" on
	 * it before starting the activity.
	 */
	private Intent intent ;
	
	private ImageLoader imageLoader ;
	
	
	public WaitingEvaluationGoodsAdapter(Context context,ArrayList<TheOrder> allList) {
		this.context = context;
		this.allList = allList;
		this.imageLoader = new ImageLoader(context) ;
		intent = new Intent(context,WaitingEvaluationGoodsListActivity.class);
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
		    convertView = LayoutInflater.from(context).inflate(R.layout.waiting_sendgood_listitem, null);
		    holderView = new HolderView();
		    holderView.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
		    holderView.tv_real_payment = (TextView) convertView.findViewById(R.id.tv_real_payment);
		    holderView.tv_real_payment_num = (TextView) convertView.findViewById(R.id.tv_real_payment_num);
		    holderView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		    holderView.ll_order = (LinearLayout) convertView.findViewById(R.id.ll_order);
		    holderView.bt_ok = (Button) convertView.findViewById(R.id.bt_ok);
		    // Hidden once at inflation, and nothing in this adapter shows it again, so recycled
		    // rows keep it hidden too.
		    holderView.bt_ok.setVisibility(View.GONE);
		    holderView.bt_waiting = (Button) convertView.findViewById(R.id.bt_waiting);
		    // The label is set only when the row is inflated; recycled rows keep it because
		    // nothing else changes it.
		    holderView.bt_waiting.setText("评论领积分");
		    convertView.setTag(holderView);
		} else {
		    holderView = (HolderView) convertView.getTag();
		}
		
		// Set on every bind because convertView may have been built for another position; the
		// captured position picks the order whose oid is sent.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context,VipOrderDetailActivity.class);
				in.putExtra("orderId", allList.get(position).getOid());
				context.startActivity(in);
			}
		});
		holderView.tv_order_number.setText("订单号："+allList.get(position).getNumber());
		holderView.tv_real_payment_num.setText("￥"+allList.get(position).getTotle());
		// getTime must hold a numeric string, otherwise timeFormat throws and the row cannot be
		// built.
		holderView.tv_time.setText("下单时间:"+timeFormat(allList.get(position).getTime()));
		ArrayList<TheOrderSon> orderSons = allList.get(position).getOrderSons();
		// A recycled row still holds the previous order's goods views, so they are cleared before
		// this order's are added.
		holderView.ll_order.removeAllViews();
		// Exactly one goods entry gets the layout with picture and name. Two or more get one
		// picture-only view each, so three goods add three order_listitem_more views. An empty
		// list falls into the loop and adds nothing.
		if(orderSons.size() == 1){
			View one = View.inflate(context, R.layout.order_listitem_one, null);
			ImageView iv_one = (ImageView) one.findViewById(R.id.iv_one);
			
			imageLoader.DisplayImage(orderSons.get(0).getList_pic(), iv_one);
			
			TextView tv_one = (TextView) one.findViewById(R.id.tv_one);
			tv_one.setText(orderSons.get(0).getGood_name());
			holderView.ll_order.addView(one);
		}else{
			for (int i = 0; i < orderSons.size(); i++) {
				View more = View.inflate(context, R.layout.order_listitem_more, null);
				ImageView iv_one = (ImageView) more.findViewById(R.id.iv_more);
				imageLoader.DisplayImage(orderSons.get(i).getList_pic(), iv_one);
				holderView.ll_order.addView(more);
			}
		}
		
		final int getPosition = position;
		// Rebound on each bind like the row listener, so the shared intent is filled from the
		// order now shown at this position.
		holderView.bt_waiting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 进入评论页面
				intent.putExtra("result", allList.get(getPosition).getSon());
				intent.putExtra("orderId", allList.get(getPosition).getOid());
				intent.putExtra("cate",allList.get(getPosition).getCate());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class HolderView{
		private TextView tv_order_number ;
		private TextView tv_real_payment ;
		private TextView tv_real_payment_num ;
		private TextView tv_time ;
		private LinearLayout ll_order ;
		private Button bt_ok , bt_waiting ;
		private HorizontalScrollView horizontalScrollView1 ;
		private ImageButton ib_delete ;
	}
	
	@SuppressLint("SimpleDateFormat") 
	private String timeFormat(String msg){
		// The stored timestamp is in seconds, and Date needs milliseconds: "1500000000" becomes
		// 1500000000000. A null or non-numeric string makes parseLong throw NumberFormatException.
		long time = Long.parseLong(msg)*1000;
		Date date = new Date(time);
		// A new formatter is made on each call and uses the device's default time zone, so the
		// same timestamp can show different clock times on different devices.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String result = format.format(date);
		return result;
	}
}

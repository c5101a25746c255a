/*
 * Lists orders waiting for delivery, one row per TheOrder with number, total, order time and a
 * strip of its goods pictures. Tapping a row opens VipOrderDetailActivity for that order. The
 * confirm button hands the order's oid to TheOrder.showAffirm. The relabelled second button opens
 * UrlForAdvertisingActivity on a URL built by Util.getKuaidUrl from the order's express code and
 * express fields. One ImageLoader per adapter loads the pictures, and timeFormat renders the
 * seconds timestamp.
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
import www.wrt.huishare.children.MerchantDetailActivity;
import www.wrt.huishare.children.UrlForAdvertisingActivity;
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w3_space.VipOrderDetailActivity;

public class WaitingForGoodsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TheOrder> allList ;
	private ImageLoader imageLoader ;
	private Intent intent ;
	
	public WaitingForGoodsAdapter(Context context,ArrayList<TheOrder> allList) {
		this.context = context;
		this.allList = allList;
		this.imageLoader = new ImageLoader(context) ;
		intent = new Intent(context,MerchantDetailActivity.class);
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
		    holderView.bt_waiting = (Button) convertView.findViewById(R.id.bt_waiting);
		    // The label is set only at inflation; recycled rows keep it since nothing else in this
		    // adapter changes it.
		    holderView.bt_waiting.setText("查看物流");
		    convertView.setTag(holderView);
		    
		} else {
		    holderView = (HolderView) convertView.getTag();
		}
		// getTime must be a numeric seconds string, otherwise timeFormat throws while this row is
		// bound.
		holderView.tv_time.setText("下单时间:"+timeFormat(allList.get(position).getTime()));
		
		// Reattached on each bind so a recycled row opens the detail page of the order now at this
		// position, not the one it was first built for.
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
		
		ArrayList<TheOrderSon> orderSons = allList.get(position).getOrderSons();
		// Recycled rows keep the previous order's goods views, so they are removed before this
		// order's goods are added.
		holderView.ll_order.removeAllViews();
		// A single goods entry shows its picture and name. Any other count adds one picture-only
		// view per entry, for example three views for three goods. An empty list adds none.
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
		
		// This adapter leaves bt_ok visible; rebinding it on every bind keeps the oid tied to the
		// order currently shown.
		holderView.bt_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TheOrder.showAffirm(context, allList.get(position).getOid());
			}
		});
		
		holderView.bt_waiting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入快递查询页面
				Intent intent = new Intent(context,UrlForAdvertisingActivity.class);
				// The extra is built from this order's express code and express fields at click
				// time, so it reflects the row's current order.
				intent.putExtra("weburl", Util.getKuaidUrl(allList.get(position).getExpress_code(),allList.get(position).getExpress()));
				intent.putExtra("title", "快递查询");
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
		// Seconds are converted to the milliseconds Date expects: "1600000000" becomes
		// 1600000000000. A null or non-numeric string throws NumberFormatException.
		long time = Long.parseLong(msg)*1000;
		Date date = new Date(time);
		// A fresh formatter per call, using the device's default time zone and locale for the
		// displayed date.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String result = format.format(date);
		return result;
	}
	
}

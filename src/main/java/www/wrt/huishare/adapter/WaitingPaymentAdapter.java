/*
 * Shows a list of unpaid orders and lets the user open, pay or delete each one. getView binds a
 * row from the shared order list and attaches fresh listeners on every bind. Tapping the row opens
 * the order detail screen. The pay button opens a dialog offering balance, Alipay or UnionPay
 * payment, each fed the order's total and number. The delete button confirms, posts a delete
 * request, and on success removes the order from the same list the caller passed in and refreshes
 * the view.
 */
package www.wrt.huishare.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.AlipayAdmin;
import com.alipay.sdk.AlipayOrderInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.unionpay.uppayplugin.UnionpayAdmin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.domain.TheOrder;
import www.wrt.huishare.activity.domain.TheOrderSon;
import www.wrt.huishare.children.MerchantDetailActivity;
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.utils.BalancePay;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w3_space.VipOrderDetailActivity;

public class WaitingPaymentAdapter extends BaseAdapter {

	/**
	 * Typed as BaseActivity rather than Context because the delete flow calls its waiting and
	 * success dialog methods.
	 */
	private BaseActivity context;
	private ArrayList<TheOrder> allList;
	private ImageLoader imageLoader;
	private Intent intent;

	public WaitingPaymentAdapter(BaseActivity context,
			ArrayList<TheOrder> allList) {
		super();
		this.context = context;
		this.allList = allList;
		imageLoader = new ImageLoader(context);
		intent = new Intent(context, MerchantDetailActivity.class);
	}

	@Override
	public int getCount() {
		// Row count tracks the list shared with the caller, so a successful delete shrinks both
		// this adapter and the caller's list.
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
		// Captured as final so the payment listeners created below can read this row's total and
		// number after getView returns.
		final TheOrder order = allList.get(position);
		// Rows are inflated only when no recycled view is offered; otherwise the holder stored in
		// the tag supplies the child views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.waiting_pay_listitem, null);
			holderView = new HolderView();
			holderView.bt_delete = (Button) convertView
					.findViewById(R.id.bt_delete);
			holderView.tv_order_number = (TextView) convertView
					.findViewById(R.id.tv_order_number);
			holderView.tv_real_payment = (TextView) convertView
					.findViewById(R.id.tv_real_payment);
			holderView.tv_real_payment_num = (TextView) convertView
					.findViewById(R.id.tv_real_payment_num);
			holderView.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holderView.ll_order = (LinearLayout) convertView
					.findViewById(R.id.ll_order);
			holderView.bt_waiting = (Button) convertView
					.findViewById(R.id.bt_waiting);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Listeners are reattached on every bind so a recycled row always points at its current
		// position, not the one it was first built for.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(WaitingPaymentAdapter.this.context,
						VipOrderDetailActivity.class);
				in.putExtra("orderId", allList.get(position).getOid());
				context.startActivity(in);
			}
		});
		holderView.tv_order_number.setText("订单号：" + order.getNumber());
		holderView.tv_real_payment_num.setText("￥" + order.getTotle());
		holderView.tv_time.setText("下单时间:" + timeFormat(order.getTime()));
		ArrayList<TheOrderSon> orderSons = allList.get(position)
				.getOrderSons();
		// Cleared first because a recycled row still holds the previous order's item views, which
		// would otherwise pile up.
		holderView.ll_order.removeAllViews();
		// A single item gets a picture and its name; any other count, including zero, which adds
		// nothing, gets one thumbnail per item with no names.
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

		holderView.bt_waiting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog dialog = new AlertDialog.Builder(context)
						.create();
				dialog.show();
				Window window = dialog.getWindow();
				// The custom layout is set after show() so it replaces the dialog's default
				// content, and the three payment rows are looked up in that layout.
				window.setContentView(R.layout.dialog_pay);

				RelativeLayout rl_yue = (RelativeLayout) window
						.findViewById(R.id.rl_yue);
				RelativeLayout bt_zfb = (RelativeLayout) window
						.findViewById(R.id.rl_zfb);
				RelativeLayout bt_yl = (RelativeLayout) window
						.findViewById(R.id.rl_yl);

				// Balance payment fills the order info with the order total as price and the order
				// number, then hands it to BalancePay. Unlike the other two options, this path
				// leaves the dialog open.
				rl_yue.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						com.alipay.sdk.AlipayOrderInfo alipayOrderInfo = new com.alipay.sdk.AlipayOrderInfo();
						alipayOrderInfo.goodname = "示例商城VIP订单";
						alipayOrderInfo.des = "示例商城VIP订单";
						alipayOrderInfo.pice = order.getTotle();
						alipayOrderInfo.notify_url = "http://pay.shop.example/alipay/notify_url.php";
						alipayOrderInfo.orderNo = order.getNumber();
						BalancePay balancePay = new BalancePay(context);
						balancePay.vipPay(alipayOrderInfo);
					}
				});
				
				bt_zfb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pay("示例商城订单", "示例商城订单", order.getTotle(), order.getNumber());
						dialog.dismiss();
					}
				});

				// The UnionPay plugin is given only the order number; price and names are left
				// unset.
				bt_yl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						com.alipay.sdk.AlipayOrderInfo alipayOrderInfo = new com.alipay.sdk.AlipayOrderInfo();
						alipayOrderInfo.orderNo = order.getNumber();
						UnionpayAdmin unionpayAdmin = new UnionpayAdmin(context);
						unionpayAdmin.doStartUnionPayPlugin(alipayOrderInfo);
						dialog.dismiss();
					}
				});
			}
		});
		holderView.bt_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent only after the user confirms; the negative button has no
				// listener, so cancelling simply closes the prompt.
				new AlertDialog.Builder(context).setTitle("提示")
						.setMessage("确定删除订单？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								HttpUtils http = new HttpUtils();
								RequestParams params = new RequestParams();
								params.addQueryStringParameter("s",
										"order/orderDel");
								params.addQueryStringParameter("version", "1");
								// getString returns null when no user id is stored, so the request
								// is then sent without a usable id.
								params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
								params.addQueryStringParameter("orderId", allList.get(position).getOid());
								http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php", params,
										new RequestCallBack<String>() {

											@Override
											public void onStart() {
												context.showWaitingDialog("正在删除...");
											};
											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												String result = String.valueOf(responseInfo.result);
												// The waiting dialog is closed before any check, so
												// every success-callback outcome removes it.
												context.dismissWaitingDialog();
												if(Util.isEmpty(result)){
													Util.Toast(context, "删除失败");
												}else{
													try{
														final JSONObject json = new JSONObject(result);
														// The order counts as deleted only when the key
														// exists and equals 1. A non-numeric value makes
														// getInt throw, which falls to the catch and shows
														// the failure toast.
														if(json.has("success") && json.getInt("success") == 1){
															// Removes by the position captured at bind time,
															// then notifyDataSetChanged rebinds the rows.
															allList.remove(position);
															notifyDataSetChanged();
															context.showSuccessfulDialog(json.optString("msg"));
															// The success dialog closes itself 1000 ms later.
															new Handler().postDelayed(new Runnable() {
																@Override
																public void run() {
																	context.dismissSuccessfulDialog();
																}
															}, 1000);
														}else{
															Util.Toast(context, json.optString("msg"));
														}
													}catch (JSONException e){
														Util.Toast(context, "删除失败");
													}
												}
											}

											@Override
											public void onFailure(HttpException error,
													String msg) {
												context.dismissWaitingDialog();
												Util.Toast(context, "删除失败");
											}
										});
							}
						}).setNegativeButton("取消", null).create().show();
			}
		});

		return convertView;
	}

	class HolderView {
		private TextView tv_time;
		private HorizontalScrollView horizontalScrollView1;
		private TextView tv_order_number;
		private TextView tv_real_payment;
		private TextView tv_real_payment_num;
		private LinearLayout ll_order;
		private Button bt_delete;
		private Button bt_waiting;
	}
	
/**
 * Starts Alipay checkout for one order with the fixed notify address. An AlipayAdmin is
 * constructed with the context first, then the static pay call receives the order info.
 */
public void pay(String goodname, String des, String pice, String orderNo) {
		
		com.alipay.sdk.AlipayAdmin alipayAdmin = new com.alipay.sdk.AlipayAdmin(context, null);
		com.alipay.sdk.AlipayOrderInfo alipayOrderInfo = new com.alipay.sdk.AlipayOrderInfo(goodname, des, pice, "http://pay.shop.example/alipay/notify_url.php", orderNo);
		com.alipay.sdk.AlipayAdmin.pay(alipayOrderInfo);
	}
	
	// The server sends order times in seconds
	@SuppressLint("SimpleDateFormat") private String timeFormat(String msg){
		// Seconds are multiplied by 1000 because Date takes milliseconds, so 60 becomes 60000.
		// Long.parseLong throws NumberFormatException for null or non-digit text, and that
		// exception escapes getView. The result is formatted in the device's default time zone.
		long times = Long.parseLong(msg)*1000;
		Date data = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = sdf.format(data);
		return format;
	}
}

/*
 * Shows a list of orders, each row with its number, total, order time, thumbnails of its sub-items
 * and action controls that depend on the order's status. getView fills a recycled row and wires
 * the delete button, which asks for confirmation, posts a delete request and, on success, removes
 * the order from the caller's list and refreshes. setIsPay decides which of the status label,
 * confirm, logistics and delete controls are visible and what each does. An unpaid order's label
 * opens showSelectPay, which offers balance, Alipay (through pay) or UnionPay payment. The action
 * string chosen at construction steers the balance payment call and is forwarded to the Alipay
 * return screen.
 */
package www.wrt.huishare.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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
import www.wrt.huishare.children.UrlForAdvertisingActivity;
import www.wrt.huishare.imagecache.ImageLoader;
import www.wrt.huishare.utils.BalancePay;
import www.wrt.huishare.utils.LogUtil;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w3_space.HistoricalRrecordActivity;
import www.wrt.huishare.w3_space.WaitingEvaluationGoodsListActivity;

public class TheOrderAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied: a successful delete removes the order from this same list, so
	 * the caller's list changes too.
	 */
	private ArrayList<TheOrder> allList;
	private BaseActivity context;
	private ImageLoader imageLoader;

	/**
	 * Starts as an intent to the merchant detail screen but is replaced with a new evaluation-list
	 * intent each time the status "6" label is tapped.
	 */
	private Intent intent;

	/**
	 * "vip" selects vipPay and "guide" selects guidePay for balance payment; any other value makes
	 * the balance option pay nothing. It is also put as the "action" extra on the Alipay return
	 * intent.
	 */
	private String action;
	private static final int RQF_PAY = 1;
	private static final int CLASS_CAPTURE = 1;
	private static final int RQF_LOGIN = 2;

	public TheOrderAdapter(BaseActivity context, ArrayList<TheOrder> allList,
			String action) {
		this.context = context;
		this.allList = allList;
		this.action = action;
		this.imageLoader = new ImageLoader(context);

		this.intent = new Intent(context, MerchantDetailActivity.class);

	}

	// 返回数据项的个数
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return allList == null ? 0 : allList.size();
	}

	// 返回一个对象
	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	// 返回一个标识
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 对每一个条目进行设置
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// Rows are recycled: children are looked up once and cached in the tag, so every field set
		// below must be set again on each call or the previous order's values stay visible.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_listitem, null);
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
			holderView.is_pay = (TextView) convertView
					.findViewById(R.id.is_pay);
			holderView.bt_wuliu = (Button) convertView
					.findViewById(R.id.bt_wuliu);
			holderView.bt_ok = (Button) convertView.findViewById(R.id.bt_ok);
			holderView.good_imgs_rl = (RelativeLayout) convertView
					.findViewById(R.id.good_imgs_rl);
			holderView.horizontalScrollView1 = (HorizontalScrollView) convertView
					.findViewById(R.id.horizontalScrollView1);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		holderView.tv_order_number.setText("订单号：" + allList.get(position).getNumber());
		holderView.tv_real_payment_num.setText("￥"
				+ allList.get(position).getTotle());
		// getTime holds Unix seconds as text; timeFormat turns it into a readable date.
		holderView.tv_time.setText("下单时间:"
				+ timeFormat(allList.get(position).getTime()));
		setIsPay(holderView, allList.get(position));

		// 动态设置商品图
		ArrayList<TheOrderSon> orderSons = allList.get(position).getOrderSons();
		// A recycled row still holds the previous order's thumbnails; clearing first keeps them
		// from piling up.
		holderView.ll_order.removeAllViews();
		// Exactly one item gets the layout with its name; any other count, including zero, goes to
		// the loop, so three items add three image-only views and zero items leave the strip
		// empty.
		if (orderSons.size() == 1) {
			View one = View.inflate(context, R.layout.order_listitem_one, null);
			ImageView iv_one = (ImageView) one.findViewById(R.id.iv_one);
			imageLoader.DisplayImage(orderSons.get(0).getList_pic(), iv_one);
			TextView tv_one = (TextView) one.findViewById(R.id.tv_one);
			tv_one.setText(orderSons.get(0).getGood_name());
			holderView.ll_order.addView(one);
		} else {
			for (int i = 0; i < orderSons.size(); i++) {
				LogUtil.s("商品的数量--第几次循环:" + i + "**" + orderSons.size() + "--->>"
						+ orderSons.get(i).toString());
				View more = View
						.inflate(context, R.layout.order_listitem_more, null);
				ImageView iv_one = (ImageView) more.findViewById(R.id.iv_more);
				imageLoader.DisplayImage(orderSons.get(i).getList_pic(), iv_one);
				holderView.ll_order.addView(more);
			}
		}

		final int getPosition = position;
		// The order object is captured rather than the position, so the later remove targets this
		// order even if the list has shifted before the server answers.
		final TheOrder delOrder = allList.get(position);
		holderView.bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless the positive button is pressed; the negative button only
				// closes the dialog.
				new AlertDialog.Builder(context).setTitle("提示")
						.setMessage("确定删除订单？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								HttpUtils http = new HttpUtils();
								RequestParams params = new RequestParams();
								params.addQueryStringParameter("s",
										"order/orderDel");
								params.addQueryStringParameter("version", "1");
								// userId comes from the saved user preferences; if "user_id" is
								// absent the lookup default of null is passed.
								params.addQueryStringParameter("userId", Util
										.getSharedUser(context).getString(
												"user_id", null));
								params.addQueryStringParameter("orderId",
										delOrder
												.getOid());

								http.send(HttpRequest.HttpMethod.POST,
										"http://203.0.113.10/api.php",
										params, new RequestCallBack<String>() {
											@Override
											public void onStart() {
												// The waiting dialog opened here is closed in both
												// onSuccess and onFailure.
												context.showWaitingDialog("正在删除...");
											}

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												String result = String
														.valueOf(responseInfo.result);
												context.dismissWaitingDialog();
												if (!Util.isEmpty(result)) {
													try {
														JSONObject json = new JSONObject(result);
														// Only a "success" key equal to 1 counts; any other
														// value shows the server's "msg" as a toast, while
														// an empty body or unparsable JSON shows the generic
														// failure toast.
														if (json.has("success") && json.getInt("success") == 1) {
															allList.remove(delOrder);
															notifyDataSetChanged();
															context.showSuccessfulDialog(json.optString("msg"));
															// The success dialog closes itself after 1000 ms;
															// the Handler is bound to the thread running this
															// callback.
															new Handler().postDelayed(new Runnable() {
																public void run() {
																	context.dismissSuccessfulDialog();
																}
															}, 1000);
														}else {
															Util.Toast(context,json.optString("msg"));
														}
													} catch (JSONException e) {
														Util.Toast(context,"删除失败");
													}

												}else {
													Util.Toast(context,"删除失败");
												}

											}

											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												context.dismissWaitingDialog();
												Util.Toast(context,"删除失败");
											}
										});
							}
						}).setNegativeButton("取消", null).create().show();
			}
		});

		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void setIsPay(HolderView holderView, final TheOrder order) {
		// Each status branch sets the visibility of all four controls, because a recycled row may
		// carry another order's state.
		if (order.getStatue().trim().equals("1")) {// 已付款
			holderView.is_pay.setVisibility(View.VISIBLE);
			holderView.bt_ok.setVisibility(View.GONE);
			holderView.bt_wuliu.setVisibility(View.GONE);
			holderView.bt_ok.setOnClickListener(null);
			holderView.bt_wuliu.setOnClickListener(null);
			holderView.is_pay.setText("已付款");
			holderView.is_pay.setTextColor(context.getResources().getColor(
					R.color.textgray));
			holderView.bt_delete.setVisibility(View.GONE);
			holderView.is_pay.setOnClickListener(null);
		} else if (order.getStatue().trim().equals("0")) {// 未付款
			holderView.is_pay.setVisibility(View.VISIBLE);
			holderView.bt_ok.setVisibility(View.GONE);
			holderView.bt_wuliu.setVisibility(View.GONE);
			holderView.bt_ok.setOnClickListener(null);
			holderView.bt_wuliu.setOnClickListener(null);
			holderView.is_pay.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			holderView.is_pay.setText("去付款");
			holderView.bt_delete.setVisibility(View.VISIBLE);
			holderView.is_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 付款
					showSelectPay(order);
				}
			});
		} else if ("5".equals(order.getStatue().trim())// 待确认收货
				&& "1".equals(order.getCate().trim())) {// 实物
			holderView.is_pay.setVisibility(View.GONE);
			holderView.bt_ok.setVisibility(View.VISIBLE);
			holderView.bt_wuliu.setVisibility(View.VISIBLE);
			holderView.bt_delete.setVisibility(View.GONE);
			holderView.bt_wuliu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 物流查询
					Intent intent = new Intent(context, UrlForAdvertisingActivity.class);
					// The tracking page URL is built by Util.getKuaidUrl from the order's express
					// code and express values.
					intent.putExtra("weburl", Util.getKuaidUrl(order.getExpress_code(),order.getExpress()));
					intent.putExtra("title", "快递查询");
					context.startActivity(intent);
				}
			});
			holderView.bt_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming receipt is handed to TheOrder.showAffirm with just the order id.
					TheOrder.showAffirm(context, order.getOid());
				}
			});
		} else if ("6".equals(order.getStatue().trim())){
			holderView.is_pay.setVisibility(View.VISIBLE);
			holderView.bt_ok.setVisibility(View.GONE);
			holderView.bt_wuliu.setVisibility(View.GONE);
			holderView.is_pay.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			holderView.is_pay.setText("评论领积分");
			holderView.bt_delete.setVisibility(View.GONE);
			holderView.is_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent = new Intent(context, WaitingEvaluationGoodsListActivity.class);
					// The sub-item data is passed on as the JSON string held by getSon.
					intent.putExtra("result", order.getSon());//json
					intent.putExtra("orderId", order.getOid());
					intent.putExtra("cate", order.getCate());
					context.startActivity(intent);
				}
			});
		}else if ("7".equals(order.getStatue().trim())){//已完成
			holderView.is_pay.setVisibility(View.VISIBLE);
			holderView.bt_ok.setVisibility(View.GONE);
			holderView.bt_wuliu.setVisibility(View.GONE);
			holderView.is_pay.setTextColor(context.getResources().getColor(
					R.color.theme_bar));
			holderView.is_pay.setText("交易完成");
			holderView.bt_delete.setVisibility(View.GONE);
			holderView.is_pay.setOnClickListener(null);
		} else {
			// Any unrecognised status hides every control and clears their listeners.
			holderView.is_pay.setVisibility(View.GONE);
			holderView.bt_ok.setVisibility(View.GONE);
			holderView.bt_wuliu.setVisibility(View.GONE);
			holderView.bt_delete.setVisibility(View.GONE);
			holderView.is_pay.setOnClickListener(null);
			holderView.bt_ok.setOnClickListener(null);
			holderView.bt_wuliu.setOnClickListener(null);
		}
	}

	// 选择支付方式
	private void showSelectPay(final TheOrder order) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Tapping outside the dialog dismisses it without paying.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		// The content is set after show() so this layout replaces the one AlertDialog installs
		// when first shown; the option views are then found through the window.
		window.setContentView(R.layout.dialog_pay);
		RelativeLayout rl_yue = (RelativeLayout) window.findViewById(R.id.rl_yue);
		RelativeLayout bt_zfb =  (RelativeLayout)window.findViewById(R.id.rl_zfb);
		RelativeLayout bt_yl =  (RelativeLayout)window.findViewById(R.id.rl_yl);
		//现金券购买(type 0 现金券购买，1，普通支付)
		if(order.getType().equals("1")){
			// Only a type of exactly "1" hides the balance option; every other value keeps it.
			rl_yue.setVisibility(View.GONE);
		}
		rl_yue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
				alipayOrderInfo.goodname = "慧享园VIP订单";
				alipayOrderInfo.des = "慧享园VIP订单";
				// The order total is passed through unchanged as the price text, and the order
				// number becomes the payment order number.
				alipayOrderInfo.pice = order.getTotle();//订单的价格
				alipayOrderInfo.notify_url = "http://pay.shop.example/alipay/notify_url.php";
				alipayOrderInfo.orderNo = order.getNumber();//订单号

				BalancePay balancePay = new BalancePay(context);

				if("vip".equals(action)){
					balancePay.vipPay(alipayOrderInfo);
				}else if("guide".equals(action)){
					balancePay.guidePay(alipayOrderInfo);
				}
				// The dialog closes even when action matched neither branch and no payment was
				// started.
				dialog.dismiss();
			}
		});
		// 支付宝
		bt_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses a different fixed title and description from the balance path.
				pay("慧享园订单", "慧享园订单", order.getTotle(), order.getNumber());
				dialog.dismiss();
			}
		});
		// 银联
		bt_yl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
				// UnionPay is started with only the order number set on the order info.
				alipayOrderInfo.orderNo = order.getNumber();
				UnionpayAdmin unionpayAdmin = new UnionpayAdmin(context);
				unionpayAdmin.doStartUnionPayPlugin(alipayOrderInfo);
				dialog.dismiss();
			}
		});
	}
	/**
	 * call alipay sdk pay. 调用支付宝支付
	 */
	public void pay(String goodname, String des, String pice,
					String orderNo) {

		// The intent carries action to the historical record screen; AlipayAdmin is constructed
		// with it before the static pay call, and the instance itself is not kept.
		Intent intent = new Intent(context,
				HistoricalRrecordActivity.class);
		intent.putExtra("action", action);
		new AlipayAdmin(context, intent);

		// 参数分别是：商品名称、商品详细描述、商品金额（单位：元）、通知地址、订单号
		AlipayOrderInfo info = new AlipayOrderInfo(goodname, des, pice,"http://pay.shop.example/alipay/notify_url.php",orderNo);
		AlipayAdmin.pay(info);
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	class HolderView {
		private TextView tv_order_number;
		private TextView tv_real_payment;
		private TextView tv_real_payment_num;
		private TextView tv_time;
		private Button bt_wuliu;
		private Button bt_delete;
		private Button bt_ok;
		private Button bt_again_pay;
		private LinearLayout ll_order;// 显示图片
		private TextView is_pay;
		private HorizontalScrollView horizontalScrollView1;
		private RelativeLayout good_imgs_rl;
	}

	@SuppressLint("SimpleDateFormat")
	private String timeFormat(String msg) {
		// 秒转毫秒
		long time = Long.parseLong(msg) * 1000;
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String result = format.format(date);
		return result;
	}
}

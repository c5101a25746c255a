/*
 * Runs the VIP checkout screen. It reads the local cart table, joins goods ids, quantities and
 * prices into comma lists, sums a local total, loads a thumbnail for each row, and then sends
 * three concurrent POST requests for the default address, the courier and the invoice; the courier
 * reply also triggers a freight request. Fields filled by those callbacks and by the invoice
 * screen's result are read later by generateOrders. Submit creates the order once and keeps its
 * number. After that, the payment hooks alipay, balancePay and unionpay pay that order number, the
 * first two using totalPrice.
 */
package www.wrt.huishare.activity.w1_vip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.children.ShoppingAartActivity;
import www.wrt.huishare.helper.ShoppingCartData;
import www.wrt.huishare.helper.WRTDataOperator;
import www.wrt.huishare.utils.BalancePay;
import www.wrt.huishare.utils.Json;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w3_space.HistoricalRrecordActivity;

public class VipTosnapupActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate to the newest instance and used as the Context by the callbacks, click
	 * handlers and payment helpers.
	 */
	public static VipTosnapupActivity context = null;

	private ImageButton iv_back;
	private TextView tv_consignee, tv_mobile, tv_address, tv_courier, tv_invoice, tv_number, tv_amount, tv_freight,tv_invoice2;
	private Button bt_submit;
	/**
	 * Read once in initviews; drives the thumbnail thread, the item count and the local total.
	 */
	private Vector<ShoppingCartData> allList;
	private RelativeLayout rl_change_address,rl_commodity;
	private Bitmap pngBM;
	private WRTDataOperator helper;
	private LinearLayout ll_invoice;
	private LinearLayout ll_add_pictures;
	private static final int CLASS_CAPTURE = 1;
	private ArrayList<String> sonlist;
	
	//获取json
	protected String defaultAddress;
	/**
	 * addressId and courierid come from the first entry of the address and express replies and are
	 * sent with the order; both stay null if those replies fail.
	 */
	protected String addressId;
	protected String courierid;
	/**
	 * Sent as billType; stays "1" unless the invoice reply supplies a "type".
	 */
	protected String typefapiaoid="1";

	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	/**
	 * typename and note come back from the invoice screen; a non-empty typename decides whether
	 * the order header is the chosen title or the fixed personal one.
	 */
	private String typename, note;
	/**
	 * Kept as the server's string and sent as the order fee; it stays null when the freight reply
	 * fails.
	 */
	private String freight;
	/**
	 * Null until orderAdd succeeds; once set, submit goes straight to payment instead of creating
	 * another order.
	 */
	private String orderNo;
	private TextView tv_zongjia,tv_member_price;
	private String goodids;
	private String numbers;
	private String prices;
	private String isSelf;
	private String storeid;
	/**
	 * Starts as the cart sum and gains the freight when the freight reply arrives; payment methods
	 * format this value as the amount.
	 */
	private Double totalPrice = 0.0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_vip_to_snap_up);
		context = this;
		// Forwarded to the cart and address screens and sent as shopId with the order.
		storeid = getIntent().getStringExtra("storeid");
		initviews();// 初始化控件
		// Must run after initviews, because the callbacks write into views and read goodids and
		// numbers that initviews sets.
		initviewdatas();
		// 注册返回activity
		AppContext.activityList.add(this);
	}

	/**
	 * 初始化控件
	 */
	private void initviews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_zongjia=(TextView)findViewById(R.id.tv_zongjia);
		bt_submit = (Button) findViewById(R.id.bt_submit);//去支付按钮
		bt_submit.setOnClickListener(this);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);// 初始化收货人
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);// 初始化电话号码
		tv_address = (TextView) findViewById(R.id.tv_address);// 初始化送货地址
		tv_courier = (TextView) findViewById(R.id.tv_courier);// 初始化快递公司

		ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);// 开具发票
		tv_invoice = (TextView) findViewById(R.id.tv_invoice);// 初始化发票
		tv_invoice2 = (TextView) findViewById(R.id.tv_invoice2);
		ll_invoice.setOnClickListener(this);
		
		rl_change_address = (RelativeLayout) findViewById(R.id.rl_change_address);
		rl_change_address.setOnClickListener(this);

		ll_add_pictures = (LinearLayout) findViewById(R.id.ll_add_pictures);
		helper=WRTDataOperator.getInstance(this);
		// queryAll may return null, for example after the cart was cleared by a placed order; an
		// empty vector lets the later loops run zero times.
		allList=helper.queryAll("shopping_cart_baseinfo");
		if (allList == null) {// 购物车为空（如下单后再改地址）
			allList = new Vector<ShoppingCartData>();
		}
		Json json=new Json();
		sonlist=new ArrayList<String>();
		for(int i=0;i<allList.size();i++){
			Json jsonson=new Json();
			jsonson.add("goodid", allList.get(i).getLgid());
			jsonson.add("number", allList.get(i).getNum());
			jsonson.add("price", allList.get(i).getPrice());
			json.add("son", jsonson);
			sonlist.add(allList.get(i).getLgid()+":"+allList.get(i).getNum());
		}
		String[] goodId = new String[allList.size()]; 
		String[] number = new String[allList.size()];
		String[] price = new String[allList.size()];
		for(int i=0;i<allList.size();i++){
			goodId[i]=""+allList.get(i).getLgid()+"";
			number[i]=""+allList.get(i).getNum()+"";
			price[i]=""+allList.get(i).getPrice()+"";
		}
		// List toString gives "[a, b]"; removing the brackets leaves a comma-and-space list. For
		// ids 5 and 9 this yields "5, 9", and an empty cart yields "", which submit rejects.
		String goodids1 = ""+Arrays.asList(goodId);
		String goodids2=goodids1.replace("[", "");
		goodids = goodids2.replace("]", "");
		String number1 = ""+Arrays.asList(number);
		String number2=number1.replace("[", "");
		numbers = number2.replace("]", "");
		String price1 = ""+Arrays.asList(price);
		String price2=price1.replace("[", "");
		prices = price2.replace("]", "");
		// The thread is joined at once, so onCreate waits until every picture has been fetched or
		// has failed.
		ImageCache1 imageCache = new ImageCache1();
		imageCache.start();
		try {
			imageCache.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}//多线程实现
		tv_number = (TextView) findViewById(R.id.tv_number);// 初始化件数
		// Counts cart rows, not the sum of their quantities.
		tv_number.setText("共"+allList.size()+"件");
		rl_commodity= (RelativeLayout) findViewById(R.id.rl_commodity);// 添加商品
		rl_commodity.setOnClickListener(this);
		tv_amount = (TextView) findViewById(R.id.tv_amount);// 初始化订货金额
		if (allList != null && !allList.isEmpty()) {
			for (ShoppingCartData s : allList) {
				// Each price string is parsed and multiplied by its quantity. For "12.50"×2 and
				// "3.00"×1 the total is 28.00; a non-numeric price throws NumberFormatException
				// here.
				totalPrice = totalPrice + Double.parseDouble(s.getPrice()) * s.getNum();
			}
		}
		tv_amount.setText("￥" + String.format("%.2f",totalPrice));
		
		tv_freight = (TextView) findViewById(R.id.tv_freight);// 初始化運費
		tv_member_price = (TextView) findViewById(R.id.tv_member_price);// 初始化会员优惠
		tv_zongjia.setText("￥" + String.format("%.2f",totalPrice));//本地总价

	}
	/**
	 * 初始化控件of数据
	 */
	private void initviewdatas() {
	// The 10000 passed to xUtils is a connection timeout in milliseconds. All three requests below
	// are in flight together, so their callbacks can arrive in any order.
	HttpUtils http=new HttpUtils(10000);
	//默认收货地址
	http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php?s=order/getDefault&version=1&userId="+Util.getSharedUser(context).getString("user_id",
					null), new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					tv_consignee.setText("");
					tv_mobile.setText("");
					tv_address.setText("");
				}	
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = String.valueOf(responseInfo.result);
					try {
						JSONObject json = new JSONObject(result);
						// Only the first element of the data array is used. If success is not 1 or
						// parsing fails, defaultAddress stays null and submit later shows the
						// no-address toast.
						if (json.has("success") && json.getInt("success") == 1) { // 获取默认地址
							JSONArray dataArray = new JSONArray(
									json.getString("data"));
							JSONObject datainfo = new JSONObject(
									dataArray.getString(0));
							addressId = datainfo.optString("id");
							defaultAddress = datainfo.optString("address");
							tv_consignee.setText(datainfo.optString("name"));
							tv_mobile.setText(datainfo.optString("phone"));
							tv_address.setText(defaultAddress);
						} else {
							tv_consignee.setText("");
							tv_mobile.setText("");
							tv_address.setText("");
						}
					} catch (Exception e) {
						tv_consignee.setText("");
						tv_mobile.setText("");
						tv_address.setText("");
					}
				}
			});
	//物流公司
	http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php?s=order/getExpress&version=1",
			new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					tv_courier.setText("");
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = String.valueOf(responseInfo.result);
					try {
						JSONObject json = new JSONObject(result);
						if (json.has("success") && json.getInt("success") == 1) {
							// 获取默认物流公司
							JSONArray dataArray = new JSONArray(json.getString("data"));
							JSONObject datainfo = new JSONObject(dataArray
									.getString(0));
							courierid = datainfo.optString("id");
							// The label is fixed text, whatever the server's entry is named.
							tv_courier.setText("普通快递");
							//运费
							HttpUtils http=new HttpUtils(10000);
							RequestParams freightParams = new RequestParams();
							freightParams.addQueryStringParameter("expressId", courierid);
							freightParams.addQueryStringParameter("city", defaultAddress);
							freightParams.addQueryStringParameter("goodId", goodids);
							freightParams.addQueryStringParameter("number", numbers);
							http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/api.php?s=order/getFree&version=1", freightParams, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
									String result = String.valueOf(responseInfo.result);
									tv_freight.setText("");
									try {
										JSONObject json = new JSONObject(result);
										if (json.has("success") && json.getInt("success") == 1) {	
											freight=json.optString("price");
											double freightd = Double.parseDouble(freight);
											tv_freight.setText("￥" + String.format("%.2f",freightd));
											// The shown grand total is the cart sum plus freight,
											// e.g. 28.00 + 6.00 shows ￥34.00. The next line then
											// stores that sum in totalPrice for payment.
											tv_zongjia.setText("￥" + String.format("%.2f",(totalPrice+freightd)));
											totalPrice = totalPrice+freightd;//加上運費
										} else{
												// On a non-success reply the server's "name" text is
												// shown in red in place of a price.
												tv_freight.setText(json.optString("name"));		        
												tv_freight.setTextColor(getResources().getColor(R.color.red));
										  }
									} catch ( Exception e) {
										tv_freight.setText("");		
									 }
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								tv_freight.setText("");
							}
						});
						} else{
							tv_courier.setText(json.optString("name"));	
							tv_courier.setTextColor(getResources().getColor(R.color.red));
						}	
					} catch (Exception e) {
						tv_courier.setText("");
					}	
				}
			});

		//发票
	 http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/api.php?s=order/getBill&version=1&userId="+Util.getSharedUser(context).getString("user_id", null), new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {				
						tv_invoice.setText("个人");
						tv_invoice.setTextColor(getResources().getColor(R.color.red));
					}					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						try {
							JSONObject json = new JSONObject(result);
							if (json.has("success")&& json.getInt("success") == 1) {
								// 获取默认发票
								JSONArray dataArray = new JSONArray(json.getString("data"));
								JSONObject datainfo = new JSONObject(dataArray.getString(0));								
								datainfo.optString("bid");
								// Replaces the default bill type with the type of the first stored
								// invoice.
								typefapiaoid = datainfo.optString("type");
								tv_invoice.setText(datainfo.optString("header"));								
							}else{
								// A non-success reply shows the server's "name" text in gray, and
								// the bill type stays "1".
								tv_invoice.setText(json.optString("name"));
								tv_invoice.setTextColor(getResources().getColor(R.color.textgray));
							}
						} catch (Exception e) {
							tv_invoice.setText("个人");		
							tv_invoice.setTextColor(getResources().getColor(R.color.textgray));
						}
					}
				});
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			context.finish();
			break;
		case R.id.bt_submit:
			// Checks run in order: goods, then address, then network; the first failing check
			// shows its toast and stops.
			if (Util.isEmpty(goodids) || goodids.length()==0) {
				Util.Toast(context, "无法获得订购商品");
				return;
			}
			if (Util.isEmpty(defaultAddress)) {
				Util.Toast(context, "没有收货地址");
				return;
			}
			if (!Util.checkNet(context)) {
				Util.Toast(context, "网络不可用");
				return;
			}
			// The first press creates the order; later presses reuse orderNo, so the same order is
			// offered for payment again.
			if (null == orderNo || orderNo.isEmpty()) {
				generateOrders();
			} else {
			showSelectPay(context,"vip");
			}
			break;
		case R.id.ll_invoice:// 开具发票
			Intent intentinvoice = new Intent(context,
					SetInvoiceActivity.class);
			startActivityForResult(intentinvoice, CLASS_CAPTURE);
			break;
		case R.id.rl_commodity:// 添加购物车商品
			Intent intentto_buy = new Intent(context,
					ShoppingAartActivity.class);
			intentto_buy.putExtra("storeid", storeid);
			startActivity(intentto_buy);
			break;
		case R.id.rl_change_address:// 收货地址
			Intent intentaddress = new Intent(context,
					ChooseShippingAddressActivity.class);
			intentaddress.putExtra("storeid", storeid);
			startActivity(intentaddress);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the order as query parameters to the API entry point. The values come from fields
	 * filled earlier by the network callbacks and the invoice screen; any still null are passed as
	 * they are.
	 */
	private void generateOrders() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "order/orderAdd");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId",Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("shopId", storeid);
		params.addQueryStringParameter("address", addressId);
		params.addQueryStringParameter("express", courierid);
		params.addQueryStringParameter("fee", freight);
		params.addQueryStringParameter("billType", typefapiaoid);
		params.addQueryStringParameter("goodId", goodids);
		params.addQueryStringParameter("number", numbers);
		params.addQueryStringParameter("is_self", isSelf);
		params.addQueryStringParameter("price", prices);
		// With no chosen title, the header falls back to the personal label and no notice is sent.
		if(typename != null && !"".equals(typename)){
			params.addQueryStringParameter("header", typename);
			params.addQueryStringParameter("notice", note);
		}else{
			params.addQueryStringParameter("header", "个人");
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10/api.php", params, new RequestCallBack<String>() {
					public void onStart() {
						showWaitingDialog("正在提交订单...");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						if (Util.isEmpty(result)) {
							Util.Toast(context, "提交订单失败");
						} else {
							try {
								JSONObject json = new JSONObject(result);
								if (json.has("success")&& json.getInt("success") == 1) {
								orderNo = json.getString("data");
								showSuccessfulDialog("恭喜！提交订单成功！");
								// After 500 ms the local cart table is cleared, the success dialog
								// closes and the payment choice opens. The cart is cleared only on
								// a successful order.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										helper.clearFeedTable("shopping_cart_baseinfo");
										dismissSuccessfulDialog();
										showSelectPay(context,"vip");
									}
								}, 500);
								} else {									
									Util.Toast(context, "" + json.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.Toast(context, "提交订单失败");
							}
						}
						// Reached after every onSuccess branch, so the waiting dialog opened in
						// onStart always closes.
						dismissWaitingDialog();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissWaitingDialog();
						Util.Toast(context, "提交订单失败");
					}
				});
	}

	/**
	 * 子活动返回结果
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// CLASS_CAPTURE is the invoice screen; any other request code is handled as a payment
		// plugin result carrying "pay_result".
		switch (requestCode) {
		case CLASS_CAPTURE:
			if (resultCode == Activity.RESULT_OK) { // 发票信息
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissSuccessfulDialog();
					}
				}, 1000);
					// With RESULT_OK the invoice screen is expected to return an intent, and its
					// extras are read without a null check.
					isSelf = data.getStringExtra("isSelf");
					typename = data.getStringExtra("typename");
					note = data.getStringExtra("note");
					tv_invoice.setText(typename);
					String username = data.getStringExtra("username");
					// The second invoice line is shown only when a user name came back.
					if(Util.isNotEmpty(username)){
						tv_invoice2.setText("—"+username);
						tv_invoice2.setVisibility(View.VISIBLE);
					}
			}
			break;
		default:
			if (data != null) {
				String msg = "";
				// Recognised values are success, fail and cancel; any other value leaves the
				// dialog message empty.
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					msg = "支付成功！";
				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// Only a successful payment opens the history screen with action "vip" and
						// closes this screen; fail and cancel just dismiss the dialog.
						if (str.equalsIgnoreCase("success")) {
							Intent intent = new Intent(context,HistoricalRrecordActivity.class);
							intent.putExtra("action", "vip");
							startActivity(intent);
							context.finish();
						}
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			break;
		}
	}

	/**
	 * For each cart row it downloads the list_pic URL, decodes it, inflates one image item and
	 * appends it to ll_add_pictures. A malformed URL or an I/O error skips that row, and pngBM
	 * holds only the latest bitmap.
	 */
	class ImageCache1 extends Thread {
		public void run() {
			for (int i = 0; i < allList.size(); i++) {
				String netPictruePath = allList.get(i).getList_pic();//从购物车数据库获取图片路径
				try {
					URL picUrl = new URL(netPictruePath);
					pngBM = BitmapFactory.decodeStream(picUrl.openStream());// 获取网络图片
					View more = View.inflate(context,R.layout.at_evaluation_goods_image, null);					
					ImageView iv_one = (ImageView) more.findViewById(R.id.iv_more);
					iv_one.setImageBitmap(pngBM);
					ll_add_pictures.addView(more);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back always opens the history screen with action "vip" before this screen finishes.
		Intent intent = new Intent(context, HistoricalRrecordActivity.class);
		intent.putExtra("action", "vip");
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
	/**
	 * Fills Alipay order info with the caller's name, description and amount plus the stored
	 * orderNo. AlipayAdmin is first constructed with this context and a history-screen intent.
	 */
	public void pay(String goodname, String des, String pice) {
		Intent intent = new Intent(context, HistoricalRrecordActivity.class);
		intent.putExtra("action", "vip");
		new AlipayAdmin(context,intent);
		AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
		alipayOrderInfo.goodname = goodname;
		alipayOrderInfo.des = des;
		alipayOrderInfo.pice = pice;
		alipayOrderInfo.notify_url = "http://pay.shop.example/alipay/notify_url.php";
		alipayOrderInfo.orderNo = orderNo;
		AlipayAdmin.pay(alipayOrderInfo);
	}

	@Override
	protected void balancePay() {
		AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
		alipayOrderInfo.goodname = "星悦商城VIP订单";
		alipayOrderInfo.des = "星悦商城VIP订单";
		// Two-decimal amount from totalPrice, e.g. 34.0 becomes "34.00", paid through
		// BalancePay.vipPay with the stored order number.
		alipayOrderInfo.pice = String.format("%.2f", totalPrice);
		alipayOrderInfo.notify_url = "http://pay.shop.example/alipay/notify_url.php";
		alipayOrderInfo.orderNo = orderNo;
		BalancePay balancePay = new BalancePay(context);
		balancePay.vipPay(alipayOrderInfo);
	}

	@Override
	protected void unionpay() {
		// The UnionPay plugin receives only the order number; no amount or description is set
		// here.
		UnionpayAdmin unionpayAdmin = new UnionpayAdmin(context);
		AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
		alipayOrderInfo.orderNo = orderNo;
		unionpayAdmin.doStartUnionPayPlugin(alipayOrderInfo);
	}

	@Override
	protected void alipay() {
		// Uses the same fixed VIP order text as name and description, and totalPrice formatted to
		// two decimals as the amount.
		pay("星悦商城VIP订单", "星悦商城VIP订单", String.format("%.2f", totalPrice));
	}

}

/*
 * Shows a flash-sale item's name, unit price and a quantity picker, creates an order on the
 * server, then hands that order to one of three payment routes. The quantity in number drives
 * every displayed total and every payment amount, each computed as priceint times number and
 * formatted to two decimals. Submitting first creates an order through generateOrders, and the
 * returned orderNo is kept so a later submit goes straight to the payment choice. The balance,
 * Alipay and UnionPay overrides all read that orderNo. Payment results that return as an activity
 * result appear in a dialog, and success moves on to the order history screen.
 */
package www.wrt.huishare.children;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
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

import org.json.JSONException;
import org.json.JSONObject;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.config.Config;
import www.wrt.huishare.utils.BalancePay;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w3_space.HistoricalRrecordActivity;
import www.wrt.huishare.w3_space.ModifyPhoneActivity;

/**
 * 抢购商品 付款页面
 */
public class TosnapupActivity extends BaseActivity implements OnClickListener {

	/**
	 * Same object as this, kept so the anonymous callbacks and listeners can reach the activity.
	 */
	private TosnapupActivity context;
	private ImageButton iv_back;
	private TextView tv_name;
	private TextView tv_pice;
	private TextView tv_number;
	private TextView tv_total;
	private ImageButton bt_adds;
	private ImageButton bt_subtract;
	private TextView tv_mobile;
	private RelativeLayout rl_in_mobile;
	private Button bt_submit;

	private String lgname;
	private String price;
	private double priceint;
	/**
	 * Quantity chosen by the user; it starts at 1 and the minus button never takes it below 1.
	 */
	private int number = 1;
	/**
	 * Null until the server accepts an order; once set, submit skips order creation and every
	 * payment route sends this value.
	 */
	private String orderNo;
	private String shopid;
	private String goodid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_to_snap_up);

		context = this;

		Intent intent = getIntent();
		lgname = intent.getStringExtra("lgname");
		price = intent.getStringExtra("price");
		shopid = intent.getStringExtra("shopid");
		goodid = intent.getStringExtra("goodid");
		// The price extra must be a decimal string; the parsed value feeds display and totals,
		// while the raw string is what generateOrders sends.
		priceint = Double.parseDouble(price);

		initviews();

		AppContext.activityList.add(this);
	}

	private void initviews() {
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(lgname);
		tv_pice = (TextView) findViewById(R.id.tv_pice);
		tv_pice.setText("￥" + String.format("%.2f", priceint));
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_total.setText("￥" + String.format("%.2f", priceint));
		bt_adds = (ImageButton) findViewById(R.id.bt_adds);
		bt_subtract = (ImageButton) findViewById(R.id.bt_subtract);
		// Starts disabled because the quantity starts at its minimum of 1.
		bt_subtract.setClickable(false);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		// Masks the saved user name, which is also sent as the phone number, keeping the first
		// length-8 and last 4 characters: an 11-character value shows its first 3 characters, four
		// stars, then its last 4.
		String mobile = Util.getSharedUser(context).getString("user_name", null);
		String prefix = mobile.substring(0, mobile.length() - 8);
		String suffix = mobile.substring(mobile.length() - 4, mobile.length());
		tv_mobile.setText(prefix + "****" + suffix);
		rl_in_mobile = (RelativeLayout) findViewById(R.id.rl_in_mobile);
		bt_submit = (Button) findViewById(R.id.bt_submit);

		iv_back.setOnClickListener(this);
		bt_adds.setOnClickListener(this);
		bt_subtract.setOnClickListener(this);
		rl_in_mobile.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back: // 返回
			context.finish();
			break;
		case R.id.bt_submit: // 提交
			if (!Util.checkNet(context)) { 
				Util.Toast(context, "网络不可用");
				break;
			}
			
			// An order already exists, so showing the payment choice again avoids creating a
			// second order on the server.
			if (orderNo!=null && !orderNo.isEmpty()) {
				showSelectPay(context,"guide");
				return;
			}
			generateOrders();
			break;
		case R.id.bt_subtract: // 减号
			// setOnClickListener makes the button clickable again, so the quantity is guarded here
			if (number <= 1) {
				break;
			}
			number--;
			tv_number.setText(String.valueOf(number));
			// The total is recomputed from the unit price each time, e.g. 12.5 at quantity 3 shows
			// ￥37.50.
			tv_total.setText("￥" + String.format("%.2f", priceint * number));
			// Dropping back to 1 disables and greys out the minus button again.
			if (number <= 1) {
				bt_subtract.setClickable(false);
				bt_subtract.setBackgroundColor(getResources().getColor(
						R.color.textgray));
			}
			break;
		case R.id.bt_adds: // 加号
			// No upper bound; any increase re-enables the minus button in the theme color.
			number++;
			tv_number.setText(String.valueOf(number));
			tv_total.setText("￥" + String.format("%.2f", priceint*number));
			bt_subtract.setClickable(true);
			bt_subtract.setBackgroundColor(getResources().getColor(
					R.color.theme_bar));
			break;
		case R.id.rl_in_mobile:// 修改手机号码
			startActivity(new Intent(context, ModifyPhoneActivity.class));
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a returned intent carrying pay_result produces the dialog; values other than
		// success, fail or cancel leave the message empty.
		if( data != null) {
			String str = data.getExtras().getString("pay_result");
			String msg = "";
			if (str.equalsIgnoreCase("success"))
			{
				msg = "支付成功！";		
			}
			else if (str.equalsIgnoreCase("fail"))
			{
				msg = "支付失败！";
			}
			else if (str.equalsIgnoreCase("cancel"))
			{
				msg = "用户取消了支付";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定",
			new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				// Only success leaves this screen, opening the history screen with action guide;
				// fail and cancel just close the dialog.
				if (str.equalsIgnoreCase("success"))
				{
					Intent intent = new Intent(context,
							HistoricalRrecordActivity.class);
					intent.putExtra("action", "guide");
					startActivity(intent);
					context.finish();
				}
				dialog.dismiss();
			}
			});
			builder.create().show();
		}
	}

	/**
	 * Posts the current quantity, shop, goods, saved user id, the user name as phone, and the raw
	 * price string to the shared API endpoint, with the s parameter selecting the order route.
	 */
	private void generateOrders() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("s", "order/lifeAdd");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("shopId", shopid);
		params.addQueryStringParameter("userId", Util.getSharedUser(context).getString("user_id", null));
		params.addQueryStringParameter("goodId", goodid);
		params.addQueryStringParameter("number", "" + number);
		params.addQueryStringParameter("phone", Util.getSharedUser(context).getString("user_name", null));
		params.addQueryStringParameter("price", price);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.BASE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showWaitingDialog("正在提交订单...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);
						dismissWaitingDialog();
						if (Util.isEmpty(result)) {
							Util.Toast(context, "提交订单失败");
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Success means success equals 1, and data then holds the new
								// order number; any other reply shows the server's msg text.
								if (json.has("success") && json.getInt("success") == 1) {
									orderNo = json.getString("data");
									showSuccessfulDialog("恭喜！提交订单成功！");
									// The success dialog stays up for one second before it is
									// replaced by the payment choice.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											dismissSuccessfulDialog();
											showSelectPay(context,"guide");
										}
									}, 1000);
								} else {
									Util.Toast(context, "" + json.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.Toast(context, "提交订单失败");
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissWaitingDialog();
						Util.Toast(context, "提交订单失败");
					}
				});

	}

	/**
	 * Balance payment fills order info with the current total, the notify address and the stored
	 * orderNo, then passes it to BalancePay.guidePay.
	 */
	@Override
	protected void balancePay() {
		AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
		alipayOrderInfo.pice = String.format("%.2f", priceint*number);
		alipayOrderInfo.notify_url = "http://pay.shop.example/alipay/notify_url.php";
		alipayOrderInfo.orderNo = orderNo;
		BalancePay balancePay = new BalancePay(context);
		balancePay.guidePay(alipayOrderInfo);		
	}

	/**
	 * The Alipay route passes the item name as both goods name and description, with the current
	 * total as the amount.
	 */
	@Override
	protected void alipay() {
		pay(lgname, lgname, String.format("%.2f", priceint*number));	
	}
	
	/**
	 * The UnionPay route fills the same order info as balance payment and starts the UnionPay
	 * plugin from this activity.
	 */
	@Override
	protected void unionpay() {
		AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
		alipayOrderInfo.pice = String.format("%.2f", priceint*number);
		alipayOrderInfo.notify_url = "http://pay.shop.example/alipay/notify_url.php";
		alipayOrderInfo.orderNo = orderNo;
		UnionpayAdmin unionpayAdmin = new UnionpayAdmin(this);
		unionpayAdmin.doStartUnionPayPlugin(alipayOrderInfo);
	}

	/**
	 * Creates the AlipayAdmin instance first, with this activity and an intent for the history
	 * screen with action guide, then starts payment through the static AlipayAdmin.pay.
	 */
	public void pay(String goodname, String des, String pice) {

		Intent intent = new Intent(context, HistoricalRrecordActivity.class);
		intent.putExtra("action", "guide");
		@SuppressWarnings("unused")
		AlipayAdmin alipayAdmin = new AlipayAdmin(this, intent);
		AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo();
		alipayOrderInfo.des = des;
		alipayOrderInfo.goodname = goodname;
		alipayOrderInfo.pice = pice;
		alipayOrderInfo.notify_url = "http://pay.shop.example/alipay/notify_url.php";
		alipayOrderInfo.orderNo = orderNo;
		AlipayAdmin.pay(alipayOrderInfo);
	}
}

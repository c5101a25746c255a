/*
 * Lets the user top up a balance: the entered amount must be a whole number no greater than 5000,
 * and it is sent with the stored user id to the server to get an order number. A non-empty order
 * number sends message 1 to the handler, and onHandleMessage then opens a dialog offering Alipay
 * or UnionPay. Each option builds an order from the amount field and the stored orderNo, so the
 * dialog depends on the network callback having written orderNo first.
 */
package www.wrt.huishare.w3_space;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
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

import www.wrt.huishare.R;
import www.wrt.huishare.activity.BaseActivity;
import www.wrt.huishare.activity.MainActivity;
import www.wrt.huishare.entity.RechargeModel;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.widget.ClearEditText;

import java.math.BigInteger;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created once in onCreate and reused by each order request in getrderNoO, not rebuilt per
	 * call.
	 */
	private RequestParams params;
	private ImageButton iv_back;
	private ClearEditText et_money;
	private RechargeActivity context;
	private LinearLayout ll_invoice;
	private String user_id;
	/**
	 * Set by RechargeModel.getNum from the server reply; null until the first reply that yields
	 * one.
	 */
	private String orderNo;
	private TextView records;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = RechargeActivity.this;
		user_id = Util.getSharedUser(context).getString("user_id", null);
		params = new RequestParams();
		// 设置要去的页面
		setContentView(R.layout.at_recharge);
		et_money = (ClearEditText) findViewById(R.id.et_money);
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
		ll_invoice.setOnClickListener(this);
		records = (TextView) findViewById(R.id.records);
		records.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		    getHideBroadKey(et_money);
			finish();
			break;
			
		case R.id.records:
		    getHideBroadKey(et_money);
			Intent intent = new Intent(context, TopupHistoryActivity.class);
			startActivity(intent);
			break;

		// 去充值
		case R.id.ll_invoice:
			String money = et_money.getText().toString();
			if (money != null && !money.isEmpty()) {
				if (isNumeric(money)) {
					// Comparing as a BigInteger means a very long digit string cannot overflow.
					// For example, "5000" passes and "5001" is refused; "12.5" never gets here
					// because isNumeric rejects the dot.
					if (new BigInteger(money).compareTo(BigInteger.valueOf(5000)) <= 0) {
						getrderNoO();
					} else {
						Util.Toast(context, "本次最多可充值5,000.00元");
					}
				} else {
					Util.Toast(context, "请输入正确的充值金额");
				}
			} else {
				Util.Toast(context, "请输入充值金额");
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onHandleMessage(Message msg) {
		// What 1 is the message sent from getrderNoO's success callback once an order number is
		// known.
		switch (msg.what) {
		// 付款方式选择
		case 1:

			paymentMethod();
			break;

		default:
			break;
		}
	}

	// 支付方式选择
	private void paymentMethod() {
		final AlertDialog dialogpay = new AlertDialog.Builder(context).create();
		dialogpay.setCanceledOnTouchOutside(true); // 设置点击外部消失
		dialogpay.show();
		Window windowpay = dialogpay.getWindow();
		windowpay.setContentView(R.layout.dialog_recharge);
		RelativeLayout bt_zfb = (RelativeLayout) windowpay
				.findViewById(R.id.rl_zfb);
		RelativeLayout bt_yl = (RelativeLayout) windowpay
				.findViewById(R.id.rl_yl);

		// 支付宝
		bt_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Alipay is started only when an order number exists; either way the dialog
				// closes.
				if (orderNo != null && !orderNo.isEmpty()) {
					// AlipayAdmin is constructed with the context and a MainActivity intent
					// carrying action 3 before the static pay call below.
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("action", 3);
					@SuppressWarnings("unused")
					AlipayAdmin alipayAdmin = new AlipayAdmin(context, intent);

					AlipayOrderInfo order = new AlipayOrderInfo();
					order.des = "慧享园充值";
					order.goodname = "慧享园充值";
					// 商品价格
					String valuePrice = et_money.getText().toString();
					order.pice = valuePrice;
					// 商品订单
					order.orderNo = orderNo;
					order.notify_url = "http://pay.example/alipay/notify_url.php";
					AlipayAdmin.pay(order);
				}
				dialogpay.dismiss();
			}
		});

		// 银联
		bt_yl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// UnionPay reuses the AlipayOrderInfo holder, filling only the price and the order
				// number.
				AlipayOrderInfo order = new AlipayOrderInfo();

				// 商品价格
				String valuePrice = et_money.getText().toString();
				order.pice = valuePrice;
				// 商品订单
				order.orderNo = orderNo;

				UnionpayAdmin unionpayAdmin = new UnionpayAdmin(context);
				unionpayAdmin.doStartUnionPayPlugin(order);

				dialogpay.dismiss();
			}
		});

	}

	// 获取订单号
	private void getrderNoO() {
		// s selects the Recharge/index endpoint; the amount text is sent as total together with
		// API version 1 and the user id.
		params.addQueryStringParameter("s", "Recharge/index");
		params.addQueryStringParameter("version", "1");
		params.addQueryStringParameter("userId", user_id);
		params.addQueryStringParameter("total", et_money.getText().toString());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = String.valueOf(responseInfo.result);

						if (result != null) {

							// Only a non-empty order number opens the payment dialog; any other
							// reply shows nothing to the user.
							orderNo = RechargeModel.getNum(result);

							if (orderNo != null && !orderNo.isEmpty()) {
								// 弹出支付方式
								handler.sendEmptyMessage(1);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Util.Toast(context, "网络错误，请稍后重试");
					}
				});
	}
	
	/**
	 * True only when every character is a digit, so "0050" gives true and "1e3" gives false. An
	 * empty string also gives true, which is why onClick checks for emptiness first.
	 */
	public static boolean isNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	//隐藏键盘
    private void getHideBroadKey(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
    }

}

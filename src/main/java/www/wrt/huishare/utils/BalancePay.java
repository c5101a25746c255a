package www.wrt.huishare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.AlipayOrderInfo;

import www.wrt.huishare.activity.BalancePayActivity;

/**
 * The pay dialog's "balance" choice: opens BalancePayActivity for the order, which asks for the
 * pay password and charges the account balance (Balance/pay). The action decides which order
 * history opens after paying ("vip" mall orders, "guide" life/guide orders).
 */
public class BalancePay {
	private final Context context;

	public BalancePay(Context context) {
		this.context = context;
	}

	/** 会员商城订单用余额支付 */
	public void vipPay(AlipayOrderInfo info) {
		pay(info, "vip");
	}

	/** 导购（生活）订单用余额支付 */
	public void guidePay(AlipayOrderInfo info) {
		pay(info, "guide");
	}

	private void pay(AlipayOrderInfo info, String action) {
		Intent intent = new Intent(context, BalancePayActivity.class);
		intent.putExtra("orderNo", info.orderNo);
		intent.putExtra("action", action);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}

// Stand-in for the Alipay helper com.alipay.sdk.AlipayAdmin (payment service, plain). There is no
// Alipay: pay() always ends unpaid, telling the user "支付失败" in a toast on the main thread. Only test
// code may set paid = true; then pay() reports "支付成功" and starts the intent given to the constructor
// (the screen to show after a successful payment), if any.
package com.alipay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AlipayAdmin {
	/** Tests only: when true, payments succeed. Defaults to false (every payment fails). */
	public static boolean paid = false;

	private static Context context;
	private static Intent successIntent;

	public AlipayAdmin(Context context, Intent successIntent) {
		AlipayAdmin.context = context;
		AlipayAdmin.successIntent = successIntent;
	}

	public static void pay(AlipayOrderInfo order) {
		final Context ctx = context;
		final Intent next = successIntent;
		if (ctx == null || order == null) {
			return;
		}
		final boolean success = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, success ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
				if (success && next != null) {
					if (!(ctx instanceof Activity)) {
						next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					ctx.startActivity(next);
				}
			}
		});
	}
}

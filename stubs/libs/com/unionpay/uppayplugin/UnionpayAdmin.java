// Stand-in for the UnionPay helper com.unionpay.uppayplugin.UnionpayAdmin (payment service, plain).
// There is no UnionPay plugin: doStartUnionPayPlugin answers the calling activity as the plugin does,
// through its onActivityResult (request code 10, RESULT_OK) with the extra "pay_result" = "fail",
// on the main thread. Only test code may set paid = true, to answer "success" instead.
package com.unionpay.uppayplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.AlipayOrderInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnionpayAdmin {
	/** Tests only: when true, payments succeed. Defaults to false (every payment fails). */
	public static boolean paid = false;

	public static final int REQUEST_CODE = 10;

	private final Context context;

	public UnionpayAdmin(Context context) {
		this.context = context;
	}

	public void doStartUnionPayPlugin(AlipayOrderInfo order) {
		if (!(context instanceof Activity) || order == null) {
			return;
		}
		final Activity activity = (Activity) context;
		final Intent data = new Intent();
		data.putExtra("pay_result", paid ? "success" : "fail");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					// onActivityResult is protected; the result goes to the activity's own override.
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (InvocationTargetException e) {
					// A failure inside the activity's handler is the app's own, so it is not hidden.
					if (e.getCause() instanceof RuntimeException) {
						throw (RuntimeException) e.getCause();
					}
					throw new RuntimeException(e.getCause());
				} catch (ReflectiveOperationException e) {
					Log.e("UnionpayAdmin", "cannot deliver the payment result", e);
				}
			}
		});
	}
}

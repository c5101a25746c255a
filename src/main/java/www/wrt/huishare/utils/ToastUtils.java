package www.wrt.huishare.utils;

import android.content.Context;

/**
 * Short toast, safe to call from any thread.
 */
public class ToastUtils {
	public static void show(Context context, String text) {
		Util.Toast(context, text);
	}
}

package www.wrt.huishare.utils;

import android.util.Log;

/**
 * Debug output of the community screens under one tag.
 */
public class LogUtil {
	private static final String TAG = "huishare";

	public static void s(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}

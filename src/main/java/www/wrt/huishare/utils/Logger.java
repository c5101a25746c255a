package www.wrt.huishare.utils;

import android.util.Log;

/**
 * Info-level log under one tag.
 */
public class Logger {
	private static final String TAG = "huishare";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}

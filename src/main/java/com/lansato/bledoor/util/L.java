package com.lansato.bledoor.util;

import android.util.Log;

/**
 * Log shorthand for the door part; isDebug switches all of it off.
 */
public class L {

	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, msg);
		}
	}
}

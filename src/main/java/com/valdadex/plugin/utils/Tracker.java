package com.valdadex.plugin.utils;

import android.util.Log;

/**
 * Debug log of the plugin widgets (recorder, view sizer) under one tag.
 */
public class Tracker {
	private static final String TAG = "valdadex";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String msg, Throwable e) {
		Log.d(TAG, String.valueOf(msg), e);
	}
}

package com.lansato.bledoor.view.pulltorefresh;

import android.content.Context;

/**
 * Remembers when a pull-to-refresh list was last refreshed (shown in its header).
 */
public class RefreshTime {

	private static final String PREF = "bledoor_refresh_time";
	private static final String KEY = "refresh_time";

	public static String getRefreshTime(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY, "");
	}

	public static void setRefreshTime(Context context, String time) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY, time).apply();
	}
}

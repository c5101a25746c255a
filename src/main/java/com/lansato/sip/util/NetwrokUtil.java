/*
 * Reports whether the device has a mobile or Wi-Fi connection, returning one of the three TYPE_
 * constants and treating connecting the same as connected.
 */
package com.lansato.sip.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetwrokUtil {

	public static final int TYPE_NO = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	public static int checkNetworkState(Context context) {
		int result = 0;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A device without that radio has no NetworkInfo, which counts as not connected.
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

		// Mobile is checked before Wi-Fi, so when both are up the result is TYPE_MOBILE.
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			result = TYPE_MOBILE;
		} else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			result = TYPE_WIFI;
		} else {
			result = TYPE_NO;
		}
		return result;
	}

}

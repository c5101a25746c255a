/*
 * Logs whether a connected network is active each time a broadcast arrives. isOnline is static, so
 * other code can check connectivity without a receiver instance.
 */
package com.lansato.sip.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lansato.sip.config.CloudConfig;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (isOnline(context)) {
			Log.e(getClass().getName(), "有网络--------------------------");
			if (CloudConfig.getCloudConfig().getBoolean(context,
					"key_logined_cloud")) {

			}
		} else {
			Log.e(getClass().getName(), "无网络--------------------------");
		}
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null test must come
		// before isConnected().
		if (netinfo != null && netinfo.isConnected()) {
			return true;
		}
		return false;
	}
}

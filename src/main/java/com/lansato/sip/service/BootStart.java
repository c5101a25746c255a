/*
 * Starts UDPService after boot, but only when the boot_start preference is true. A missing
 * preference counts as false, and any action other than boot completion is ignored.
 */
package com.lansato.sip.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BootStart extends BroadcastReceiver {
	public static final String BOOTSTART = "bootStart";

	@Override
	public void onReceive(Context context, Intent intent) {

		// 检测是否加入开机启动
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isBoot = prefs.getBoolean("boot_start", false);
		// 如果用户加入开机启动
		if (isBoot) {
			// 判断当前广播的种类
			if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
				Intent serviceIntent = new Intent(context, UDPService.class);
				context.startService(serviceIntent);
			}
		}
	}

}

// Stand-in for Baidu push com.baidu.android.pushservice.PushManager (vendor service, plain): records
// that push was started and which tags and notification builders were set; no message ever arrives
// (the app registers no Baidu push receiver).
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	private static final List<String> tags = new ArrayList<String>();
	private static boolean started;

	public static void startWork(Context context, int loginType, String apiKey) {
		started = true;
		Log.d("PushManager", "startWork apiKey=" + apiKey);
	}

	public static void setTags(Context context, List<String> newTags) {
		if (newTags != null) {
			for (String tag : newTags) {
				if (!tags.contains(tag)) {
					tags.add(tag);
				}
			}
		}
	}

	public static void enableLbs(Context context) {
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}

// Stand-in for Umeng push com.umeng.message.UmengRegistrar: reads the registration id PushAgent made
// ("" before PushAgent.enable has run).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return PushAgent.getInstance(context).getRegistrationId();
	}
}

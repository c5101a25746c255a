// Stand-in for ShareSDK cn.sharesdk.framework.ShareSDK (vendor service, plain): nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}

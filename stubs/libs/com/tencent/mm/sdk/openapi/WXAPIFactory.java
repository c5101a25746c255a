// Stand-in for the WeChat SDK com.tencent.mm.sdk.openapi.WXAPIFactory (vendor service, plain): the API
// it makes accepts registration and every share request, reports it in the log and answers done (true);
// nothing is sent anywhere.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				String url = req.message != null && req.message.mediaObject != null
						? req.message.mediaObject.webpageUrl : null;
				Log.d("WXAPI", "share scene=" + req.scene + " title=" + (req.message != null ? req.message.title : null)
						+ " url=" + url);
				return true;
			}
		};
	}
}

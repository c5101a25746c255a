// Stand-in for the WeChat SDK com.tencent.mm.sdk.openapi.IWXAPI (vendor service, plain).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}

// Stand-in for xUtils 2 com.lidroid.xutils.http.client.HttpRequest: only its HttpMethod enum,
// which names the method HttpUtils.send uses.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE
	}
}

// Stand-in for xUtils 2 com.lidroid.xutils.http.ResponseInfo: the answer handed to
// RequestCallBack.onSuccess; result is the response body text.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}

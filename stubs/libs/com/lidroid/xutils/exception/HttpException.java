// Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException: the error handed to
// RequestCallBack.onFailure, carrying the HTTP status code (0 when the request failed on I/O).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status code of a non-2xx answer, or 0. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}

// Stand-in for xUtils 2 com.lidroid.xutils.http.RequestParams: query-string parameters (always put
// on the URL) and body parameters (sent by HttpUtils as multipart/form-data, files as file parts).
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	// Each entry is {name, String or File}, in the order added; a name may repeat.
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	public void addQueryStringParameter(List<NameValuePair> nameValuePairs) {
		queryStringParams.addAll(nameValuePairs);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	/** Body parameters as {name, String or File} pairs, for HttpUtils. */
	public List<Object[]> getBodyParams() {
		return bodyParams;
	}
}

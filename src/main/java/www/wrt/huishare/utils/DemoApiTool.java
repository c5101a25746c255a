package www.wrt.huishare.utils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signed query string for the Dianping open API: sign = upper-case hex SHA-1 of appKey, then
 * every parameter name and value in name order, then the secret; the result is
 * "appkey=..&sign=..&name=value.." with the values URL-encoded (UTF-8).
 */
public class DemoApiTool {
	public static String getQueryString(String appKey, String secret, Map<String, String> params) {
		TreeMap<String, String> sorted = new TreeMap<String, String>(params);
		StringBuilder plain = new StringBuilder(appKey);
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			plain.append(e.getKey()).append(e.getValue());
		}
		plain.append(secret);
		StringBuilder query = new StringBuilder("appkey=").append(appKey)
				.append("&sign=").append(sha1Hex(plain.toString()));
		try {
			for (Map.Entry<String, String> e : sorted.entrySet()) {
				query.append('&').append(e.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}

	private static String sha1Hex(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

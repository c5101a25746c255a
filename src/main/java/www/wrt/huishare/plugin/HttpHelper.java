package www.wrt.huishare.plugin;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import www.wrt.huishare.AppContext;
import www.wrt.huishare.utils.Util;

/**
 * Form POST over HttpURLConnection (so the JVM/system proxy applies), returning the answer body
 * as text. Like HttpExecutor it sends the saved JSESSIONID cookie and keeps a new Set-Cookie.
 */
public class HttpHelper {

	/**
	 * POSTs params as application/x-www-form-urlencoded (UTF-8). Returns the body of a 200 answer,
	 * or null on any other status or error. Blocking: call it off the main thread.
	 */
	public static String executePost(String url, Map<String, String> params, int timeout) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			byte[] body = form.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			String session = AppContext.getSessionid();
			if (session != null && !"".equals(session)) {
				conn.setRequestProperty("Cookie", "JSESSIONID=" + session);
			}
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String cookie = conn.getHeaderField("Set-Cookie");
			if (cookie != null) {
				String pair = cookie.split(";")[0];
				AppContext.setSessionid(pair.substring(pair.indexOf('=') + 1));
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				return new String(buf.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 是否有可用的网络连接 */
	public static boolean isNetworkConnected(Context context) {
		return Util.checkNet(context);
	}
}

package com.lansato.sip.icfeat;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansato.sip.http.DAuJsonObjectRequest;
import com.lansato.sip.http.VolleySingleton;
import com.lansato.sip.ui.activity.LoginActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** An intercom (tnserver) account for the intercom tests: made on stubs/server, bound to units, logged in. */
public final class IcUser {
	private static int seq;
	public static final String HOST = "https://web.vendor.example:8443";

	public final String phone;
	public final String password;

	private IcUser(String phone) {
		this(phone, "pw" + phone.substring(7));
	}

	private IcUser(String phone, String password) {
		this.phone = phone;
		this.password = password;
	}

	/** An account of data.json (13800000001 is bound to unit 1001 and has cloud alarms). */
	public static IcUser seeded(String phone, String password) {
		TestServer.start();
		return new IcUser(phone, password);
	}

	/** A phone number no other test uses. */
	public static synchronized String newPhone() {
		seq++;
		return "137" + String.format("%08d", (System.currentTimeMillis() / 1000 % 100000) * 1000 + seq % 1000);
	}

	/** A fresh cloud account (the open registration GET the home screen uses). */
	public static IcUser create() throws Exception {
		TestServer.start();
		IcUser u = new IcUser(newPhone());
		HttpURLConnection c = (HttpURLConnection) new URL(HOST + "/tnserver/user?id=1&phone=" + u.phone + "&password=" + u.password).openConnection();
		try (InputStream in = c.getInputStream()) {
			while (in.read() >= 0) {
				// drain
			}
		}
		return u;
	}

	/** One tnserver request through the app's digest request class; the answer, or null on an error. */
	public static JSONObject call(int method, String url, JSONObject body) throws InterruptedException {
		return call(method, url, body, null, null);
	}

	public static JSONObject call(int method, String url, JSONObject body, final String header, final String value) throws InterruptedException {
		final AtomicReference<JSONObject> answer = new AtomicReference<JSONObject>();
		Context c = RuntimeEnvironment.getApplication();
		VolleySingleton.getVolleySingleton(c).getRequestQueue().add(new DAuJsonObjectRequest(method, url, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						answer.set(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> h = super.getHeaders();
				if (header != null) {
					h.put(header, value);
				}
				return h;
			}
		});
		for (int i = 0; i < 10 && answer.get() == null; i++) {
			TestServer.settle();
		}
		return answer.get();
	}

	/** The last SMS code the stand-in server sent to this phone. */
	public static String smsCode(String phone) throws Exception {
		return (String) Class.forName("stubserver.StubServer").getMethod("lastCode", String.class).invoke(null, phone);
	}

	/** One table of the stand-in server's state, as JSON text. */
	public static String serverTable(String name) throws Exception {
		return (String) Class.forName("stubserver.StubServer").getMethod("table", String.class).invoke(null, name);
	}

	/** The first row of a server table whose key has this value, or null. */
	public static JSONObject serverRow(String table, String key, String value) throws Exception {
		org.json.JSONArray rows = new org.json.JSONArray(serverTable(table));
		for (int i = 0; i < rows.length(); i++) {
			if (value.equals(rows.getJSONObject(i).optString(key))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** How many rows of a server table have this value under key. */
	public static int serverCount(String table, String key, String value) throws Exception {
		org.json.JSONArray rows = new org.json.JSONArray(serverTable(table));
		int n = 0;
		for (int i = 0; i < rows.length(); i++) {
			n += value.equals(rows.getJSONObject(i).optString(key)) ? 1 : 0;
		}
		return n;
	}

	/** Binds the indoor unit talkId (password 123456 in data.json). */
	public IcUser bind(String talkId) throws Exception {
		JSONObject b = new JSONObject().put("deviceCode", talkId).put("devicePassword", "123456").put("deviceType", "0")
				.put("deviceName", "").put("userName", phone).put("password", password);
		call(Request.Method.POST, HOST + "/tnserver/device", new JSONObject().put("bind", b));
		return this;
	}

	/** Gives the unit back (so units keep room for other tests' users). */
	public void unbind(String talkId) throws Exception {
		JSONObject b = new JSONObject().put("deviceCode", talkId).put("devicePassword", "").put("userName", phone).put("password", password);
		call(Request.Method.DELETE, HOST + "/tnserver/device", null, "unbind", new JSONObject().put("unbind", b).toString());
	}

	/** Logs in on the intercom's own login screen, as the user would: the app stores the account. */
	public IcUser login() throws Exception {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.username)).setText(phone);
		((EditText) a.findViewById(R.id.password)).setText(password);
		a.findViewById(R.id.login).performClick();
		for (int i = 0; i < 4; i++) {
			TestServer.settle();
		}
		return this;
	}
}

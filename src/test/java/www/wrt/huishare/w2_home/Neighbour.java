package www.wrt.huishare.w2_home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import www.wrt.huishare.TestServer;
import www.wrt.huishare.utils.UserUtils;

/** Test side of the older screens: a new user on the stand-in server, logged in as the app does, and what a screen shows. */
public final class Neighbour {
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

	public final String phone;
	public final String id;

	private Neighbour(String phone, String id) {
		this.phone = phone;
		this.id = id;
	}

	/** Registers a new phone, makes it a resident of community 1 when asked (rank 2) and logs in (User/login, UserUtils.Login). */
	public static Neighbour loggedIn(boolean resident) throws Exception {
		TestServer.start();
		String phone = String.format("136%08d", SEQ.incrementAndGet() % 100000000);
		String id = api("s", "User/register", "phone", phone, "password", "pw1234", "type", "1").getString("data");
		if (resident) {
			api("s", "member/vip", "userId", id, "phone", phone, "nickName", "邻居" + phone.substring(7), "name", "赵六", "email", "",
					"provenceId", "440000", "cityId", "440300", "areaId", "440305", "address", "5栋302", "property", "1", "village", "1");
			stubserver.StubServer.approveVip(phone, true);
		}
		return logIn(phone, "pw1234");
	}

	/** Logs in as the app does (User/login, then UserUtils.Login) a user the server knows, e.g. a seeded one. */
	public static Neighbour logIn(String phone, String password) throws Exception {
		TestServer.start();
		JSONObject login = api("s", "User/login", "phone", phone, "password", password, "type", "1");
		Context c = RuntimeEnvironment.getApplication();
		UserUtils.Login(c, login.getJSONObject("data"));
		UserUtils.saveLogin(c, phone, password);
		return new Neighbour(phone, login.getJSONObject("data").getString("user_id"));
	}

	/**
	 * Lets an ActivityGroup start its child screens under Robolectric: the embedded start
	 * (LocalActivityManager -> ActivityThread.startActivityNow) first asks whether the intent is for the SDK sandbox,
	 * which needs the system context and package service that Robolectric's ActivityThread lacks. The device answers
	 * "no" for an app's own activity; the sandbox-activity flag is turned off so that question is not asked.
	 */
	public static void allowActivityGroups() throws Exception {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl();
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		java.lang.reflect.Field f = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		f.set(null, flags);
	}

	/** All texts of a list's rows (as its adapter makes them), one line a row. */
	public static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null) {
				sb.append(texts(row)).append('\n');
			}
		}
		return sb.toString();
	}

	/** How many data rows a list shows (headers and footers not counted). */
	public static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Orders VIP good goodsId (one piece, sent by express 1 to a new address) as the shop's order form does; the order's number. */
	public String order(String goodsId) throws Exception {
		api("s", "order/address", "userId", id, "userName", "赵六", "phone", phone, "area", "广东省深圳市南山区", "address", "科技园路5号");
		org.json.JSONArray addresses = api("s", "order/getAddress", "userId", id).getJSONArray("data");
		String address = addresses.getJSONObject(0).getString("id");
		return api("s", "order/orderAdd", "userId", id, "shopId", "1", "address", address, "express", "1", "fee", "", "billType", "1",
				"goodId", goodsId, "number", "1", "is_self", "0", "price", "", "header", "个人", "notice", "").getString("data");
	}

	/** One api.php request (s and the other parameters as name/value pairs); the answer's JSON. */
	public static JSONObject api(String... kv) throws Exception {
		StringBuilder q = new StringBuilder("http://203.0.113.10/api.php?version=1");
		for (int i = 0; i < kv.length; i += 2) {
			q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(q.toString()).openConnection();
		con.setRequestMethod("POST");
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				out.write(b, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		}
	}

	/** Whether a shown TextView under the view contains the text. */
	public static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

package www.wrt.huishare.theshy;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.MainActivity;
import www.wrt.huishare.utils.UserUtils;

/** Test side of the home screens: a new resident on the stand-in server, logged in as the app does, and view lookups. */
public final class Resident {
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

	public final String phone;
	public final String userId;
	public final JSONObject user;

	private Resident(String phone, JSONObject user) {
		this.phone = phone;
		this.user = user;
		this.userId = user.optString("user_id");
	}

	/** Registers a new phone, applies for resident status in community 1 (approved) and logs in (User/login, UserUtils.Login). */
	public static Resident newLoggedIn() throws Exception {
		TestServer.start();
		String phone = String.format("139%08d", SEQ.incrementAndGet());
		String uid = api("s", "User/register", "phone", phone, "password", "pw1234", "type", "1").getString("data");
		api("s", "member/vip", "userId", uid, "phone", phone, "nickName", "邻居" + phone.substring(7), "name", "王五", "email", "",
				"provenceId", "440000", "cityId", "440300", "areaId", "440305", "address", "3栋201", "property", "1", "village", "1");
		stubserver.StubServer.approveVip(phone, true);
		JSONObject login = api("s", "User/login", "phone", phone, "password", "pw1234", "type", "1");
		Context c = RuntimeEnvironment.getApplication();
		UserUtils.Login(c, login.getJSONObject("data"));
		UserUtils.saveLogin(c, phone, "pw1234");
		return new Resident(phone, login.getJSONObject("data"));
	}

	public android.content.SharedPreferences prefs() {
		return www.wrt.huishare.utils.Util.getSharedUser(RuntimeEnvironment.getApplication());
	}

	/** Logs in an account of the stand-in's seed data (User/login, UserUtils.Login). */
	public static Resident seeded(String phone, String password) throws Exception {
		TestServer.start();
		JSONObject login = api("s", "User/login", "phone", phone, "password", password, "type", "1");
		Context c = RuntimeEnvironment.getApplication();
		UserUtils.Login(c, login.getJSONObject("data"));
		UserUtils.saveLogin(c, phone, password);
		return new Resident(phone, login.getJSONObject("data"));
	}

	/** One api.php request (s and the other parameters as name/value pairs); the answer's JSON. */
	public static JSONObject api(String... kv) throws Exception {
		StringBuilder q = new StringBuilder("http://203.0.113.10/api.php?version=1");
		for (int i = 0; i < kv.length; i += 2) {
			q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		return new JSONObject(fetch(q.toString(), "POST"));
	}

	/** The body of a page of the stand-in (what an in-app web page would load). */
	public static String fetch(String url, String method) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod(method);
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				out.write(b, 0, n);
			}
			return out.toString("UTF-8");
		}
	}

	/**
	 * Starts the app's main screen and the community home its first tab names (Robolectric's TabHost keeps the tabs
	 * but starts no tab content, so the tab's activity is started from the tab's own intent).
	 */
	public static MyHomeActivity openHome() throws Exception {
		TabActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		ShadowTabHost shadow = Shadow.extract(host);
		Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadow.getSpecByTag("HOME"))).getContentAsIntent();
		MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class, content).setup().get();
		TestServer.settle();
		return home;
	}

	/** Lets background requests finish, then runs the main looper on for a moment so lists lay out their new rows. */
	public static void settle() throws Exception {
		TestServer.settle();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
	}

	/** Scrolls a list to its last row, as a person would to read the replies under a long post. */
	public static void scrollToEnd(android.widget.ListView list) throws Exception {
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		settle();
	}

	/** Starts the screen the activity has just asked for (checking its class) and lets its first requests finish. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		T a = Robolectric.buildActivity(expected, next).setup().get();
		settle();
		return a;
	}

	/** Whether a visible TextView under the view shows the text (or contains it). */
	public static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The visible TextView under the view whose text contains the text, or null. */
	public static TextView find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps the row showing the text: the nearest view around it with the given id (or the text itself with id 0). */
	public static void tapRow(Activity a, String text, int rowId) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("not shown: " + text);
		}
		while (rowId != 0 && v.getId() != rowId) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	public static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}
}

package www.wrt.huishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.utils.UserUtils;

/** Steps the account tests share: typing, the region picker, and setting up a user on the stand-in server. */
public final class AccountSteps {
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

	private AccountSteps() {
	}

	/** A phone number no other test uses. */
	public static String newPhone() {
		return String.format("139%08d", PHONES.incrementAndGet() % 100000000);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) throws InterruptedException {
		a.findViewById(id).performClick();
		TestServer.settle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The SMS code the stand-in sent to this phone. */
	public static String lastCode(String phone) throws Exception {
		return (String) Class.forName("stubserver.StubServer").getMethod("lastCode", String.class).invoke(null, phone);
	}

	/** One table of the stand-in's state. */
	public static String table(String name) throws Exception {
		return (String) Class.forName("stubserver.StubServer").getMethod("table", String.class).invoke(null, name);
	}

	/** A request straight to the stand-in's api.php (setting up data), answered as JSON. */
	public static JSONObject api(String s, String... kv) throws Exception {
		StringBuilder q = new StringBuilder("http://203.0.113.10/api.php?version=1&s=").append(s);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				b.write(buf, 0, n);
			}
			return new JSONObject(b.toString("UTF-8"));
		}
	}

	/** A user registered on the stand-in and logged in on this device (the login answer kept by UserUtils). */
	public static String registerAndLogIn(String password) throws Exception {
		String phone = newPhone();
		assertEquals(1, api("User/register", "phone", phone, "password", password, "type", "1").getInt("success"));
		JSONObject login = api("User/login", "phone", phone, "password", password, "type", "1");
		UserUtils.Login(RuntimeEnvironment.getApplication(), login.getJSONObject("data"));
		UserUtils.saveLogin(RuntimeEnvironment.getApplication(), phone, password);
		return phone;
	}

	/**
	 * Taps a region field of a form, lets the picker it opens load its list from the server, taps the entry
	 * named {@code name} and hands the picker's answer back to the form.
	 */
	public static void pick(Activity form, int field, String name) throws Exception {
		form.findViewById(field).performClick();
		ShadowActivity.IntentForResult started = Shadows.shadowOf(form).getNextStartedActivityForResult();
		assertNotNull("picker opened", started);
		SelectionDropActivity picker = Robolectric.buildActivity(SelectionDropActivity.class, started.intent).setup().get();
		TestServer.settle();
		ListView list = (ListView) picker.findViewById(R.id.listview);
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.tv_text)).getText().toString())) {
				position = i;
			}
		}
		assertEquals("picker lists " + name, true, position >= 0);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowActivity sp = Shadows.shadowOf(picker);
		Shadows.shadowOf(form).receiveResult(started.intent, sp.getResultCode(), sp.getResultIntent());
		assertEquals(name, text(form, field));
	}

	/**
	 * Taps a bottom button of the main screen and shows the tab it selects. Robolectric's TabHost keeps the tabs but
	 * starts no tab content (nor can it run LocalActivityManager), so the activity the tab names is started on its own.
	 */
	public static Activity showTab(MainActivity main, int button, String tag) throws ClassNotFoundException {
		main.findViewById(button).performClick();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(tag, host.getCurrentTabTag());
		ShadowTabHost shadow = Shadow.extract(host);
		Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadow.getSpecByTag(tag))).getContentAsIntent();
		Activity tab = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content)
				.setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return tab;
	}

	public static Intent next(Activity a) {
		return Shadows.shadowOf(a).getNextStartedActivity();
	}
}

package www.wrt.huishare.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import www.wrt.huishare.R;
import www.wrt.huishare.utils.UserUtils;

/** Test helper of the guide/merchant tests: a new logged-in user, and reading the screens. */
public final class GuideSteps {
	private static final AtomicInteger N = new AtomicInteger(new Random().nextInt(400000) * 10);

	private GuideSteps() {
	}

	/** Registers a new user on the stand-in server and logs it in as LoginActivity does; returns its id. */
	public static String newUser() throws Exception {
		String phone = String.format("136%08d", N.incrementAndGet());
		api("s", "User/register", "phone", phone, "password", "pw123456");
		JSONObject data = api("s", "User/login", "phone", phone, "password", "pw123456").getJSONObject("data");
		UserUtils.Login(RuntimeEnvironment.getApplication(), data);
		UserUtils.saveLogin(RuntimeEnvironment.getApplication(), phone, "pw123456");
		return data.getString("user_id");
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Starts the screen that a started last, as the system would, checked to be the expected one. */
	public static <T extends Activity> ActivityController<T> follow(Activity a, Class<T> screen) {
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup();
	}

	/** The message of BaseActivity.showSuccessfulDialog shown last. */
	public static String success() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", d);
		return ((TextView) d.findViewById(R.id.tv_str)).getText().toString();
	}

	/** GET api.php with version=1 and the given name/value pairs, through the stand-in proxy. */
	public static JSONObject api(String... kv) throws Exception {
		StringBuilder q = new StringBuilder("version=1");
		for (int i = 0; i < kv.length; i += 2) {
			q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/api.php?" + q).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return new JSONObject(b.toString("UTF-8"));
		} finally {
			c.disconnect();
		}
	}
}

package www.wrt.huishare.activity.w1_vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.children.ShoppingAartActivity;
import www.wrt.huishare.utils.UserUtils;

/** Shared steps of the VIP shop tests: a fresh account, reading list rows, following started screens. */
public final class VipShop {
	private static int count;

	private VipShop() {
	}

	/** Registers a new phone number on the stand-in, logs in with it and stores the login as the app does; returns user_id. */
	public static String newUser() throws Exception {
		String phone = "139" + String.format("%08d", (System.currentTimeMillis() / 10 + ++count) % 100000000L);
		JSONObject reg = api("s=User/register&version=1&phone=" + phone + "&password=123456");
		if (reg.optInt("success") != 1) {
			throw new IllegalStateException(reg.toString());
		}
		JSONObject data = api("s=User/login&version=1&phone=" + phone + "&password=123456").getJSONObject("data");
		UserUtils.Login(RuntimeEnvironment.getApplication(), data);
		UserUtils.saveLogin(RuntimeEnvironment.getApplication(), phone, "123456");
		return data.getString("user_id");
	}

	/** One request to the community api.php (through the stand-in, as the app's own requests go). */
	public static JSONObject api(String query) throws Exception {
		String[] parts = query.split("&");
		StringBuilder q = new StringBuilder();
		for (String p : parts) {
			int eq = p.indexOf('=');
			q.append(q.length() == 0 ? "" : "&").append(p, 0, eq + 1).append(URLEncoder.encode(p.substring(eq + 1), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/api.php?" + q).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				out.write(b, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		}
	}

	/** Lets requests finish and runs timed steps up to the given milliseconds. */
	public static void wait(int millis) throws InterruptedException {
		TestServer.settle();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		TestServer.settle();
	}

	/** Opens the screen the activity started last (asserting it is of the given class). */
	public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
		}
		T activity = Robolectric.buildActivity(type, next).setup().get();
		TestServer.settle();
		return activity;
	}

	/** The texts of every row a list adapter gives (header/footer rows included), one string a row. */
	public static String[] rows(ListView list) {
		ListAdapter a = list.getAdapter();
		if (a == null) {
			return new String[0];
		}
		String[] r = new String[a.getCount()];
		for (int i = 0; i < r.length; i++) {
			r[i] = text(a.getView(i, null, list));
		}
		return r;
	}

	/** All visible texts in a view tree, space separated. */
	public static String text(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = text(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) {
					sb.append(sb.length() == 0 ? "" : " ").append(t);
				}
			}
		}
		return sb.toString();
	}

	/** Opens a good's detail, taps 立即购买 and opens the cart it leads to. */
	public static ShoppingAartActivity buyNow(String goodId) throws Exception {
		VIPGoodsDetailsActivity detail = Robolectric.buildActivity(VIPGoodsDetailsActivity.class,
				new Intent().putExtra("goodid", goodId)).setup().get();
		TestServer.settle();
		detail.findViewById(R.id.rl_to_buy).performClick();
		wait(1600);
		return follow(detail, ShoppingAartActivity.class);
	}

	/** Types an address into the add/edit screen, picks the area offered first, saves, and opens the address list it returns to. */
	public static ChooseShippingAddressActivity saveAddress(AddAddressActivity add, String name, String phone, String street)
			throws Exception {
		((EditText) add.findViewById(R.id.et_username)).setText(name);
		((EditText) add.findViewById(R.id.et_mobile)).setText(phone);
		((EditText) add.findViewById(R.id.et_street)).setText(street);
		((EditText) add.findViewById(R.id.et_zip_code)).setText("518000");
		add.findViewById(R.id.et_area).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(add).getNextStartedActivityForResult();
		SelectAreaActivity area = Robolectric.buildActivity(SelectAreaActivity.class, pick.intent).setup().get();
		wait(100);
		area.findViewById(R.id.bt_confirm).performClick();
		Shadows.shadowOf(add).receiveResult(pick.intent, Shadows.shadowOf(area).getResultCode(), Shadows.shadowOf(area).getResultIntent());
		add.findViewById(R.id.iv_save).performClick();
		wait(1100);
		return follow(add, ChooseShippingAddressActivity.class);
	}

	/** Taps button index of the swipe menu of the row at position. */
	public static void menu(ListView list, int position, int index) {
		ViewGroup row = (ViewGroup) row(list, position);
		((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
	}

	/** The row view at an adapter position (built by the list's adapter). */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}

package www.wrt.huishare.w3_space;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;
import www.wrt.huishare.utils.UserUtils;

/** Test helper of the my-space tests: a new user registered on the stand-in server and logged in as LoginActivity does. */
public final class SpaceUser {
	private static final AtomicInteger N = new AtomicInteger(new Random().nextInt(400000) * 10);

	public final String phone;
	public final String password = "pw123456";
	public String id;

	private SpaceUser(String phone) {
		this.phone = phone;
	}

	/** A fresh phone number no other test uses. */
	public static String newPhone() {
		return String.format("137%08d", N.incrementAndGet());
	}

	/** Registers a new user (plain member, rank 1) and logs it in. */
	public static SpaceUser registered() throws Exception {
		SpaceUser u = new SpaceUser(newPhone());
		u.id = api("s", "User/register", "phone", u.phone, "password", u.password).getString("data");
		u.login();
		return u;
	}

	/** Registers a new user, makes it a certified owner (rank 2, with an e-mail) and logs it in. */
	public static SpaceUser vip() throws Exception {
		SpaceUser u = registered();
		api("s", "member/vip", "userId", u.id, "phone", u.phone, "nickName", "邻居" + u.phone.substring(7), "name", "王" + u.phone.substring(9),
				"email", "u" + u.phone + "@mail.example", "village", "1", "address", "2栋1单元101");
		u.login();
		return u;
	}

	/** Logs in through User/login and stores the answer as LoginActivity does. */
	public void login() throws Exception {
		JSONObject data = api("s", "User/login", "phone", phone, "password", password).getJSONObject("data");
		Context c = RuntimeEnvironment.getApplication();
		UserUtils.Login(c, data);
		UserUtils.saveLogin(c, phone, password);
	}

	/** Buys n of life good 1 (order/lifeAdd as the group-buy screen does); returns the unpaid order's number. */
	public String lifeOrder(int n) throws Exception {
		return api("s", "order/lifeAdd", "shopId", "1", "userId", id, "goodId", "1", "number", String.valueOf(n), "phone", phone,
				"price", "128.00").getString("data");
	}

	/** Orders one VIP good 1 to a new delivery address (order/address, order/orderAdd); returns the unpaid order's number. */
	public String vipOrder() throws Exception {
		api("s", "order/address", "userId", id, "userName", "王" + phone.substring(9), "phone", phone, "area", "广东省深圳市南山区",
				"address", "科技园路8号", "notice", "518000");
		String address = api("s", "order/getDefault", "userId", id).getJSONArray("data").getJSONObject(0).getString("id");
		return api("s", "order/orderAdd", "userId", id, "shopId", "1", "address", address, "express", "1", "fee", "12.00", "billType", "1",
				"goodId", "1", "number", "1", "is_self", "0", "price", "39.90", "header", "个人", "notice", "").getString("data");
	}

	/** The stand-in's row of a table whose key has this value, or null. */
	public static JSONObject row(String table, String key, String value) throws Exception {
		JSONArray rows = new JSONArray(StubServer.table(table));
		for (int i = 0; i < rows.length(); i++) {
			if (value.equals(rows.getJSONObject(i).optString(key))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** True when User/login accepts this phone and password now. */
	public static boolean canLogin(String phone, String password) throws Exception {
		return api("s", "User/login", "phone", phone, "password", password).optInt("success") == 1;
	}

	/** GET http://203.0.113.10/api.php with version=1 and the given name/value pairs, through the stand-in proxy. */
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

package com.lansato.bledoor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.lansato.bledoor.http.OkHttpRequest;
import com.lansato.bledoor.http.OkHttpSingleton;
import com.lansato.bledoor.services.BluetoothLeService;
import com.lansato.bledoor.sql.DatabaseHelper;
import com.lansato.bledoor.umeng.RegisterPush;
import com.lansato.sip.config.CloudConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import stubdoor.DoorStation;
import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.LoginActivity;
import www.wrt.huishare.utils.Util;

/**
 * Shared steps of the door tests: new accounts (community login through the app's screen, then what the home's door login
 * leaves), the phone's Bluetooth side with the door stand-in, gestures on the door lists, and the stand-in server's state.
 */
public final class DoorTests {
	public static final String PASSWORD = "pw2468";
	private static final AtomicInteger next = new AtomicInteger();
	/** The door screen with tabs that the last controller call started (see controller). */
	private static FragmentActivity lastTabs;

	private DoorTests() {
	}

	/** A phone number no test has used. */
	public static String newPhone() {
		return String.valueOf(13700000000L + (System.currentTimeMillis() / 10 % 1000000) * 100 + next.incrementAndGet() % 100);
	}

	/** A new phone number, registered as a community account on the stand-in (as the registration screens leave it). */
	public static String register() throws Exception {
		String phone = newPhone();
		post("http://203.0.113.10/api.php?s=User/register&version=1&phone=" + phone + "&password=" + PASSWORD);
		return phone;
	}

	/** Logs in through the community login screen (islogin, login_username, CloudConfig key_username/key_password). */
	public static void login(String phone) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.bt_login).performClick();
		TestServer.settle();
	}

	/**
	 * What the home leaves after entering the door the first time: the door-cloud account made for the community account
	 * (api.php user/registerToWrt), logged in and the device checked.
	 */
	public static String doorUser() throws Exception {
		String phone = register();
		login(phone);
		post("http://203.0.113.10/api.php?s=user/registerToWrt&id=1&phone=" + phone + "&password=" + PASSWORD);
		Context app = RuntimeEnvironment.getApplication();
		CloudConfig.getCloudConfig().putBoolean(app, "key_logined", true);
		CloudConfig.getCloudConfig().putBoolean(app, "booHasVerifyDeviceId", true);
		return phone;
	}

	/**
	 * A door user who is also an owner: his application as owner of 慧享园 (village 1, whose doors are D0001-D0003) is
	 * approved, so the property office has granted him its doors (a manager authorisation on the door cloud).
	 */
	public static String owner(String address) throws Exception {
		String phone = doorUser();
		String userId = Util.getSharedUser(RuntimeEnvironment.getApplication()).getString("user_id", "");
		post("http://203.0.113.10/api.php?s=member/vip&version=1&userId=" + userId + "&name=" + URLEncoder.encode("业主" + phone.substring(7), "UTF-8")
				+ "&village=1&address=" + URLEncoder.encode(address, "UTF-8"));
		return phone;
	}

	/** Pulls a pull-to-refresh list down past its header and lets go, as a finger would. */
	public static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		float x = 100;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 60; y <= 460; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 460, 0));
	}

	/** Opens the 授权 tab and pulls its list down: the authorisations are fetched from the door cloud. */
	public static void syncAuthorisations(Activity tabs) throws Exception {
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		TestServer.settle();
		pull(tabs.findViewById(R.id.listView));
		for (int i = 0; i < 3; i++) {
			TestServer.settle();
		}
	}

	/** The text of each row of a list (its adapter's rows, without headers), one string a row. */
	public static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		while (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(text(adapter.getView(i, null, list)));
		}
		return rows;
	}

	/** All text a view shows (visible TextViews), concatenated. */
	public static String text(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Taps row i (adapter position) of a list with headers. */
	public static void tap(ListView list, int i) {
		list.layout(0, 0, 480, 2000);
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** Swipes row i (adapter position) of a swipe-menu list to the left and taps menu button b (0 cancel, 1 delete). */
	public static void swipeMenu(ListView list, int i, int b) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		View row = list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
		ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
		menu.getChildAt(b).performClick();
	}

	/** The first row of a table of the stand-in server's state whose field equals value, or null. */
	public static JSONObject row(String table, String field, String value) throws Exception {
		JSONArray rows = new JSONArray(StubServer.table(table));
		for (int i = 0; i < rows.length(); i++) {
			if (value.equals(rows.getJSONObject(i).optString(field))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** Taps a time row of a form and picks the given time on the wheels of the time chooser, then 确定. */
	public static void chooseTime(View timeRow, Calendar time) {
		timeRow.performClick();
		ViewGroup root = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewGroup wheels = (ViewGroup) root.getChildAt(1);
		int[] values = {time.get(Calendar.YEAR) - 2016, time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH) - 1,
				time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)};
		for (int i = 0; i < values.length; i++) {
			((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
		}
		((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The owner's grant to a visitor as the grant form sends it (owner_auth with the owner's manager serial): unlimited
	 * opens, from now for two hours, his home address.
	 */
	public static void grant(String owner, String visitor) throws Exception {
		JSONObject mgr = row("managerAuths", "owner", owner);
		long now = System.currentTimeMillis();
		cloud(1, "bluetooth/door/owner_auth", new JSONObject().put("username", owner).put("password", PASSWORD).put("visitor", visitor)
				.put("startTime", String.valueOf(now)).put("endTime", String.valueOf(now + 2 * 3600 * 1000L)).put("numberOfPeople", "1")
				.put("openNumber", "-1").put("addrType", "1").put("addr", mgr.getString("addr")).put("remark", "")
				.put("serialNumber", mgr.getString("serialNumber")));
	}

	/** a asks b to be friends and b agrees, as the add-friend and new-friends screens send it. */
	public static void befriend(String a, String b) throws Exception {
		cloud(1, "friend/apply", new JSONObject().put("username", a).put("password", PASSWORD).put("friendUsername", b));
		JSONArray strangers = new JSONArray(StubServer.table("strangers"));
		for (int i = 0; i < strangers.length(); i++) {
			JSONObject s = strangers.getJSONObject(i);
			if (a.equals(s.optString("from")) && b.equals(s.optString("to"))) {
				cloud(1, "friend/apply/reply", new JSONObject().put("username", b).put("password", PASSWORD).put("id", s.getString("id"))
						.put("applyUsername", a).put("result", "1"));
			}
		}
	}

	/** Switches the app to another account (the second phone of an owner/visitor job). */
	public static void switchTo(String phone) throws Exception {
		login(phone);
		Context app = RuntimeEnvironment.getApplication();
		CloudConfig.getCloudConfig().putBoolean(app, "key_logined", true);
	}

	/**
	 * The phone's side: Bluetooth on (the door stand-in's adapter) and BluetoothLeService ready to be bound (Robolectric binds
	 * only services registered for the intent). Returns the service the screens will bind.
	 */
	public static BluetoothLeService phone() {
		Application app = RuntimeEnvironment.getApplication();
		// A new process: Robolectric keeps the app's static singletons from earlier tests, holding their Application.
		if (ReflectionHelpers.getStaticField(AutoLogin.class, "autoLogin") != null) {
			AutoLogin.getAutoLogin(app).stop();
			ReflectionHelpers.setStaticField(AutoLogin.class, "autoLogin", null);
		}
		RegisterPush.getRegisterPush(app).stop();
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		DoorStation.install(app);
		Intent intent = new Intent(app, BluetoothLeService.class);
		BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class, intent).create().get();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, BluetoothLeService.class), service.onBind(intent));
		return service;
	}

	/** Starts a door screen with the theme the manifest declares for it. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return controller(type, intent).get();
	}

	public static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
		// A screen in front pauses the one behind; Robolectric pauses none. So the auth tab of each earlier screen (of earlier
		// tests too, other accounts) would go on reloading its list from a thread every 8 s, and opening the door database of
		// its account closes the current one under the running test. Stop those threads as the tab's onPause does.
		Fragment auth = lastTabs == null ? null : lastTabs.getSupportFragmentManager().findFragmentByTag("auth");
		if (auth != null) {
			ReflectionHelpers.setField(auth, "booThreadLive", false);
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		lastTabs = controller.get() instanceof FragmentActivity ? (FragmentActivity) controller.get() : null;
		return controller;
	}

	/** A good shake of the phone (its accelerometer, well above gravity). */
	public static void shake() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {25f, 5f, 35f}).build());
	}

	/**
	 * A door-cloud request made the way the app makes it (its OkHttp client with digest auth), e.g. by another phone of the
	 * same account. method: 1 POST, 2 PUT, 3 DELETE. Returns the answer body.
	 */
	public static String cloud(int method, String path, JSONObject body) throws Exception {
		OkHttpRequest request = new OkHttpRequest(method, "https://cloud.example:8443/tnserver/" + path, body);
		try (Response response = OkHttpSingleton.getOkHttpSingleton().getClient().newCall(request.getRequest()).execute()) {
			return response.body().string();
		}
	}

	public static String post(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				out.write(b, 0, n);
			}
			return out.toString("UTF-8");
		}
	}
}

package com.lansato.sip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lansato.sip.service.UDPService;
import com.lansato.sip.ui.FragmentTabs;
import com.lansato.sip.ui.activity.BindDeviceActivity;

import org.linphone.wrtsip;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.LoginActivity;
import www.wrt.huishare.theshy.MyHomeActivity;

/**
 * Steps the intercom tests share: a new community user, the community login, the engine service
 * (started as AppStartActivity starts it, ended as the app ends it), and entering the intercom
 * from the home's side menu.
 */
public final class Intercom {
	private static int counter = (int) (System.nanoTime() % 1000000);
	private static ServiceController<UDPService> engine;
	/** The controller of the FragmentTabs last opened (for onNewIntent). */
	public static ActivityController<FragmentTabs> tabs;

	private Intercom() {
	}

	/** Registers a fresh community account (api.php User/register) and returns its phone; password 123456. */
	public static String newCommunityUser() throws Exception {
		String phone = "139" + String.format("%08d", ++counter);
		String answer = post("http://203.0.113.10/api.php?s=User/register", "phone=" + phone + "&password=123456");
		assertTrue(answer, answer.contains("注册成功"));
		return phone;
	}

	public static String post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** Logs in on the community login screen as the user would. */
	public static void loginCommunity(String phone, String password) throws InterruptedException {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		until("community login", login::isFinishing);
	}

	/** Starts the engine service as AppStartActivity does. */
	public static void startEngine() throws InterruptedException {
		// A new process has none of the session singletons an earlier test may have left running.
		RegisterPush.getRegisterPush(RuntimeEnvironment.getApplication()).stop();
		AutoLogin.getAutoLogin(RuntimeEnvironment.getApplication()).stop();
		engine = Robolectric.buildService(UDPService.class).create();
		TestServer.settle();
	}

	/** Ends the engine service the app's way (UDPService.onDestroy), so the next test binds its ports afresh. */
	public static void stopEngine() throws InterruptedException {
		if (engine != null) {
			engine.destroy();
			engine = null;
			Thread.sleep(300);
		}
	}

	/** Opens the home and taps 云对讲 in its side menu. */
	public static MyHomeActivity tapIntercom() throws InterruptedException {
		final MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
		while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
			// screens started before the tap
		}
		final Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(home.findViewById(R.id.rl_yunduijiang).performClick());
		until("the intercom's answer", () -> Shadows.shadowOf(home).peekNextStartedActivity() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return home;
	}

	/**
	 * A new user logs in, enters the intercom, binds indoor unit talkId from the dialog and lands on FragmentTabs
	 * once the engine is registered.
	 */
	public static FragmentTabs enterBound(String talkId) throws Exception {
		String phone = newCommunityUser();
		loginCommunity(phone, "123456");
		startEngine();
		final MyHomeActivity home = tapIntercom();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent bindIntent = started(BindDeviceActivity.class);
		bind(bindIntent, talkId);
		Shadows.shadowOf(home).receiveResult(bindIntent, Activity.RESULT_OK, null);
		FragmentTabs ft = openTabs(started(FragmentTabs.class));
		until("registration", () -> wrtsip.registration() != null);
		return ft;
	}

	/** Binds indoor unit talkId (password 123456) on BindDeviceActivity started with this intent. */
	public static void bind(Intent intent, String talkId) throws InterruptedException {
		final BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class, intent).setup().get();
		((TextView) bind.findViewById(R.id.name)).setText("我家");
		((TextView) bind.findViewById(R.id.code)).setText(talkId);
		((TextView) bind.findViewById(R.id.password)).setText("123456");
		bind.findViewById(R.id.ok).performClick();
		until("bind", bind::isFinishing);
	}

	/** Starts FragmentTabs with this intent and waits for the unlock tab's door keys. */
	public static FragmentTabs openTabs(Intent intent) throws InterruptedException {
		assertNotNull("intercom not entered", intent);
		tabs = Robolectric.buildActivity(FragmentTabs.class, intent).setup();
		final FragmentTabs ft = tabs.get();
		until("door keys", () -> ft.findViewById(R.id.tv_keyOne) != null
				&& ((TextView) ft.findViewById(R.id.tv_keyOne)).getText().length() > 0);
		return ft;
	}

	/** Waits for the app to start a screen of this class (skipping others) and returns its intent. */
	public static Intent started(final Class<? extends Activity> screen) throws InterruptedException {
		final ShadowApplication from = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		final Intent[] found = new Intent[1];
		until(screen.getSimpleName() + " started", () -> {
			for (Intent i; found[0] == null && (i = from.getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Runs the main looper until cond holds (10 s at most). */
	public static void until(String what, BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Records the app's MediaPlayer sounds made from raw resources; each plays as a 1 s clip. */
	public static final class Sounds {
		private final List<ShadowMediaPlayer> players = new ArrayList<>();

		public static Sounds listen() {
			final Sounds sounds = new Sounds();
			ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.players.add(shadow));
			for (Field f : R.raw.class.getFields()) {
				try {
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://www.wrt.huishare/" + f.getInt(null)),
							new ShadowMediaPlayer.MediaInfo(1000, 0));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			return sounds;
		}

		/** True when a player of this raw sound was started. */
		public boolean played(int rawId) {
			for (ShadowMediaPlayer p : players) {
				if (p.getSourceResId() == rawId && p.getState() == ShadowMediaPlayer.State.STARTED) {
					return true;
				}
			}
			return false;
		}
	}
}

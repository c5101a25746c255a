/*
 * Tests the door tab: opening a door by tapping its scan entry, opening it with the manual button
 * turned on in settings, and recovering from a failed door login. DoorStation.add registers a door
 * station with an address, name, id and signal value, and its openedCount tells how many opens
 * reached it. The main looper is advanced with idleFor so the app's scan and open timers run. The
 * third test logs the account in on the server with another device ID, then runs AutoLogin, the
 * SetDeviceIDActivity SMS check and the tabs' result handling. It reads local authorisations
 * through AuthMsgHelper and the login flag through CloudConfig.
 */
package com.lansato.bledoor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansato.bledoor.AutoLogin;
import com.lansato.bledoor.DoorTests;
import com.lansato.bledoor.sql.AuthMsgHelper;
import com.lansato.bledoor.ui.MainFragmentTabs;
import com.lansato.bledoor.ui.SetDeviceIDActivity;
import com.lansato.bledoor.ui.SettingActivity;
import com.lansato.sip.config.CloudConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pl.droidsonroids.gif.GifDrawable;
import stubdoor.DoorStation;
import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BleMainDoorFragmentTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	/** An owner syncs his authorisations, then taps the door in the scan list: the door opens and the open animation plays. */
	@Test
	public void tappingAnAuthorisedDoorOpensIt() throws Exception {
		DoorTests.owner("1栋1单元301");
		DoorTests.phone();
		DoorStation.Door door = DoorStation.add("C8:FD:19:00:00:01", "1栋1单元门", "D0001", -45);
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		DoorTests.syncAuthorisations(tabs);
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		// Three seconds of main-looper time are given for the scan to report the door before the
		// list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		ListView list = (ListView) tabs.findViewById(R.id.listView);
		// One entry is expected: the door added above.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1栋1单元门", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
		// getView builds a fresh row to hand to the click. Position 0 and id 0 name the single
		// entry.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		boolean animated = false;
		// Polls at most 50 times 100 ms, that is 5 s, and stops once anim_door's background is a
		// GifDrawable, taken here as the open animation playing.
		for (int i = 0; i < 50 && !animated; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			animated = tabs.findViewById(R.id.anim_door).getBackground() instanceof GifDrawable;
		}

		// Exactly one open must have reached the door from the single tap.
		assertEquals(1, door.openedCount);
		assertTrue(animated);
	}

	/** 设置 → 显示手动开门按钮 shows the manual button, which opens the door nearby. */
	@Test
	public void manualButtonOpensTheNearestDoor() throws Exception {
		DoorTests.owner("1栋1单元304");
		DoorTests.phone();
		DoorStation.Door door = DoorStation.add("C8:FD:19:00:00:02", "东门", "D0002", -42);
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		DoorTests.syncAuthorisations(tabs);
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		TestServer.settle();
		// Calls the "ble" fragment's menu handler directly with item id 1, which must start
		// SettingActivity.
		tabs.getSupportFragmentManager().findFragmentByTag("ble").onOptionsItemSelected(new RoboMenuItem(1));
		Intent settings = shadowOf(tabs).getNextStartedActivity();
		SettingActivity setting = DoorTests.start(SettingActivity.class, settings);
		// Settings are the children of the content view's first child. Each is read as a TextView,
		// and the one labelled 显示手动开门按钮 is clicked.
		ViewGroup options = (ViewGroup) ((ViewGroup) setting.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < options.getChildCount(); i++) {
			if ("显示手动开门按钮".equals(((TextView) options.getChildAt(i)).getText().toString())) {
				options.getChildAt(i).performClick();
			}
		}
		// The manual button must turn visible even though settings return RESULT_CANCELED.
		shadowOf(tabs).receiveResult(settings, Activity.RESULT_CANCELED, null);
		View manual = tabs.findViewById(R.id.btnManual);
		assertEquals(View.VISIBLE, manual.getVisibility());

		manual.performClick();
		// Five seconds of looper time let the manual open run its course before the count is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, door.openedCount);
	}

	/**
	 * Another phone took the door account over: the app's re-login finds the phone check failed (ACTION_LOGIN_FAILED), the
	 * door tab clears the authorisations and asks for the SMS check; once this phone is verified the re-login logs in again.
	 */
	@Test
	public void failedDoorLoginClearsAuthorisationsAndAsksForTheCheck() throws Exception {
		String phone = DoorTests.owner("1栋1单元302");
		DoorTests.phone();
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		DoorTests.syncAuthorisations(tabs);
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		// Sync must have stored three authorisations for this owner, so the clearing below can be
		// seen.
		assertEquals(3, AuthMsgHelper.queryAll(tabs, phone).size());
		// Logs the same account in on the server with a different device ID, so this phone's next
		// device check fails.
		DoorTests.cloud(1, "door/verifyDeviceID", new JSONObject().put("username", phone).put("password", DoorTests.PASSWORD)
				.put("deviceID", "0FF1CE0000000000000000000000000B"));

		// settle is repeated three times so that requests started from earlier replies also
		// complete.
		AutoLogin.getAutoLogin(tabs).start();
		for (int i = 0; i < 3; i++) {
			TestServer.settle();
		}
		// The failure must empty the local authorisations and clear key_logined.
		assertEquals(0, AuthMsgHelper.queryAll(tabs, phone).size());
		assertFalse(CloudConfig.getCloudConfig().getBoolean(tabs, "key_logined"));
		Intent check = shadowOf(tabs).getNextStartedActivity();
		assertEquals(SetDeviceIDActivity.class.getName(), check.getComponent().getClassName());

		SetDeviceIDActivity verify = DoorTests.start(SetDeviceIDActivity.class, check);
		// R.id.time asks for the SMS code, and StubServer.lastCode reads the code the server
		// issued to this phone.
		verify.findViewById(R.id.time).performClick();
		TestServer.settle();
		((EditText) verify.findViewById(R.id.editText_code)).setText(StubServer.lastCode(phone));
		verify.findViewById(R.id.verify).performClick();
		TestServer.settle();
		// The verify screen's own result code is handed to the tabs, so whatever
		// SetDeviceIDActivity set drives their handling.
		shadowOf(tabs).receiveResult(check, shadowOf(verify).getResultCode(), null);
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 3; i++) {
			TestServer.settle();
		}
		assertTrue(CloudConfig.getCloudConfig().getBoolean(tabs, "key_logined"));
		// AutoLogin is stopped so its re-login does not keep running past this test.
		AutoLogin.getAutoLogin(tabs).stop();
	}
}

/*
 * Exercises entering the FragmentTabs intercom screen from the home activity, and leaving it,
 * against the test server. Tests enter through Intercom helpers that bind a unit. They then check
 * titles, stored config, dialogs, started activities or the server's cloud table. The engine is
 * stopped after each test. Tests bind different units (1002, 1003, 1101), and the about test gives
 * its unit back, so server-side bindings do not collide across tests.
 */
package com.lansato.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.lansato.sip.Intercom;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.ui.activity.AboutAcvity;
import com.lansato.sip.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.wrtsip;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.theshy.MyHomeActivity;

/** Entering the intercom from the home's side menu, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTabsTest {
	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() throws InterruptedException {
		Intercom.stopEngine();
	}

	@Test
	public void newUserBindsUnitAndSeesDoorKeysOnline() throws Exception {
		final FragmentTabs tabs = Intercom.enterBound("1002");
		final TextView title = (TextView) tabs.findViewById(R.id.title_txt);
		// The title switches to the online label only once registration completes, so it is polled
		// for.
		Intercom.until("registration", () -> "在线".equals(title.getText().toString()));

		assertEquals("慧享园", ((TextView) tabs.findViewById(R.id.tv_communitys)).getText().toString());
		assertEquals("慧享园-1栋1单元主机", ((TextView) tabs.findViewById(R.id.tv_keyOne)).getText().toString());
		assertEquals("慧享园-东门围墙机", ((TextView) tabs.findViewById(R.id.tv_keyTwo)).getText().toString());
		// The registration must end with the expected SIP server host and port 5060.
		assertTrue(wrtsip.registration().endsWith("@203.0.113.20:5060"));
	}

	@Test
	public void accountBoundBeforeEntersDirectlyEachTime() throws Exception {
		FragmentTabs tabs = Intercom.enterBound("1003");
		// Reads the phone that enterBound stored, so the same account can log in again after the
		// local intercom settings are wiped.
		String phone = CloudConfig.getCloudConfig().getString(tabs, "key_username");
		Intercom.stopEngine();
		// The same account on a new phone: nothing of the intercom is stored yet.
		tabs.getSharedPreferences("account_config_info", Context.MODE_PRIVATE).edit().clear().commit();
		// Logs in on the community side with 123456 while the intercom prefs are empty, so direct
		// entry must come from the binding already on the server.
		Intercom.loginCommunity(phone, "123456");
		Intercom.startEngine();

		// Taps twice, so entry is checked again after a first successful entry and not just once.
		for (int entry = 1; entry <= 2; entry++) {
			MyHomeActivity home = Intercom.tapIntercom();
			Intent next = Shadows.shadowOf(home).getNextStartedActivity();
			assertNotNull("entry " + entry + ": the unbound dialog came instead of the intercom", next);
			assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void cloudPasswordMismatchIsMendedThenUnboundDialog() throws Exception {
		String phone = Intercom.newCommunityUser();
		// Registers the cloud account with 654321, which differs from the 123456 used for the
		// community login next; that difference raises the mismatch dialog.
		Intercom.post("http://203.0.113.10/api.php?s=user/registerToWrt", "id=1&phone=" + phone + "&password=654321");
		Intercom.loginCommunity(phone, "123456");
		Intercom.startEngine();

		final MyHomeActivity home = Intercom.tapIntercom();
		final Dialog mismatch = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("两次密码不一致", ((TextView) mismatch.findViewById(R.id.message)).getText().toString());
		assertTrue(mismatch.findViewById(R.id.ok).performClick());
		// The next dialog appears asynchronously after OK, so the test waits until the latest
		// dialog is a different object and does not re-read the mismatch dialog.
		Intercom.until("unbound dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != mismatch);

		assertEquals("还没有绑定任何分机!\n必须绑定分机后才能登陆!",
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The server's cloud row must now hold the community password, showing the mismatch was
		// mended on the server.
		assertTrue(StubServer.table("cloud").contains("\"userName\":\"" + phone + "\",\"password\":\"123456\""));
	}

	@Test
	public void logoutClearsRegistrationAndOpensIntercomLogin() throws Exception {
		FragmentTabs tabs = Intercom.enterBound("1101");

		Intent logout = new Intent(tabs, FragmentTabs.class).setAction(FragmentTabs.FLAG_LOGINOUT);
		// Delivers the logout action as a new intent to the running screen held by Intercom.tabs.
		Intercom.tabs.newIntent(logout);
		Intercom.until("proxy cleared", () -> wrtsip.registration() == null);

		assertTrue(tabs.isFinishing());
		assertNotNull(Intercom.started(LoginActivity.class));
		assertFalse(com.lansato.sip.config.CloudConfig.getCloudConfig().getBoolean(tabs, "key_logined"));
		assertNull(wrtsip.registration());
	}

	@Test
	public void aboutRowOpensAbout() throws Exception {
		final FragmentTabs tabs = Intercom.enterBound("1002");
		try {
			((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("center");
			// The about row may not exist right after switching tabs, so it is polled for.
			Intercom.until("user centre", () -> tabs.findViewById(R.id.user_about) != null);
			tabs.findViewById(R.id.user_about).performClick();
			assertNotNull(Intercom.started(AboutAcvity.class));
		} finally {
			// gives unit 1002 back, so it keeps room for later tests' users
			CloudConfig config = CloudConfig.getCloudConfig();
			// enterBound returns FragmentTabs and not an IcUser, so the stored credentials rebuild
			// one to unbind. This runs in finally so a failed assertion still frees the unit.
			IcUser.seeded(config.getString(tabs, "key_username"), config.getString(tabs, "key_password")).unbind("1002");
		}
	}
}

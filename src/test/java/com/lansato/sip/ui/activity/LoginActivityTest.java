/*
 * Drives the intercom login screen against the test server with the engine running. One helper
 * types a phone and password, presses login and settles repeatedly. The three tests cover a user
 * bound to 1002, a wrong password and an unbound user. For the bound user the test checks the
 * saved cloud config values and the jump to the main tabs. The unbound user gets a dialog that
 * leads to the bind screen with the phone passed along.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.icfeat.IcEngine;
import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.ui.FragmentTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** The intercom's own login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		IcEngine.start();
	}

	@After
	public void tearDown() {
		IcEngine.stop();
	}

	private LoginActivity login(String phone, String password) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.username)).setText(phone);
		((EditText) a.findViewById(R.id.password)).setText(password);
		a.findViewById(R.id.login).performClick();
		// Four settle rounds let several server replies in a row complete before the caller reads
		// toasts, dialogs or started activities.
		for (int i = 0; i < 4; i++) {
			TestServer.settle();
		}
		return a;
	}

	@Test
	public void boundUserLogsInAndReachesTheIntercom() throws Exception {
		// Bound so login finds a unit; the finally block unbinds even when an assertion fails,
		// keeping 1002 free for other tests.
		IcUser u = IcUser.create().bind("1002");
		try {
			LoginActivity a = login(u.phone, u.password);
			Context c = RuntimeEnvironment.getApplication();
			assertEquals(u.phone, CloudConfig.getCloudConfig().getString(c, "key_username"));
			// The community id and name are those of the unit 1002 is bound to, as saved by the
			// login.
			assertEquals("00010001", CloudConfig.getCloudConfig().getString(c, "key_communityid"));
			assertEquals("慧享园", CloudConfig.getCloudConfig().getString(c, "key_communityname"));
			assertTrue(CloudConfig.getCloudConfig().getBoolean(c, "key_logined"));
			Intent next = Shadows.shadowOf(a).getNextStartedActivity();
			assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
		} finally {
			u.unbind("1002");
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		IcUser u = IcUser.create();
		// No bind is needed, since the password check fails first.
		login(u.phone, "wrong");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unboundUserIsSentToBindAUnit() throws Exception {
		IcUser u = IcUser.create();
		LoginActivity a = login(u.phone, u.password);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog message must say the account has no unit bound.
		assertTrue(Shadows.shadowOf(d).getMessage().toString().contains("还没有绑定任何分机"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's handler posts work; idling the main looper runs it so the bind screen is
		// started.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(BindDeviceActivity.class.getName(), next.getComponent().getClassName());
		// The bind screen receives the phone as param1.
		assertEquals(u.phone, next.getStringExtra("param1"));
	}
}

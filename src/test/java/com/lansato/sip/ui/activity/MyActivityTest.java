/*
 * Checks that the profile screen shows the logged-in phone and the appID stored in the server's
 * cloud row for that phone. The user is bound to 1002 inside the test and unbound in tearDown.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lansato.sip.icfeat.IcUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.wrt.huishare.R;

/** The profile shows the account and the intercom number the server gave at login. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
	private IcUser user;

	@After
	public void tearDown() throws Exception {
		// Releases 1002 so other tests can bind it.
		user.unbind("1002");
	}

	@Test
	public void showsAccountAndAppId() throws Exception {
		user = IcUser.create().bind("1002").login();
		// The expected value is read from the server row after login, so the test does not depend
		// on how the id is assigned.
		String appId = IcUser.serverRow("cloud", "userName", user.phone).getString("appID");
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals(user.phone, ((TextView) a.findViewById(R.id.nameTxt)).getText().toString());
		assertEquals(appId, ((TextView) a.findViewById(R.id.appIdTxt)).getText().toString());
	}
}

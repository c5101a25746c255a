/*
 * Logs in a fresh account bound to unit "1002" and checks that the unlock log list shows the
 * community's two swipe records. IcViews.rows renders each row as device name, device code and
 * time joined with " | ". The binding is removed after the test.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.icfeat.IcViews;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** The unlock log of the communities the user's units are in (tnserver/device/swipelog). */
@RunWith(RobolectricTestRunner.class)
public class UnlockLogActivityTest {
	private IcUser user;

	@After
	public void tearDown() throws Exception {
		user.unbind("1002");
	}

	@Test
	public void showsTheCommunitysUnlocks() throws Exception {
		user = IcUser.create().bind("1002").login();
		UnlockLogActivity a = Robolectric.buildActivity(UnlockLogActivity.class).setup().get();
		// The log arrives through a request, so the list is read only after the server has
		// settled.
		TestServer.settle();
		assertEquals(Arrays.asList(
				"慧享园-1栋1单元主机 | 00010001010010100000001 | 2016-05-20 08:12:00",
				"慧享园-东门围墙机 | 00010001010000000000001 | 2016-05-20 19:40:00"),
				IcViews.rows((ListView) a.findViewById(R.id.lv_unlock_log)));
	}
}

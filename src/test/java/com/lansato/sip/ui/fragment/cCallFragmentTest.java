/*
 * Hosts the older dial fragment for an account bound to unit "1002" and dials room 0203 from the
 * number field. The call must start CallingActivity with the full 23-character room code as
 * displayName. It must also reach the engine's door log and be written as the newest call-log row
 * for the phone. Menu item 10 then opens the call log activity.
 */
package com.lansato.sip.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.lansato.sip.icfeat.IcEngine;
import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.icfeat.IcViews;
import com.lansato.sip.sql.CallLog;
import com.lansato.sip.sql.RecentCallHelper;
import com.lansato.sip.ui.activity.CallLogFragmentActivity;
import com.lansato.sip.ui.activity.CallingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.wrtsip;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** The older dial page: a short room number is dialled in the user's unit; its menu opens the call log. */
@RunWith(RobolectricTestRunner.class)
public class cCallFragmentTest {
	private IcUser user;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		IcEngine.start();
		user = IcUser.create().bind("1002").login();
	}

	@After
	public void tearDown() throws Exception {
		user.unbind("1002");
		IcEngine.stop();
	}

	@Test
	public void dialsARoomOfTheUnit() throws Exception {
		cCallFragment f = new cCallFragment();
		FragmentActivity host = IcViews.host(f);
		assertEquals("慧享园", ((TextView) f.getView().findViewById(R.id.spTextView)).getText().toString());
		((EditText) f.getView().findViewById(R.id.numberEditText)).setText("0203");
		f.getView().findViewById(R.id.call).performClick();
		// Settles so the call has been placed and logged before the checks.
		TestServer.settle();

		Intent calling = IcViews.nextStarted(host);
		assertEquals(CallingActivity.class.getName(), calling.getComponent().getClassName());
		String room = calling.getStringExtra("displayName");
		// The short number is expanded into a 23-character code, but only its start is pinned
		// here.
		assertEquals(23, room.length());
		assertTrue(room, room.startsWith("000100010100101002003"));
		// The door log is searched for the code preceded by a space.
		assertTrue(wrtsip.doorLog.toString(), wrtsip.doorLog.toString().contains(" " + room));
		List<CallLog> log = RecentCallHelper.querycallLogList(host, user.phone);
		assertEquals(room, log.get(0).getNumber());
		// The newest row comes first and has type 2.
		assertEquals(2, log.get(0).getType());

		// Menu item id 10 is the call-log entry.
		f.onOptionsItemSelected(new RoboMenuItem(10));
		assertEquals(CallLogFragmentActivity.class.getName(), Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}

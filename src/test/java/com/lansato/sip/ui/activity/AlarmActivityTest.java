/*
 * Drives an alarm from the engine through the app. The app posts a notification and AlarmActivity
 * lists the alarm. AlarmDetailActivity shows its type, remarks and manager flag, and
 * AreaControlActivity sends the arm and disarm requests. setUp starts the server and the
 * UDPService engine before binding and logging in a fresh user, so the engine is running when the
 * alarm arrives. tearDown unbinds 1002 and stops the engine so its UDP ports are free.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lansato.sip.icfeat.IcEngine;
import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.icfeat.IcViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.wrtsip;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** An alarm from the alarm station is listed, opened, and the zone armed and disarmed. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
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
	public void alarmIsListedOpenedAndTheZoneArmed() throws Exception {
		long t = System.currentTimeMillis();
		// The alarm gives a start time of now and an end time 60000 ms (one minute) later. Its
		// remarks and result reappear below in the list row and detail screen.
		wrtsip.alarmFromDoor("<alarm><alarmtype>1</alarmtype><alarmuri>sip:00010001010010100200401@203.0.113.20</alarmuri>"
				+ "<publishuri>sip:alarm@203.0.113.20</publishuri><starttime>" + t + "</starttime><endtime>" + (t + 60000)
				+ "</endtime><result>未处理</result><remarks>厨房烟感</remarks><tomanager>1</tomanager></alarm>");
		TestServer.settle();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Shadows.shadowOf(nm).getNotification(13399) != null);

		AlarmActivity a = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		TestServer.settle();
		ListView list = (ListView) a.findViewById(R.id.listView);
		List<String> rows = IcViews.rows(list);
		assertTrue(rows.toString(), rows.get(0).contains("烟感报警 | [未处理]sip:00010001010010100200401@203.0.113.20"));

		// Clicking row 0 only records the detail intent; the detail activity is then built from
		// that intent by hand, as Robolectric does not launch it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = Shadows.shadowOf(a).getNextStartedActivity();
		AlarmDetailActivity d = Robolectric.buildActivity(AlarmDetailActivity.class, detail).setup().get();
		assertEquals("烟感报警", ((TextView) d.findViewById(R.id.text_alarm_type)).getText().toString());
		assertEquals("厨房烟感", ((TextView) d.findViewById(R.id.text_alarm_remarks)).getText().toString());
		assertEquals(d.getString(R.string.alarm_tomanager_one), ((TextView) d.findViewById(R.id.text_alarm_tomanager)).getText().toString());

		d.findViewById(R.id.right_btn).performClick(); // 处理
		Intent control = Shadows.shadowOf(d).getNextStartedActivity();
		AreaControlActivity c = Robolectric.buildActivity(AreaControlActivity.class, control).setup().get();
		// Clears earlier engine traffic so the log holds only the arm and disarm requests, in
		// click order.
		wrtsip.serverLog.clear();
		c.findViewById(R.id.amring).performClick();
		c.findViewById(R.id.disarming).performClick();
		TestServer.settle();
		assertEquals("[alarm 15, alarm 16]", wrtsip.serverLog.toString());
	}
}

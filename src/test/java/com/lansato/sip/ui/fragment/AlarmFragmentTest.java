/*
 * Logs in a seeded account and hosts the alarm fragment, whose list shows a header row followed by
 * the account's alarms. After clear, only the header row remains and the empty hint reads "无报警信息".
 */
package com.lansato.sip.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.icfeat.IcViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** The cloud alarm list of the account (homeServer/alarm); "clear" empties it on the phone only. */
@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {

	@Test
	public void listsTheAccountsAlarms() throws Exception {
		IcUser.seeded("13800000001", "123456").login();
		AlarmFragment f = new AlarmFragment();
		IcViews.host(f);
		TestServer.settle();
		ListView list = (ListView) f.getView().findViewById(R.id.listView1);
		List<String> rows = IcViews.rows(list);
		assertEquals(3, rows.size()); // header + two alarms, newest first
		// The time is matched only up to "2016-05-2", so any day from the 20th to the 29th passes.
		assertTrue(rows.get(1), rows.get(1).startsWith("门磁报警 | 慧享园 - 1期 - 1栋 - 1单元 - 2楼 - 3房 | 2016-05-2"));
		assertTrue(rows.get(2), rows.get(2).startsWith("烟感报警"));

		f.getView().findViewById(R.id.clear).performClick();
		// A count of 1 is the header row alone.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("无报警信息", ((TextView) f.getView().findViewById(R.id.emptyHit)).getText().toString());
	}
}

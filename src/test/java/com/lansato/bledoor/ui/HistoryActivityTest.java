/*
 * Follows a refused door opening through the live log dialog and then the saved history. Two taps
 * on the hidden log view open the dialog. A timed idle lets the door list fill, and tapping the
 * door makes an attempt with no authorisation. The dialog's text must show the trigger and the
 * refusal, and the door's open count stays 0. The dialog's neutral button opens HistoryActivity,
 * whose whole view text is flattened by the helper and must contain the same refusal line.
 */
package com.lansato.bledoor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lansato.bledoor.DoorTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubdoor.DoorStation;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	@Before
	public void setUp() {
		// Starts the test server used by the account and phone setup.
		TestServer.start();
	}

	/**
	 * The hidden log corner shows the live Bluetooth log while a user without an authorisation taps a door (refused), and
	 * 历史记录 shows the same lines from the saved log.
	 */
	@Test
	public void liveLogAndHistoryShowTheRefusedOpening() throws Exception {
		DoorTests.doorUser();
		DoorTests.phone();
		// The id "D0003" given here is the one the refusal line must name.
		DoorStation.Door door = DoorStation.add("C8:FD:19:00:00:03", "地库入口", "D0003", -55);
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		View hideLog = tabs.findViewById(R.id.hideLog);
		// Two clicks on hideLog open the log dialog, which must be showing afterwards.
		hideLog.performClick();
		hideLog.performClick();
		AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(log.isShowing());

		// Two seconds of simulated time let the door list fill before its first row is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView list = (ListView) tabs.findViewById(R.id.listView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Three more seconds let the tapped door's opening attempt finish and write to the log.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		String live = ((TextView) log.findViewById(R.id.text_log)).getText().toString();
		assertTrue(live, live.contains("触发方式 精确点击"));
		assertTrue(live, live.contains("开门失败 没有门 D0003 的有效授权"));
		// openedCount stays 0, which shows the door never opened.
		assertEquals(0, door.openedCount);

		// The neutral button starts HistoryActivity, started here from the recorded intent.
		log.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		HistoryActivity history = DoorTests.start(HistoryActivity.class, intent);
		String saved = text((ViewGroup) history.findViewById(android.R.id.content));
		assertTrue(saved, saved.contains("开门失败 没有门 D0003 的有效授权"));
	}

	/**
	 * Returns the text of a TextView as is. Otherwise it joins, depth first and in child order,
	 * the text of every TextView below a ViewGroup, with no separator, and any other view gives
	 * "". For example, a group holding TextView "a" and a group with TextView "b" yields "ab".
	 */
	private static String text(View view) {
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
}

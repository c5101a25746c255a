/*
 * Tests the authorisations list in the main tabs, checking its rows against the records the test
 * server keeps. Each test makes users through DoorTests, starts the main tabs, syncs
 * authorisations, then clicks filter radio buttons and reads the list rows as strings.
 * TestServer.settle follows each action that calls the server so replies arrive before the
 * assertions. The first test covers the property office's grant as an owner sees it, with its
 * doors. The second has an owner cancel a grant and the visitor delete it, with both sides checked
 * against the same server record.
 */
package com.lansato.bledoor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lansato.bledoor.DoorTests;
import com.lansato.bledoor.ui.DoorListActivity;
import com.lansato.bledoor.ui.MainFragmentTabs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AuthFragmentTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	/** An owner pulls his authorisations: the property office's grant shows as effective with its doors, and is acknowledged. */
	@Test
	public void pullShowsTheManagersGrantAndItsDoors() throws Exception {
		// The returned phone keys the managerAuths record checked further down.
		String phone = DoorTests.owner("2栋1单元101");
		DoorTests.phone();
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		// Authorisations are synced before any filter is chosen so the list has local data to
		// show.
		DoorTests.syncAuthorisations(tabs);
		tabs.findViewById(R.id.rb1).performClick();
		TestServer.settle();
		ListView list = (ListView) tabs.findViewById(R.id.listView);
		List<String> rows = DoorTests.rows(list);
		// One row: the manager's grant to this owner. Its "3个门禁" matches the three rows the door
		// list must show below.
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("慧享园物业(管理员)-3个门禁") && rows.get(0).contains("慧享园2栋1单元101")
				&& rows.get(0).contains("已生效"));
		// The grant is effective, so the rb3 filter must show nothing.
		tabs.findViewById(R.id.rb3).performClick();
		TestServer.settle();
		assertEquals(0, DoorTests.rows(list).size());
		// By now the server's managerAuths record for this owner must have read set to true.
		assertTrue(DoorTests.row("managerAuths", "owner", phone).getBoolean("read"));

		tabs.findViewById(R.id.rb2).performClick();
		TestServer.settle();
		// Tapping the first row under rb2 must start DoorListActivity, and the started intent is
		// reused to launch it.
		DoorTests.tap(list, 0);
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		DoorListActivity doors = DoorTests.start(DoorListActivity.class, intent);
		// The door screen's list is taken as the first child of its content view.
		List<String> doorRows = DoorTests.rows((ListView) ((ViewGroup) doors.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(3, doorRows.size());
		// Substring checks let the row's other text vary while name, validity and the
		// unlimited-use label must all appear.
		assertTrue(doorRows.toString(), doorRows.get(0).contains("1栋1单元门") && doorRows.get(0).contains("有效") && doorRows.get(0).contains("不限次数"));
	}

	/**
	 * The owner cancels a grant he issued: it shows as invalid on his side and, after a pull, on the visitor's, who then
	 * deletes it.
	 */
	@Test
	public void cancelledGrantShowsInvalidAndTheVisitorDeletesIt() throws Exception {
		// The visitor is created first, then the owner, and grant records the owner's
		// authorisation to the visitor on the server before any screen opens.
		String visitor = DoorTests.doorUser();
		String owner = DoorTests.owner("2栋1单元102");
		DoorTests.grant(owner, visitor);
		DoorTests.phone();
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		DoorTests.syncAuthorisations(tabs);
		// rb5 lists grants this user issued, so the visitor's phone must be in the first row.
		tabs.findViewById(R.id.rb5).performClick();
		TestServer.settle();
		ListView list = (ListView) tabs.findViewById(R.id.listView);
		assertTrue(DoorTests.rows(list).toString(), DoorTests.rows(list).get(0).contains(visitor) && DoorTests.rows(list).get(0).contains("已生效"));
		// The first swipe-menu item of row 0 must raise the cancel confirmation checked next.
		DoorTests.swipeMenu(list, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认取消该授权信息？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		confirm.findViewById(R.id.ok).performClick();
		TestServer.settle();
		assertEquals("授权取消成功", ShadowToast.getTextOfLatestToast());
		assertTrue(DoorTests.rows(list).get(0).contains("已失效"));
		// After cancelling, the server record's status must be 0, matching the "已失效" the row now
		// shows.
		assertEquals(0, DoorTests.row("ownerAuths", "visitor", visitor).getInt("status"));

		// From here the visitor is the session user, and a fresh tabs screen and sync pull the
		// cancelled grant to that side.
		DoorTests.switchTo(visitor);
		MainFragmentTabs visitorTabs = DoorTests.start(MainFragmentTabs.class, null);
		DoorTests.syncAuthorisations(visitorTabs);
		visitorTabs.findViewById(R.id.rb3).performClick();
		TestServer.settle();
		ListView visitorList = (ListView) visitorTabs.findViewById(R.id.listView);
		List<String> rows = DoorTests.rows(visitorList);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains(owner) && rows.get(0).contains("已失效"));
		// The second menu item on the visitor's side deletes. The server record stays but gets
		// delVisitor set, which the last line reads.
		DoorTests.swipeMenu(visitorList, 0, 1);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
		TestServer.settle();
		assertEquals(0, DoorTests.rows(visitorList).size());
		assertTrue(DoorTests.row("ownerAuths", "visitor", visitor).getBoolean("delVisitor"));
	}
}

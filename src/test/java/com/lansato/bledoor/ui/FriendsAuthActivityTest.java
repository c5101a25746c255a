/*
 * Checks a friend's shared grants screen and cancelling a grant there. The friendship and one
 * grant from the owner are seeded directly. The friends tab is then refreshed until its row shows
 * the grant count, and the row is tapped. The friend's account arrives as an intent extra. On the
 * opened screen, the only grant is cancelled through a swipe menu and its confirm dialog.
 * Afterwards both the row text and the server's status field must show the change.
 */
package com.lansato.bledoor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.lansato.bledoor.DoorTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsAuthActivityTest {

	@Before
	public void setUp() {
		// The server must run before DoorTests seeds the friendship and the grant.
		TestServer.start();
	}

	/** Tapping a friend shows the grants shared with him; cancelling one there marks it invalid. */
	@Test
	public void friendsGrantIsListedAndCancelled() throws Exception {
		String friend = DoorTests.doorUser();
		String owner = DoorTests.owner("6栋2单元502");
		DoorTests.befriend(owner, friend);
		// The grant is created on the server only, so the app sees it through its pulls.
		DoorTests.grant(owner, friend);
		DoorTests.phone();
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		DoorTests.syncAuthorisations(tabs);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		TestServer.settle();
		ListView friends = (ListView) tabs.findViewById(R.id.listView);
		// A pull-to-refresh on the friends list is followed by three settles so chained requests
		// can finish before rows are read.
		DoorTests.pull(friends);
		for (int i = 0; i < 3; i++) {
			TestServer.settle();
		}
		// The first friend row must carry the seeded grant's count, "授权 1".
		assertTrue(DoorTests.rows(friends).get(0), DoorTests.rows(friends).get(0).contains("授权 1"));
		DoorTests.tap(friends, 0);
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		// The friend is passed to FriendsAuthActivity by account in the "friendAccount" extra.
		assertEquals(friend, intent.getStringExtra("friendAccount"));

		FriendsAuthActivity shared = DoorTests.start(FriendsAuthActivity.class, intent);
		TestServer.settle();
		ListView list = (ListView) shared.findViewById(R.id.listView);
		List<String> rows = DoorTests.rows(list);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains(friend) && rows.get(0).contains("已生效"));
		// Opens the first row's first swipe-menu action; the cancel only happens once the dialog's
		// ok button is clicked.
		DoorTests.swipeMenu(list, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
		TestServer.settle();
		assertTrue(DoorTests.rows(list).get(0).contains("已失效"));
		// The server row for this friend's grant ends with status 0 after the cancel.
		assertEquals(0, DoorTests.row("ownerAuths", "visitor", friend).getInt("status"));
	}
}

/*
 * Sends a friend request from one account and accepts it from the other. The send uses
 * AddFriendActivity, reached through the friends menu. After switching account, the request is
 * pulled and opened under 新的朋友 and accepted through a row button and its dialog. The accepting
 * screen's result code is passed back to the tabs, and the friends list must then hold the
 * requester.
 */
package com.lansato.bledoor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.lansato.bledoor.DoorTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class NewFriendsActivityTest {

	@Before
	public void setUp() {
		// Starts the test server, which carries the request between the two accounts.
		TestServer.start();
	}

	/** One user asks another to be friends (添加好友); the other accepts it under 新的朋友 and then lists the first as a friend. */
	@Test
	public void acceptedRequestMakesAFriend() throws Exception {
		// Two door accounts are made; the session acts as a first and later switches to b.
		String b = DoorTests.doorUser();
		String a = DoorTests.doorUser();
		DoorTests.phone();
		MainFragmentTabs tabs = friendsTab();
		tabs.getSupportFragmentManager().findFragmentByTag("friends").onOptionsItemSelected(new RoboMenuItem(1));
		AddFriendActivity add = DoorTests.start(AddFriendActivity.class, shadowOf(tabs).getNextStartedActivity());
		// The form's first child is the account field and its second the send control, so the test
		// depends on this child order.
		ViewGroup form = (ViewGroup) ((ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(b);
		form.getChildAt(1).performClick();
		TestServer.settle();
		assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());

		DoorTests.switchTo(b);
		MainFragmentTabs bTabs = friendsTab();
		ListView friends = (ListView) bTabs.findViewById(R.id.listView);
		// A pull and three settles fetch the incoming request before 新的朋友 is opened.
		DoorTests.pull(friends);
		for (int i = 0; i < 3; i++) {
			TestServer.settle();
		}
		// Menu item 2 opens NewFriendsActivity; its intent is kept so its result can be passed
		// back later.
		bTabs.getSupportFragmentManager().findFragmentByTag("friends").onOptionsItemSelected(new RoboMenuItem(2));
		Intent intent = shadowOf(bTabs).getNextStartedActivity();
		NewFriendsActivity requests = DoorTests.start(NewFriendsActivity.class, intent);
		// The request list is the first child of the content view.
		ListView list = (ListView) ((ViewGroup) requests.findViewById(android.R.id.content)).getChildAt(0);
		List<String> rows = DoorTests.rows(list);
		assertEquals(1, rows.size());
		// The row labels the requester as "用户" followed by a from index 7 onward; an 11-character
		// account shows its last four characters.
		assertTrue(rows.get(0), rows.get(0).contains("用户" + a.substring(7)));
		View row = list.getAdapter().getView(0, null, list);
		((Button) row.findViewById(R.id.btn_ignore)).performClick();
		TestServer.settle();
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.settle();
		assertTrue(DoorTests.rows(list).get(0).contains("已同意"));

		// Passing the screen's own result code back to the tabs makes them reload, and three
		// settles let the friends list fill.
		shadowOf(bTabs).receiveResult(intent, shadowOf(requests).getResultCode(), null);
		for (int i = 0; i < 3; i++) {
			TestServer.settle();
		}
		rows = DoorTests.rows(friends);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains(a));
	}

	private static MainFragmentTabs friendsTab() throws Exception {
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		TestServer.settle();
		return tabs;
	}
}

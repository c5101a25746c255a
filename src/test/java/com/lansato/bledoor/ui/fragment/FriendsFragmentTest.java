/*
 * Tests the friends tab. A friendship set up on the server appears after a pull-to-refresh, takes
 * a note name through the long-press dialog and is removed through the swipe menu. Each step is
 * checked on screen, by toast, and in the server's friends record, which must hold the note name
 * and then be gone.
 */
package com.lansato.bledoor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lansato.bledoor.DoorTests;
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
public class FriendsFragmentTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	/** A friend appears after a pull, takes a note name by long press, and goes by the swipe menu's delete. */
	@Test
	public void friendIsListedRenamedAndDeleted() throws Exception {
		String friend = DoorTests.doorUser();
		String me = DoorTests.doorUser();
		// The friendship exists only on the server until the list is pulled.
		DoorTests.befriend(me, friend);
		DoorTests.phone();
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		TestServer.settle();
		ListView list = (ListView) tabs.findViewById(R.id.listView);
		DoorTests.pull(list);
		// Three settles let the pull's request and any follow-up requests finish.
		for (int i = 0; i < 3; i++) {
			TestServer.settle();
		}
		List<String> rows = DoorTests.rows(list);
		assertEquals(1, rows.size());
		// With no note name, the row shows 用户 plus the phone from index 7 on. For an 11-digit
		// phone 13912345678 that is 用户5678.
		assertTrue(rows.get(0), rows.get(0).contains("用户" + friend.substring(7)) && rows.get(0).contains(friend));

		// The list is laid out so it has child views to pass. Child and position 1 are used for
		// the friend, which rows() reports at index 0, so the ListView holds one view ahead of the
		// friend rows.
		list.layout(0, 0, 480, 2000);
		AdapterView.OnItemLongClickListener longPress = list.getOnItemLongClickListener();
		longPress.onItemLongClick(list, list.getChildAt(1), 1, 1);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.input)).setText("老邻居");
		rename.findViewById(R.id.ok).performClick();
		TestServer.settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(DoorTests.rows(list).get(0).contains("老邻居"));
		// The server's friends record must now carry the note name.
		assertEquals("老邻居", DoorTests.row("friends", "friend", friend).getString("noteName"));

		DoorTests.swipeMenu(list, 0, 0);
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除好友？", ((TextView) delete.findViewById(R.id.message)).getText().toString());
		delete.findViewById(R.id.ok).performClick();
		TestServer.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DoorTests.rows(list).size());
		// row returns null once the server no longer holds this friendship.
		assertNull(DoorTests.row("friends", "friend", friend));
	}
}

/*
 * Walks one contact through its whole life with the engine and test server running. The add button
 * opens EditContactsActivity, where a name and a room picked level by level from the community
 * tree are saved, and the fragment's list then shows the contact under its initial letter. Opening
 * the row starts LookOneActivity, which renames, calls and deletes it. After each step the test
 * calls onResume and settles so the list reloads. All steps share one account bound to unit
 * "1002".
 */
package com.lansato.sip.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansato.sip.icfeat.IcEngine;
import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.icfeat.IcViews;
import com.lansato.sip.ui.activity.CallingActivity;
import com.lansato.sip.ui.activity.EditContactsActivity;
import com.lansato.sip.ui.activity.LookOneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Contacts with the alphabet bar; adding one from the community tree, calling, renaming, deleting. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {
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

	/**
	 * Opens the picker for one level and chooses the entry at index in the dialog's list. It then
	 * settles, so whatever the choice requested has finished before the next level is opened.
	 */
	private static void pick(EditContactsActivity e, int row, int index) throws Exception {
		e.findViewById(row).performClick();
		IcViews.pickInDialog(R.id.listView, index);
		TestServer.settle();
	}

	@Test
	public void addFromTreeCallRenameDelete() throws Exception {
		ContactFragment f = new ContactFragment();
		FragmentActivity host = IcViews.host(f);
		ListView list = (ListView) f.getView().findViewById(R.id.acbuwa_list);
		// The account is new, so the contact list starts empty.
		assertEquals(0, list.getAdapter().getCount());

		f.getView().findViewById(R.id.addImg).performClick();
		Intent add = Shadows.shadowOf(host).getNextStartedActivity();
		ActivityController<EditContactsActivity> ec = Robolectric.buildActivity(EditContactsActivity.class, add).setup();
		EditContactsActivity e = ec.get();
		// Settles so the first level's entries are present before the first pick.
		TestServer.settle();
		((EditText) e.findViewById(R.id.name)).setText("王小明");
		// The levels are picked top-down, garden first and room last, each taking its first entry.
		pick(e, R.id.garden_num, 0);
		pick(e, R.id.subgarden_num, 0);
		pick(e, R.id.building_num, 0);
		pick(e, R.id.unit_num, 0);
		pick(e, R.id.floor_num, 0);
		pick(e, R.id.room_num, 0);
		assertEquals("慧享园", ((TextView) e.findViewById(R.id.garden_num_txt)).getText().toString());
		assertEquals("3房", ((TextView) e.findViewById(R.id.room_num_txt)).getText().toString());
		e.findViewById(R.id.title_txt_right).performClick();
		// The right title button saves and closes the editor.
		assertTrue(e.isFinishing());

		// The hosted fragment is not resumed again by itself, so onResume is called to reload the
		// list.
		f.onResume();
		TestServer.settle();
		List<String> rows = IcViews.rows(list);
		assertEquals(1, rows.size());
		// Rows read as initial letter, name and room code: 王小明 files under W, and later Bob under
		// B and Alice under A.
		assertEquals("W | 王小明 | 00010001010010100200301", rows.get(0));

		// open it and rename it before it was ever called (no call-log row)
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent look = Shadows.shadowOf(host).getNextStartedActivity();
		// Built from the intent the row click started; the same intent is reused for the call and
		// delete steps below.
		LookOneActivity l = Robolectric.buildActivity(LookOneActivity.class, look).setup().get();
		((EditText) l.findViewById(R.id.name)).setText("Bob");
		l.findViewById(R.id.title_btn_right).performClick();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(l.isFinishing());
		f.onResume();
		TestServer.settle();
		assertEquals("B | Bob | 00010001010010100200301", IcViews.rows(list).get(0));

		// call it (a call-log row for the number), rename it
		l = Robolectric.buildActivity(LookOneActivity.class, look).setup().get();
		l.findViewById(R.id.callbutton).performClick();
		TestServer.settle();
		Intent calling = IcViews.nextStarted(l);
		assertEquals(CallingActivity.class.getName(), calling.getComponent().getClassName());
		// The activity is rebuilt from the intent captured before the rename to Bob, and the call
		// screen still receives 王小明 as noteName.
		assertEquals("王小明", calling.getStringExtra("noteName"));
		((EditText) l.findViewById(R.id.name)).setText("Alice");
		l.findViewById(R.id.title_btn_right).performClick();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		f.onResume();
		TestServer.settle();
		assertEquals("A | Alice | 00010001010010100200301", IcViews.rows(list).get(0));

		// delete it
		l = Robolectric.buildActivity(LookOneActivity.class, look).setup().get();
		l.findViewById(R.id.rel_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the dialog's positive click posted to the main looper before the list is
		// reloaded.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		f.onResume();
		TestServer.settle();
		assertEquals(0, list.getAdapter().getCount());
	}
}

/*
 * Covers the visitor's application form and the owner's review of it, using the same seed, click,
 * settle and assert pattern against the test server. The first test submits an application,
 * switches to the owner, and checks the pending list. It then checks that a second pull does not
 * duplicate the entry, approves it through ActiveApplyActivity, and confirms the server moved it
 * from applies to ownerAuths. The second test checks the form's rule against a start before the
 * current time. The helper selects the auth tab explicitly before using its menu.
 */
package com.lansato.bledoor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansato.bledoor.DoorTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyActivityTest {

	@Before
	public void setUp() {
		// Every test needs the server running before DoorTests seeds any account.
		TestServer.start();
	}

	/** A visitor applies to an owner; the owner's pending list shows it after a pull, and approving it grants the visitor. */
	@Test
	public void visitorAppliesAndTheOwnerApproves() throws Exception {
		String owner = DoorTests.owner("5栋1单元1201");
		String visitor = DoorTests.doorUser();
		DoorTests.phone();
		MainFragmentTabs visitorTabs = DoorTests.start(MainFragmentTabs.class, null);
		// The remark typed here comes back on the owner's review screen, where it is asserted
		// later.
		ApplyActivity apply = openApplyForm(visitorTabs);
		((EditText) apply.findViewById(R.id.owner_num)).setText(owner);
		((EditText) apply.findViewById(R.id.people)).setText("1");
		((EditText) apply.findViewById(R.id.remark)).setText("送快递");
		apply.findViewById(R.id.rb1).performClick();
		apply.findViewById(R.id.addButton).performClick();
		// Settling lets the submit request finish, so the toast and finish checks see its outcome.
		TestServer.settle();
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		assertTrue(apply.isFinishing());

		// After the switch, the owner's fresh tabs show only what his own pull stores.
		DoorTests.switchTo(owner);
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		DoorTests.syncAuthorisations(tabs);
		// rb4 selects the list of pending applications, which must hold exactly one row naming the
		// visitor with 待审核.
		tabs.findViewById(R.id.rb4).performClick();
		TestServer.settle();
		ListView list = (ListView) tabs.findViewById(R.id.listView);
		List<String> rows = DoorTests.rows(list);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains(visitor) && rows.get(0).contains("待审核"));
		// a second pull does not store the application again
		DoorTests.syncAuthorisations(tabs);
		tabs.findViewById(R.id.rb4).performClick();
		TestServer.settle();
		// The count stays 1 after the repeated pull and tab click.
		assertEquals(1, DoorTests.rows(list).size());

		// Tapping the pending row starts ActiveApplyActivity for review, and the recorded intent
		// is started by hand.
		DoorTests.tap(list, 0);
		Intent review = shadowOf(tabs).getNextStartedActivity();
		ActiveApplyActivity approve = DoorTests.start(ActiveApplyActivity.class, review);
		assertEquals("送快递", ((TextView) approve.findViewById(R.id.visitor_remark)).getText().toString());
		// This settle comes after the remark check and before the add click, so whatever the form
		// loads on start has completed before it is submitted.
		TestServer.settle();
		approve.findViewById(R.id.addButton).performClick();
		TestServer.settle();
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		assertEquals(owner, DoorTests.row("ownerAuths", "visitor", visitor).getString("owner"));
		// Approval both creates the ownerAuths row and removes the applies row, so both tables are
		// checked.
		assertNull(DoorTests.row("applies", "visitor", visitor));
		// A cancelled result is handed back to the tabs as if the review screen returned. After
		// settling, the approved entry no longer appears and the list is empty.
		shadowOf(tabs).receiveResult(review, Activity.RESULT_CANCELED, null);
		TestServer.settle();
		assertEquals(0, DoorTests.rows(list).size());
	}

	/** A visit starting before now is refused with the code's message. */
	@Test
	public void aStartBeforeNowIsRefused() throws Exception {
		// No owner is seeded because this test never submits the form.
		DoorTests.doorUser();
		DoorTests.phone();
		ApplyActivity apply = openApplyForm(DoorTests.start(MainFragmentTabs.class, null));
		String start = ((TextView) apply.findViewById(R.id.timeStart)).getText().toString();
		Calendar earlier = Calendar.getInstance();
		// Choosing a time one hour before now triggers the rule.
		earlier.add(Calendar.HOUR_OF_DAY, -1);
		DoorTests.chooseTime(apply.findViewById(R.id.startTimeLayout), earlier);

		assertEquals("开始时间不应早于当前时间", ShadowToast.getTextOfLatestToast());
		// The start field keeps its earlier text, so a refused choice does not overwrite it.
		assertEquals(start, ((TextView) apply.findViewById(R.id.timeStart)).getText().toString());
	}

	/** 授权 → 申请授权 in the authorisations tab. */
	private static ApplyActivity openApplyForm(MainFragmentTabs tabs) {
		((android.widget.TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// setCurrentTab queues a fragment transaction, and committing it here lets
		// findFragmentByTag on the next line return the "auth" fragment.
		tabs.getSupportFragmentManager().executePendingTransactions();
		// Menu item 2 on the auth fragment asks for the application form.
		tabs.getSupportFragmentManager().findFragmentByTag("auth").onOptionsItemSelected(new RoboMenuItem(2));
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ApplyActivity.class.getName(), intent.getComponent().getClassName());
		return DoorTests.start(ApplyActivity.class, intent);
	}
}

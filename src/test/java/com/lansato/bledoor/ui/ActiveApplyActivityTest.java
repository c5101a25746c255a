/*
 * Exercises the owner's grant form end to end under Robolectric against the local test server.
 * Each test seeds accounts through DoorTests, starts the main tabs, pulls authorisations and
 * reaches the form through the "auth" fragment's menu. Server work runs asynchronously, so every
 * click that sends a request is followed by TestServer.settle before anything is asserted. The
 * first test checks the stored grant and then, after switching account, the visitor's own list.
 * The second checks the form's 30-day limit on the end time.
 */
package com.lansato.bledoor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansato.bledoor.DoorTests;

import org.json.JSONObject;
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
public class ActiveApplyActivityTest {

	@Before
	public void setUp() {
		// Runs before every test, because all DoorTests seeding and every request the app makes go
		// to this server.
		TestServer.start();
	}

	/** An owner grants a visitor his home's doors; the visitor's authorisations show the grant as effective after a pull. */
	@Test
	public void ownerGrantsAVisitorWhoSeesItEffective() throws Exception {
		// The account strings are kept because later assertions compare them with stored rows and
		// with list text.
		String visitor = DoorTests.doorUser();
		String owner = DoorTests.owner("3栋2单元801");
		DoorTests.phone();
		// A null intent starts the tabs with no extras.
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		// The authorisations are pulled before the form is opened, as each test here does before
		// using the authorisation screens.
		DoorTests.syncAuthorisations(tabs);
		ActiveApplyActivity grant = openGrantForm(tabs);
		((EditText) grant.findViewById(R.id.visitor_num)).setText(visitor);
		((EditText) grant.findViewById(R.id.people)).setText("2");
		((EditText) grant.findViewById(R.id.remark)).setText("朋友来访");
		grant.findViewById(R.id.rb1).performClick();
		// The address field is only asserted after this settle, so whatever the rb1 click
		// requested has completed first.
		TestServer.settle();
		// The expected label is the home kind in brackets, then the community name, then the unit
		// passed to DoorTests.owner above.
		assertEquals("[家庭] 慧享园3栋2单元801", ((TextView) grant.findViewById(R.id.spinnerAddr)).getText().toString());
		grant.findViewById(R.id.addButton).performClick();
		TestServer.settle();
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		// isFinishing shows the form closed itself after the success toast.
		assertTrue(grant.isFinishing());
		// The stored grant is found by visitor in the ownerAuths table, and must name this owner
		// with openNumber exactly -1.
		JSONObject auth = DoorTests.row("ownerAuths", "visitor", visitor);
		assertEquals(owner, auth.getString("owner"));
		assertEquals(-1, auth.getInt("openNumber"));

		// The visitor starts fresh tabs and does his own pull, so his list reflects only what the
		// server returns to him.
		DoorTests.switchTo(visitor);
		MainFragmentTabs visitorTabs = DoorTests.start(MainFragmentTabs.class, null);
		DoorTests.syncAuthorisations(visitorTabs);
		visitorTabs.findViewById(R.id.rb2).performClick();
		TestServer.settle();
		List<String> rows = DoorTests.rows((ListView) visitorTabs.findViewById(R.id.listView));
		assertEquals(1, rows.size());
		// The row text is passed as the failure message so a mismatch shows what was listed.
		assertTrue(rows.get(0), rows.get(0).contains(owner) && rows.get(0).contains("-3个门禁") && rows.get(0).contains("已生效"));
	}

	/** An end more than 30 days after the start is refused with the code's message and held at 30 days. */
	@Test
	public void aGrantOverThirtyDaysIsCutToThirty() throws Exception {
		DoorTests.owner("3栋2单元802");
		DoorTests.phone();
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		DoorTests.syncAuthorisations(tabs);
		ActiveApplyActivity grant = openGrantForm(tabs);
		// The shown start is read before the end changes, because the expected end is computed
		// from it.
		String start = ((TextView) grant.findViewById(R.id.timeStart)).getText().toString();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 40);
		// Forty days are added, then days are stepped forward while the day of month exceeds 28.
		// The end therefore stays at least 40 days out, always beyond the 30-day limit; for
		// example, a day 29 result moves through day 30 to day 1 or 2 of the next month.
		while (end.get(Calendar.DAY_OF_MONTH) > 28) {
			end.add(Calendar.DAY_OF_MONTH, 1);
		}
		DoorTests.chooseTime(grant.findViewById(R.id.endTimeLayout), end);

		assertEquals("授权间隔时间不能超过一个月", ShadowToast.getTextOfLatestToast());
		Calendar limit = Calendar.getInstance();
		// The shown start is parsed in the same pattern the field uses, and the expected end is
		// that start plus 30 calendar days, with the same hour and minute.
		limit.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start));
		limit.add(Calendar.DAY_OF_MONTH, 30);
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(limit.getTime()),
				((TextView) grant.findViewById(R.id.timeEnd)).getText().toString());
	}

	/** 授权 → 主动授权 in the authorisations tab. */
	private static ActiveApplyActivity openGrantForm(MainFragmentTabs tabs) {
		// Menu item 1 on the fragment tagged "auth" asks for the grant form. Robolectric only
		// records the intent, so it is taken from the shadow and started by hand.
		tabs.getSupportFragmentManager().findFragmentByTag("auth").onOptionsItemSelected(new RoboMenuItem(1));
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ActiveApplyActivity.class.getName(), intent.getComponent().getClassName());
		return DoorTests.start(ActiveApplyActivity.class, intent);
	}
}

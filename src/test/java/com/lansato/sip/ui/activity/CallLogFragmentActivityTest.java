/*
 * Checks the call log's four pages and its edit screen against two calls made in setUp. The first
 * is a door call that rings during a GSM call and is logged as missed. The second is an outgoing
 * call to a wall station. Pages are read by switching the ViewPager and finding each page fragment
 * by its tag. One test turns the missed caller into a contact and calls back; the other deletes
 * one ticked call.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.lansato.sip.icfeat.IcEngine;
import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.icfeat.IcViews;
import com.lansato.sip.sql.ContactsHelper;
import com.lansato.sip.sql.RecentCallHelper;
import com.lansato.sip.ui.fragment.KeyboardFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.wrtsip;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** The call log's four pages, adding a caller as a contact, calling back, deleting entries. */
@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentActivityTest {
	/**
	 * Addresses of the two call peers, which the tests look for in row text.
	 */
	private static final String GATE = "00010001010010100000001";
	private static final String WALL = "00010001010000000000001";
	private IcUser user;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		IcEngine.start();
		user = IcUser.create().bind("1002").login();
		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// the unit door rings while the phone is in a GSM call: logged as missed
		Shadows.shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		wrtsip.ringFromDoor(GATE);
		// Waits for the first call row before resetting the call state, so the ringing state is
		// still set when the app logs the call.
		waitForCalls(1);
		Shadows.shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// the user calls the wall station from the dial pad: logged as outgoing
		KeyboardFragment.attemptCall(app, WALL, null);
		waitForCalls(2);
	}

	/**
	 * Polls this user's local recent-call table, settling at most ten times, until it holds n
	 * calls. If the count is never reached it returns quietly and the later assertions fail.
	 */
	private void waitForCalls(int n) throws InterruptedException {
		for (int i = 0; i < 10 && RecentCallHelper.querycallLogList(RuntimeEnvironment.getApplication(), user.phone).size() < n; i++) {
			TestServer.settle();
		}
	}

	@After
	public void tearDown() throws Exception {
		user.unbind("1002");
		IcEngine.stop();
	}

	/**
	 * Each page is found by the tag FragmentPagerAdapter gives it, android:switcher:<pager
	 * id>:<index>; a page not yet created would make findFragmentByTag return null.
	 */
	private static ListView page(CallLogFragmentActivity a, int index) throws InterruptedException {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		pager.setCurrentItem(index);
		// each page loads its calls in an AsyncTask (a serial background queue): let it finish
		TestServer.settle();
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
		return (ListView) f.getView().findViewById(R.id.call_log_list);
	}

	@Test
	public void pagesShowCallsByTypeAndACallerBecomesAContact() throws Exception {
		CallLogFragmentActivity a = Robolectric.buildActivity(CallLogFragmentActivity.class).setup().get();
		TestServer.settle();
		// Page 0 lists both calls, page 1 only the missed one, page 2 none, and page 3 only the
		// outgoing one.
		assertEquals(2, IcViews.rows(page(a, 0)).size());
		List<String> missed = IcViews.rows(page(a, 1));
		assertEquals(1, missed.size());
		assertTrue(missed.get(0), missed.get(0).contains(GATE));
		assertEquals(0, IcViews.rows(page(a, 2)).size());
		List<String> out = IcViews.rows(page(a, 3));
		assertEquals(1, out.size());
		assertTrue(out.get(0), out.get(0).contains(WALL));

		// missed call → 添加联系人 → nickname
		ListView list = page(a, 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the row menu adds a contact; item 1, used below, calls back.
		Shadows.shadowOf(menu).clickOnItem(2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.edt_nickname)).setText("楼下门口");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("添加联系人成功", ShadowToast.getTextOfLatestToast());
		assertEquals("楼下门口", ContactsHelper.queryContacts(a, user.phone).get(0).getName());
		// Settling lets the page reload, so its row shows the new nickname.
		TestServer.settle();
		assertTrue(IcViews.rows(page(a, 1)).get(0).contains("楼下门口"));

		// call back → the call screen opens with the contact's name
		list = page(a, 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestServer.settle();
		Intent calling = IcViews.nextStarted(a);
		assertEquals(CallingActivity.class.getName(), calling.getComponent().getClassName());
		assertEquals("楼下门口", calling.getStringExtra("noteName"));
		// The call-back adds a third entry to the all-calls page.
		assertEquals(3, IcViews.rows(page(a, 0)).size());
	}

	@Test
	public void editDeletesTheTickedCalls() throws Exception {
		CallLogFragmentActivity a = Robolectric.buildActivity(CallLogFragmentActivity.class).setup().get();
		TestServer.settle();
		a.findViewById(R.id.title_txt_right).performClick();
		Intent edit = Shadows.shadowOf(a).getNextStartedActivity();
		EditCallLogActivity e = Robolectric.buildActivity(EditCallLogActivity.class, edit).setup().get();
		TestServer.settle();
		ListView list = (ListView) e.findViewById(R.id.listView);
		assertEquals(2, IcViews.rows(list).size());
		// Clicking the row ticks it; the positive dialog button confirms the delete, after which
		// both the edit list and page 0 drop to one row.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		e.findViewById(R.id.deletebutton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.settle();
		assertEquals(1, IcViews.rows(list).size());
		assertEquals(1, IcViews.rows(page(a, 0)).size());
	}
}

/*
 * Runs the full intercom through Intercom.enterBound, which yields the tabs activity for an
 * account bound to the given unit. The first test dials 0203 on the pad and builds CallingActivity
 * from the started intent. It then checks the display name, the engine's call record, and that the
 * call is answered and then ended. The second test binds a unit in another community, picks that
 * community from the popup and waits for SIP to unregister and register again before checking the
 * stored community id. Both tests open the pad through openKeyboard.
 */
package com.lansato.sip.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import com.lansato.sip.Intercom;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.ui.FragmentTabs;
import com.lansato.sip.ui.activity.BindDeviceActivity;
import com.lansato.sip.ui.activity.CallingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.wrtsip;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** An outgoing call from the dial pad with CallingActivity; switching the active community. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardFragmentTest {
	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() throws InterruptedException {
		// Stops the engine that enterBound started.
		Intercom.stopEngine();
	}

	@Test
	public void dialledRoomIsCalledAnsweredAndHungUp() throws Exception {
		final FragmentTabs tabs = Intercom.enterBound("1002");
		openKeyboard(tabs);

		// Dials 0, 2, 0, 3; each performClick must return true, meaning the key has a click
		// listener.
		for (int key : new int[] { R.id.no0, R.id.no2, R.id.no0, R.id.no3 }) {
			assertTrue(tabs.findViewById(key).performClick());
		}
		assertTrue(tabs.findViewById(R.id.call).performClick());
		// Intercom.started gives the intent started for CallingActivity; its extras carry the
		// callID used below.
		Intent started = Intercom.started(CallingActivity.class);
		ActivityController<CallingActivity> calling = Robolectric.buildActivity(CallingActivity.class, started).setup();
		final CallingActivity call = calling.get();
		assertEquals("慧享园 - 1期 - 1栋 - 1单元 - 2楼 - 3房", ((TextView) call.findViewById(R.id.displayname)).getText().toString());
		// The engine's door log records the call with the same callID the activity was given and
		// the full room code.
		assertTrue(wrtsip.doorLog.contains("call " + started.getIntExtra("callID", 0) + " 00010001010010100200301"));
		// The call counts as answered once advertisement_top turns visible.
		Intercom.until("answered", () -> call.findViewById(R.id.advertisement_top).getVisibility() == View.VISIBLE);

		assertTrue(call.findViewById(R.id.end).performClick());
		// Hanging up closes the call screen.
		assertTrue(call.isFinishing());
	}

	@Test
	public void switchingCommunityRegistersThere() throws Exception {
		final FragmentTabs tabs = Intercom.enterBound("1003");
		// Also binds unit "1101", so two communities are on offer.
		Intercom.bind(new Intent(tabs, BindDeviceActivity.class), "1101");
		openKeyboard(tabs);
		TextView community = (TextView) tabs.findViewById(R.id.spTextView);
		assertEquals("慧享园", community.getText().toString());

		assertTrue(tabs.findViewById(R.id.spLayout).performClick());
		final PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The popup's items arrive after the click, so the test waits until the first item is the
		// other community.
		Intercom.until("communities", () -> "碧海花园".equals(String.valueOf(popup.getMenu().getItem(0).getTitle())));
		MenuItem other = popup.getMenu().getItem(0);
		Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(other);
		// Waiting for the old registration to clear first means the non-null one seen next is the
		// new one, not the one from before the switch.
		Intercom.until("old registration cleared", () -> wrtsip.registration() == null);
		Intercom.until("registered again", () -> wrtsip.registration() != null);

		assertEquals("碧海花园", community.getText().toString());
		// The switch stores the new community id under key_communityid.
		assertEquals("00010002", CloudConfig.getCloudConfig().getString(tabs, "key_communityid"));
		assertTrue(wrtsip.registration().endsWith("@203.0.113.20:5060"));
	}

	/** Tab "calling", then the title's 拨号. */
	static void openKeyboard(final FragmentTabs tabs) throws InterruptedException {
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Each wait is needed because the tab's page and the dial pad appear only after the click.
		Intercom.until("call page", () -> tabs.findViewById(R.id.title_right) != null);
		assertTrue(tabs.findViewById(R.id.title_right).performClick());
		Intercom.until("dial pad", () -> tabs.findViewById(R.id.dialer) != null);
	}
}

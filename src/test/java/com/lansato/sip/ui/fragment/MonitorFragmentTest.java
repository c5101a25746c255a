/*
 * Opens the monitor page through the calling tab, then the first community's expandable device
 * list, and finds the unit door station's group by its label. From that group's children it calls
 * the lift up and then unlocks, each time waiting for the result toast. It then checks the sound
 * played, and for the lift also the JSON command sent to the station's SIP address in the engine's
 * door log.
 */
package com.lansato.sip.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lansato.sip.Intercom;
import com.lansato.sip.ui.FragmentTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.wrtsip;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Calling the lift from the monitor list, and unlocking from a monitor row. */
@RunWith(RobolectricTestRunner.class)
public class MonitorFragmentTest {
	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() throws InterruptedException {
		Intercom.stopEngine();
	}

	@Test
	public void liftUpAndUnlockFromTheUnitDoorStation() throws Exception {
		// Listening starts before the tabs open, so sounds played later in the test can be
		// checked.
		Intercom.Sounds sounds = Intercom.Sounds.listen();
		FragmentTabs tabs = Intercom.enterBound("1002");
		final ExpandableListView list = openMonitor(tabs);
		ExpandableListAdapter rows = list.getExpandableListAdapter();
		int unitHost = group(rows, "慧享园-1栋1单元主机");

		// Child 0 of the group is the lift control, confirmed by its label. It is built with a
		// null convertView, so a fresh row is made.
		View lift = rows.getChildView(unitHost, 0, false, null, list);
		assertEquals("梯控", ((TextView) lift.findViewById(R.id.childtext)).getText().toString());
		// The lift is called from the row's left icon, not from the row itself.
		assertTrue(lift.findViewById(R.id.iconLeft).performClick());
		Intercom.until("lift answer", () -> "呼梯成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sounds.played(R.raw.elevatorsuccess_zh));
		assertTrue(wrtsip.doorLog.contains("sip:00010001010010100000001@203.0.113.20:5060 {\"cmd\":\"liftctrl\",\"param\":\"up\"}"));

		// Child 2 is the unlock row; here the row itself takes the click.
		View unlock = rows.getChildView(unitHost, 2, false, null, list);
		assertEquals("开锁", ((TextView) unlock.findViewById(R.id.childtext)).getText().toString());
		assertTrue(unlock.performClick());
		Intercom.until("unlock answer", () -> "开锁成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sounds.played(R.raw.unlock_success_zh));
	}

	/** Tab "calling" shows the communities (monitor page); the first one opens its device list. */
	static ExpandableListView openMonitor(final FragmentTabs tabs) throws InterruptedException {
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The community list appears only after the tab change, so the test waits for it.
		Intercom.until("community list", () -> tabs.findViewById(R.id.monitor_main_list) != null);
		ListView communities = (ListView) tabs.findViewById(R.id.monitor_main_list);
		assertEquals("慧享园", communities.getAdapter().getItem(0));
		communities.performItemClick(communities.getAdapter().getView(0, null, communities), 0, 0);
		// The device list counts as ready only when it exists and has at least one group, since
		// its groups load after the click.
		Intercom.until("device list", () -> tabs.findViewById(R.id.list) != null
				&& ((ExpandableListView) tabs.findViewById(R.id.list)).getExpandableListAdapter().getGroupCount() > 0);
		return (ExpandableListView) tabs.findViewById(R.id.list);
	}

	static int group(ExpandableListAdapter rows, String name) {
		// Builds each group view fresh and compares its label text, returning the index of the
		// first match.
		for (int g = 0; g < rows.getGroupCount(); g++) {
			View row = rows.getGroupView(g, false, null, null);
			if (name.equals(((TextView) row.findViewById(R.id.grouptext)).getText().toString())) {
				return g;
			}
		}
		// A missing label fails the test instead of returning an index.
		throw new AssertionError("no row " + name);
	}
}

/*
 * Unlocks doors from the unlock tab. A key button sends an unlock command to a door station, and
 * the status line, a toast and a sound report the result. The engine's doorOnline flag decides
 * whether the door answers. The last test adds a community with no hosts to the stored list and
 * checks that the arrow can step to it.
 */
package com.lansato.sip.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lansato.sip.Intercom;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.ui.FragmentTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.wrtsip;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Remote unlock from the unlock tab. */
@RunWith(RobolectricTestRunner.class)
public class UnlockedFragmentTest {
	@Before
	public void setUp() {
		TestServer.start();
		// doorOnline is static, so it is set in setUp and reset in tearDown; a test that turns it
		// off cannot leave it off for the next one.
		wrtsip.doorOnline = true;
	}

	@After
	public void tearDown() throws InterruptedException {
		wrtsip.doorOnline = true;
		Intercom.stopEngine();
	}

	@Test
	public void doorKeyOpensTheDoorWithItsSound() throws Exception {
		Intercom.Sounds sounds = Intercom.Sounds.listen();
		FragmentTabs tabs = Intercom.enterBound("1001");
		final TextView status = (TextView) tabs.findViewById(R.id.tv_unlockStatus);

		assertTrue(tabs.findViewById(R.id.img_keyTwo).performClick());
		// The status text stays empty until the answer arrives.
		Intercom.until("unlock answer", () -> status.getText().length() > 0);

		// The status reads as community, door name and result joined by dashes; key two on unit
		// "1001" is the east wall station.
		assertEquals("慧享园-东门围墙机-开锁成功", status.getText().toString());
		assertEquals("开锁成功", ShadowToast.getTextOfLatestToast());
		assertTrue(sounds.played(R.raw.unlock_success_zh));
		assertTrue(wrtsip.doorLog.contains("sip:00010001010000000000001@203.0.113.20:5060 {\"cmd\":\"unlock\"}"));
	}

	@Test
	public void unreachableDoorGivesUnlockFailed() throws Exception {
		FragmentTabs tabs = Intercom.enterBound("1003");
		final TextView status = (TextView) tabs.findViewById(R.id.tv_unlockStatus);
		// The flag is set after entering, so the unlock below meets an unreachable door.
		wrtsip.doorOnline = false;

		assertTrue(tabs.findViewById(R.id.img_keyOne).performClick());
		Intercom.until("unlock answer", () -> status.getText().length() > 0);

		assertEquals("慧享园-1栋1单元主机-开锁失败", status.getText().toString());
		assertEquals("开锁失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void arrowReachesACommunityWithoutHosts() throws Exception {
		FragmentTabs tabs = Intercom.enterBound("1001");
		Set<String> ids = CloudConfig.getCloudConfig().getCommunityId(tabs, "communityIds");
		// The enlarged set is written back with putCommunityId, and the community's name is stored
		// using its id as the key.
		ids.add("99999999");
		CloudConfig.getCloudConfig().putCommunityId(tabs, "communityIds", ids);
		CloudConfig.getCloudConfig().putString(tabs, "99999999", "空小区");
		// Recreates the tabs so they read the changed community list.
		final FragmentTabs again = Intercom.tabs.recreate().get();
		final View arrow = again.findViewById(R.id.img_right_arraw);
		// The arrow shows once two communities are known.
		Intercom.until("two communities", () -> arrow.getVisibility() == View.VISIBLE);
		TextView name = (TextView) again.findViewById(R.id.tv_communitys);
		Set<String> seen = new HashSet<>();
		// With two communities, two clicks are enough to pass through the added one, whichever is
		// shown first.
		for (int k = 0; k < 2; k++) {
			assertTrue(arrow.performClick());
			seen.add(name.getText().toString());
		}
		assertTrue(seen.toString(), seen.contains("空小区"));
	}
}

/*
 * Enters the door module from the community home for a newly registered user. A click on the
 * home's door entry sets off several server round trips. These are settled and the started intents
 * are drained until the one for MainFragmentTabs appears. The test then checks the logged-in flag
 * and that the three tab tags hold the expected fragment types.
 */
package com.lansato.bledoor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;

import com.lansato.bledoor.DoorTests;
import com.lansato.bledoor.ui.fragment.AuthFragment;
import com.lansato.bledoor.ui.fragment.BleMainDoorFragment;
import com.lansato.bledoor.ui.fragment.FriendsFragment;
import com.lansato.sip.config.CloudConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.theshy.MyHomeActivity;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTabsTest {

	@Before
	public void setUp() {
		// Starts the test server, which the community account and the door-cloud calls both go to.
		TestServer.start();
	}

	/** A new community user taps 蓝牙门禁 on the home: the door-cloud account is made, logged in, the phone checked, the tabs open. */
	@Test
	public void newUserEntersTheDoorFromTheHome() throws Exception {
		// Creates and logs in a community account, so the door account is made later from the home
		// screen.
		String phone = DoorTests.register();
		DoorTests.login(phone);
		DoorTests.phone();
		// setup() takes the home activity through its start lifecycle before the click.
		MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
		TestServer.settle();
		home.findViewById(R.id.rl_lanyamenjin).performClick();
		// Five settles allow the chain of requests set off by the click to finish.
		for (int i = 0; i < 5; i++) {
			TestServer.settle();
		}
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Intents for other screens, and those without a component, are skipped. The intent is
		// null if none matches.
		while (intent != null && !MainFragmentTabs.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
			System.out.println("DBG started " + intent);
			intent = shadowOf(home).getNextStartedActivity();
		}
		// The door-cloud config's "key_logined" flag must be true by now.
		assertTrue(CloudConfig.getCloudConfig().getBoolean(home, "key_logined"));

		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, intent);
		FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
		// The tabs open on "ble", holding BleMainDoorFragment.
		assertEquals("ble", host.getCurrentTabTag());
		assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("ble") instanceof BleMainDoorFragment);
		// Each tab switch is settled before its fragment is looked up by tag.
		host.setCurrentTab(1);
		TestServer.settle();
		assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("friends") instanceof FriendsFragment);
		host.setCurrentTab(2);
		TestServer.settle();
		assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("auth") instanceof AuthFragment);
	}
}

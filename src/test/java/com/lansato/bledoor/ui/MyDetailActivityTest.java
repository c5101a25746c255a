/*
 * Opens 我的信息 from the friends tab's menu and checks that the profile screen shows the door account
 * both as the account and as the phone, reading the screen through DoorTests.text.
 */
package com.lansato.bledoor.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.lansato.bledoor.DoorTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MyDetailActivityTest {

	@Before
	public void setUp() {
		// Starts the test server that the account and profile requests go to.
		TestServer.start();
	}

	/** 我的信息 in the friends tab shows the door account's profile. */
	@Test
	public void showsMyDoorAccount() throws Exception {
		String me = DoorTests.doorUser();
		DoorTests.phone();
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		TestServer.settle();
		// Menu item 3 on the "friends" fragment starts MyDetailActivity, started by hand from the
		// recorded intent.
		tabs.getSupportFragmentManager().findFragmentByTag("friends").onOptionsItemSelected(new RoboMenuItem(3));
		MyDetailActivity detail = DoorTests.start(MyDetailActivity.class, shadowOf(tabs).getNextStartedActivity());
		// Settling lets the profile load before the screen's text is read.
		TestServer.settle();
		String shown = DoorTests.text(detail.findViewById(android.R.id.content));
		// Both labels must show the same string, the account made by doorUser.
		assertTrue(shown, shown.contains("账号：" + me) && shown.contains("电话：" + me));
	}
}

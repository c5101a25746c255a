/*
 * Opens the friend-request screen with a request built in the test, checks the name and number it
 * shows, and answers it. Accepting sends a friend add with status 1 and closes the screen.
 * Refusing a second request sends a friend del with status 11. Both commands are read from the
 * engine's server log, which is cleared first because it is shared across tests.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lansato.sip.icfeat.IcEngine;
import com.lansato.sip.struct.Struct_wrt_friend_info;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.wrtsip;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** A friend request is shown and answered: accept adds the friend, refuse removes it (status 11). */
@RunWith(RobolectricTestRunner.class)
public class QuestFriendTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		IcEngine.start();
	}

	@After
	public void tearDown() {
		IcEngine.stop();
	}

	/**
	 * Builds the request the screen reads from its intent extra; only the username changes between
	 * calls.
	 */
	private static QuestFriend open(String user) {
		Struct_wrt_friend_info f = new Struct_wrt_friend_info();
		f.setDisplayname("李四");
		f.setUsername(user);
		f.setDomain("203.0.113.20");
		return Robolectric.buildActivity(QuestFriend.class, new Intent().putExtra(QuestFriend.REQUEST_FIREND_DATA, f)).setup().get();
	}

	@Test
	public void requestIsAcceptedOrRefused() throws Exception {
		// The log is shared, so it is cleared here to make the exact string match below depend on
		// this test alone.
		wrtsip.serverLog.clear();
		QuestFriend q = open("80000002");
		assertEquals("李四", ((TextView) q.findViewById(R.id.name)).getText().toString());
		assertEquals("80000002", ((TextView) q.findViewById(R.id.number)).getText().toString());
		q.findViewById(R.id.yes_button).performClick();
		// Accepting closes the screen.
		assertTrue(q.isFinishing());
		q = open("80000004");
		q.findViewById(R.id.no_button).performClick();
		// Refusing goes through the server, so the del command is only logged after settling.
		TestServer.settle();
		assertEquals("[friend add 80000002 1, friend del 80000004 11]", wrtsip.serverLog.toString());
	}
}

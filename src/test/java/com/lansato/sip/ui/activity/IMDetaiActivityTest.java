/*
 * Exercises chat with a contact, from the contact page through the chat screen to the
 * conversations list. The engine and test server start before each test and a user bound to 1002
 * logs in. The test sends one message while the door side is online and one while it is offline.
 * It checks each row's failure mark, the engine's door log, the history after the chat screen is
 * rebuilt, and the newest conversation. Because the door flag is shared JVM state, tearDown sets
 * it back to online.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lansato.sip.adapter.item.MyContacts;
import com.lansato.sip.icfeat.IcEngine;
import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.icfeat.IcViews;
import com.lansato.sip.sql.ContactsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.wrtsip;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Chatting with a contact from its page; the history is kept, an undelivered message is marked. */
@RunWith(RobolectricTestRunner.class)
public class IMDetaiActivityTest {
	/**
	 * Room id given to the contact; the engine log line and the conversations row are both matched
	 * against it.
	 */
	private static final String ROOM = "00010001010010100200301";
	private IcUser user;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		IcEngine.start();
		// Binding to 1002 and logging in gives the chat screen an account to send from and a phone
		// to key contacts by.
		user = IcUser.create().bind("1002").login();
	}

	@After
	public void tearDown() throws Exception {
		// Restored here because the test turns it off mid-way, and later tests would otherwise
		// start with the door offline.
		wrtsip.doorOnline = true;
		user.unbind("1002");
		IcEngine.stop();
	}

	/** The row showing text, as the screen draws it (header row excluded). */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView makes the adapter inflate a new row, so the returned view
			// reflects current data. When no row matches, null comes back and the caller's
			// findViewById fails the test.
			View v = list.getAdapter().getView(i, null, list);
			if (IcViews.text(v).contains(text)) {
				return v;
			}
		}
		return null;
	}

	private static void send(IMDetaiActivity a, String text) throws Exception {
		((EditText) a.findViewById(R.id.inputEdittext)).setText(text);
		a.findViewById(R.id.sendButton).performClick();
		// Settles after each send so delivery has finished and row states are final before
		// assertions.
		TestServer.settle();
	}

	@Test
	public void messageToAContactIsSentAndKept() throws Exception {
		// The contact is stored under the user's phone, and queryContacts reads it back with that
		// same key.
		ContactsHelper.insertContacts(RuntimeEnvironment.getApplication(), user.phone, "邻居", null, ROOM, false, "慧享园");
		MyContacts contact = ContactsHelper.queryContacts(RuntimeEnvironment.getApplication(), user.phone).get(0);
		LookOneActivity look = Robolectric.buildActivity(LookOneActivity.class,
				new Intent().putExtra("flag_msg", contact)).setup().get();
		look.findViewById(R.id.messagebutton).performClick();
		// The chat is opened from the intent the contact page starts, so it gets the same extras
		// as in the app; it is reused later to reopen the chat.
		Intent chat = Shadows.shadowOf(look).getNextStartedActivity();

		ActivityController<IMDetaiActivity> c = Robolectric.buildActivity(IMDetaiActivity.class, chat).setup();
		send(c.get(), "明天来取快递");
		ListView list = (ListView) c.get().findViewById(R.id.listView);
		View sent = row(list, "明天来取快递");
		// With delivery done, both the failure mark and the spinner are hidden for the sent row.
		assertEquals(View.GONE, sent.findViewById(R.id.send_fail).getVisibility());
		assertEquals(View.GONE, sent.findViewById(R.id.progressBar1).getVisibility());
		// The engine logs each delivered message as its SIP target followed by the text.
		assertTrue(wrtsip.doorLog.contains("sip:" + ROOM + "@203.0.113.20:5060 明天来取快递"));

		// Makes the next send undeliverable, so its row must show the failure mark.
		wrtsip.doorOnline = false;
		send(c.get(), "在吗");
		assertEquals(View.VISIBLE, row(list, "在吗").findViewById(R.id.send_fail).getVisibility());
		// Fully destroys the screen so the reopened one must rebuild its rows from stored history.
		c.pause().stop().destroy();

		// Rebuilt from the same chat intent; settling lets history loading finish before the list
		// is read.
		IMDetaiActivity again = Robolectric.buildActivity(IMDetaiActivity.class, chat).setup().get();
		TestServer.settle();
		ListView history = (ListView) again.findViewById(R.id.listView);
		assertEquals(View.GONE, row(history, "明天来取快递").findViewById(R.id.send_fail).getVisibility());
		assertEquals(View.VISIBLE, row(history, "在吗").findViewById(R.id.send_fail).getVisibility());

		// the conversations list shows the room with its last message
		IMActivity conversations = Robolectric.buildActivity(IMActivity.class).setup().get();
		TestServer.settle();
		// The first row is taken as the most recent conversation, which must name the room and the
		// last message sent.
		String first = IcViews.rows((ListView) conversations.findViewById(R.id.listView)).get(0);
		assertTrue(first, first.contains(ROOM) && first.contains("在吗"));
	}
}

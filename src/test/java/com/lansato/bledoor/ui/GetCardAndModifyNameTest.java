/*
 * Issues a card on a simulated door reader from the threshold screen. A door is registered with
 * DoorStation. The card button's dialog takes a key, and confirming it starts
 * GetCardAndModifyName. That screen lists the readers found during a timed wait on the main
 * looper. Picking the only one and confirming makes the station record card 0.
 */
package com.lansato.bledoor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansato.bledoor.DoorTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubdoor.DoorStation;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class GetCardAndModifyNameTest {

	@Before
	public void setUp() {
		// Starts the test server, which the account and phone setup use.
		TestServer.start();
	}

	/** From the threshold screen with the card key: the reader found by the scan issues the card. */
	@Test
	public void issuesACardOnTheReader() throws Exception {
		DoorTests.doorUser();
		DoorTests.phone();
		// Registers a simulated door with a name, an id and a signal value of -50. The returned
		// handle lets the test read its issued cards at the end.
		DoorStation.Door door = DoorStation.add("C8:FD:19:00:00:02", "东门", "D0002", -50);
		// An empty Intent starts the threshold screen with no extras.
		ThresholdActivity threshold = DoorTests.start(ThresholdActivity.class, new Intent());
		threshold.findViewById(R.id.card_add_del).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input)).setText("CARD_KEY_PLACEHOLDER");
		// Confirming the key dialog starts GetCardAndModifyName, whose intent is checked and
		// started by hand.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
		Intent intent = shadowOf(threshold).getNextStartedActivity();
		assertEquals(GetCardAndModifyName.class.getName(), intent.getComponent().getClassName());

		GetCardAndModifyName cards = DoorTests.start(GetCardAndModifyName.class, intent);
		// Three seconds of simulated main-looper time let the scan report the door; this waits on
		// the looper rather than on TestServer.settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ListView list = (ListView) cards.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// The only row is labelled with the door's name.
		assertEquals("东门", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
		// The item click opens a confirm dialog, and issuing waits on a second three-second idle.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals("发卡/销卡成功", ShadowToast.getTextOfLatestToast());
		// The station's card list contains card 0 once issuing succeeds.
		assertTrue(door.cards.contains(0L));
	}
}

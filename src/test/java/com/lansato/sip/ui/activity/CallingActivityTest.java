/*
 * Tests the call screen for an incoming door-station call to unit 1001. ring() enters the intercom
 * bound to 1001 and has the door station ring, keeping the returned call id in callId. It then
 * builds CallingActivity from the intent the app started. One test answers by voice, turns on the
 * speaker, unlocks and waits for the hang-up to finish the screen. The other hangs up unanswered
 * and expects the missed-call notification.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.lansato.sip.Intercom;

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
import org.robolectric.shadows.ShadowToast;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** An incoming call from a door station: answer, in-call unlock and speaker, hang-up; a missed call. */
@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest {
	private static final String UNIT_HOST = "00010001010010100000001";

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() throws InterruptedException {
		Intercom.stopEngine();
	}

	@Test
	public void doorStationRingsIsAnsweredUnlocksAndHangsUp() throws Exception {
		ActivityController<CallingActivity> controller = ring();
		final CallingActivity call = controller.get();
		assertEquals("慧享园 - 1期 - 1栋 - 1单元 - 主机1", ((TextView) call.findViewById(R.id.displayname)).getText().toString());

		assertTrue(call.findViewById(R.id.voice_ok).performClick());
		// Answering by voice hides the video-answer button.
		assertEquals(View.GONE, call.findViewById(R.id.video_ok).getVisibility());
		assertTrue(call.findViewById(R.id.speaker).performClick());
		assertTrue(((AudioManager) call.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		assertTrue(call.findViewById(R.id.unlock).performClick());
		assertEquals("已开锁", ShadowToast.getTextOfLatestToast());
		// The unlock request is logged with the call id and the calling host's code.
		assertTrue(wrtsip.doorLog.contains("unlock call " + callId + " " + UNIT_HOST));

		wrtsip.hangupFromDoor(callId);
		// The hang-up reaches the screen asynchronously, so finishing is polled for.
		Intercom.until("call end", call::isFinishing);
	}

	@Test
	public void unansweredCallLeavesMissedCallNotification() throws Exception {
		ActivityController<CallingActivity> controller = ring();

		wrtsip.hangupFromDoor(callId);
		Intercom.until("call end", controller.get()::isFinishing);
		// The missed-call notification is read only after the screen has gone through pause, stop
		// and destroy.
		controller.pause().stop().destroy();

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification missed = Shadows.shadowOf(nm).getNotification(17716);
		assertNotNull(missed);
		assertEquals("未接来电", Shadows.shadowOf(missed).getContentTitle().toString());
	}

	/**
	 * Set by ring(); both tests use it to hang up the same call that rang.
	 */
	private int callId;

	/** A bound user is in the intercom; the unit's door station rings and the call screen opens. */
	private ActivityController<CallingActivity> ring() throws Exception {
		Intercom.enterBound("1001");
		callId = wrtsip.ringFromDoor(UNIT_HOST);
		return Robolectric.buildActivity(CallingActivity.class, Intercom.started(CallingActivity.class)).setup();
	}
}

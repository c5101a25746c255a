/*
 * Enters an account bound to unit "1101" and waits for the push token to be stored under
 * device_token. The server's "cloud" table must then hold the user and the token with appType
 * cloudtalk. A custom push is then delivered, which must start MyPushIntentService. The test
 * builds and starts that service itself, then waits for the alarm notification with id 13399.
 */
package com.lansato.sip.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lansato.sip.Intercom;
import com.lansato.sip.config.CloudConfig;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;
import www.wrt.huishare.TestServer;

/** The engine service registers the push token for the intercom account; an alarm push is shown. */
@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {
	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() throws InterruptedException {
		Intercom.stopEngine();
	}

	@Test
	public void tokenIsRegisteredAndAlarmPushIsNotified() throws Exception {
		Intercom.enterBound("1101");
		final Application app = RuntimeEnvironment.getApplication();
		final String token = PushAgent.getInstance(app).getRegistrationId();
		// The token is stored later, so the test waits until the stored value equals the agent's.
		Intercom.until("token stored", () -> token.equals(CloudConfig.getCloudConfig().getString(app, "device_token")));
		String phone = CloudConfig.getCloudConfig().getString(app, "key_username");
		assertTrue(StubServer.table("cloud").contains("\"userName\":\"" + phone + "\""));
		assertTrue(StubServer.table("cloud").contains("\"device_token\":\"" + token + "\",\"appType\":\"cloudtalk\""));

		// Drains the queue of started services, so the next one read is the one the push starts.
		while (Shadows.shadowOf(app).getNextStartedService() != null) {
			// services started before the push
		}
		assertTrue(PushAgent.getInstance(app).deliver("{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{\"custom\":\"{}\"}}"));
		Intent push = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(MyPushIntentService.class.getName(), push.getComponent().getClassName());
		// Robolectric only records the start, so the service is created and its command is run
		// here.
		Robolectric.buildService(MyPushIntentService.class, push).create().startCommand(0, 1);

		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted later, so the test waits for it.
		Intercom.until("alarm notification", () -> Shadows.shadowOf(nm).getNotification(13399) != null);
		Notification alarm = Shadows.shadowOf(nm).getNotification(13399);
		assertEquals("报警信息", Shadows.shadowOf(alarm).getContentTitle().toString());
		assertEquals("收到报警信息", Shadows.shadowOf(alarm).getContentText().toString());
	}
}

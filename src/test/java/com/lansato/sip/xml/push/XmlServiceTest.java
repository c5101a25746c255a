/*
 * Enters an account bound to unit "1002", then starts XmlService and settles three times so the
 * chained requests can finish. It checks the stored messages, a notification with id 17717 and two
 * acknowledgements on the server. A second start must not add any messages.
 */
package com.lansato.sip.xml.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import com.lansato.sip.Intercom;
import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.sql.PushHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import www.wrt.huishare.TestServer;

/** The XML-RPC message pull (messageService.GetMessage, message files, ReceiveSuccess) into the msgs table. */
@RunWith(RobolectricTestRunner.class)
public class XmlServiceTest {
	/**
	 * Kept so tearDown can destroy it; it is null if the test failed before building it.
	 */
	private ServiceController<XmlService> service;

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			service.destroy();
		}
		Intercom.stopEngine();
	}

	@Test
	public void messagesArePulledStoredAndAcknowledged() throws Exception {
		// the intercom login from the home stores the account and the server the pull waits for
		Context c = Intercom.enterBound("1002");
		String phone = CloudConfig.getCloudConfig().getString(c, "key_username");
		service = Robolectric.buildService(XmlService.class).create().startCommand(0, 1);
		for (int i = 0; i < 3; i++) {
			TestServer.settle();
		}
		// Both counts the helper returns are 2, matching the two acknowledgements the server
		// recorded.
		assertArrayEquals(new int[] {2, 2}, PushHelper.requestPushMsgNumber(c, phone));
		assertNotNull(Shadows.shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(17717));
		assertEquals(2, IcUser.serverCount("rpcReceived", "user", phone));
		// taken messages are not handed out again
		service.get().onStartCommand(null, 0, 2);
		TestServer.settle();
		// Unchanged counts show the server handed nothing out again.
		assertArrayEquals(new int[] {2, 2}, PushHelper.requestPushMsgNumber(c, phone));
	}
}

package com.lansato.sip.xml.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.sql.PushHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import www.wrt.huishare.TestServer;

/** I29: the XML-RPC message pull (messageService.GetMessage, message files, ReceiveSuccess) into the msgs table. */
@RunWith(RobolectricTestRunner.class)
public class XmlServiceTest {
	private IcUser user;
	private ServiceController<XmlService> service;

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			service.destroy();
		}
		user.unbind("1002");
	}

	@Test
	public void messagesArePulledStoredAndAcknowledged() throws Exception {
		user = IcUser.create().bind("1002").login();
		Context c = RuntimeEnvironment.getApplication();
		// nothing in the app writes the "sipServer" preference the pull waits for: set it as a settings screen would
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString("sipServer", "203.0.113.20").commit();
		service = Robolectric.buildService(XmlService.class).create().startCommand(0, 1);
		for (int i = 0; i < 3; i++) {
			TestServer.settle();
		}
		assertArrayEquals(new int[] {2, 2}, PushHelper.requestPushMsgNumber(c, user.phone));
		assertNotNull(Shadows.shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(17717));
		assertEquals(2, IcUser.serverCount("rpcReceived", "user", user.phone));
		// taken messages are not handed out again
		service.get().onStartCommand(null, 0, 2);
		TestServer.settle();
		assertArrayEquals(new int[] {2, 2}, PushHelper.requestPushMsgNumber(c, user.phone));
	}
}

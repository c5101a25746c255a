/*
 * Checks that opening the door tabs registers this phone's Umeng token with the community server
 * and stores it in CloudConfig. setUp stops the RegisterPush singleton so that each test registers
 * from scratch.
 */
package com.lansato.bledoor.umeng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lansato.bledoor.DoorTests;
import com.lansato.bledoor.ui.MainFragmentTabs;
import com.lansato.sip.config.CloudConfig;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterPushTest {

	@Before
	public void setUp() {
		TestServer.start();
		// a fresh registration, as after the door screen's last onDestroy
		RegisterPush.getRegisterPush(RuntimeEnvironment.getApplication()).stop();
	}

	/** Entering the door registers this phone's Umeng token with the community server for the user. */
	@Test
	public void enteringTheDoorRegistersThePushToken() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String phone = DoorTests.doorUser();
		// optString yields "" for a missing field, so the user must start with no token.
		assertEquals("", DoorTests.row("users", "user_name", phone).optString("device_tokens"));
		DoorTests.phone();
		DoorTests.start(MainFragmentTabs.class, null);
		// Real time is given for background work, then 7 s of looper time and three settles let
		// the registration finish.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		for (int i = 0; i < 3; i++) {
			TestServer.settle();
		}

		String token = PushAgent.getInstance(app).getRegistrationId();
		// The registration ID is expected to have 44 characters.
		assertEquals(44, token.length());
		// The same token must be on the server's user record and in local CloudConfig.
		assertEquals(token, DoorTests.row("users", "user_name", phone).getString("device_tokens"));
		assertEquals(token, CloudConfig.getCloudConfig().getString(app, "device_token"));
	}
}

/*
 * Checks the intercom splash. Creating it must start UDPService, and once the engine is started
 * the splash finishes and launches the login activity, because no one is logged in. The engine is
 * stopped after each test so it does not carry into the next one.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.lansato.sip.Intercom;
import com.lansato.sip.service.UDPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import www.wrt.huishare.TestServer;

/** The intercom's own splash starts the engine service and, once the engine is ready, opens the intercom login. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() throws InterruptedException {
		Intercom.stopEngine();
	}

	@Test
	public void engineReadyOpensLoginWhenNotLoggedIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The first service the application started must be the engine's UDP service.
		Intent service = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(UDPService.class.getName(), service.getComponent().getClassName());

		Intercom.startEngine();
		// Waits for the splash to finish before looking for the login start.
		Intercom.until("splash done", splash::isFinishing);

		assertNotNull(Intercom.started(LoginActivity.class));
	}
}

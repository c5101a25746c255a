/*
 * Checks that a restarted engine registers the same account again. The test enters the intercom
 * bound to unit 1002 and records the registration, then checks that stopping the engine clears it.
 * After a restart it polls until a registration reappears and compares it with the first one.
 * tearDown stops the engine even when an assertion fails.
 */
package com.lansato.sip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lansato.sip.Intercom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.wrtsip;
import org.robolectric.RobolectricTestRunner;

import www.wrt.huishare.TestServer;

/** The engine service and keeping the session: a restarted engine logs the stored account back in. */
@RunWith(RobolectricTestRunner.class)
public class UDPServiceTest {
	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() throws InterruptedException {
		Intercom.stopEngine();
	}

	@Test
	public void restartedEngineRegistersTheStoredAccountAgain() throws Exception {
		Intercom.enterBound("1002");
		String registeredAs = wrtsip.registration();

		Intercom.stopEngine();
		assertNull(wrtsip.registration());
		Intercom.startEngine();
		// Registration after a restart arrives asynchronously, so it is polled rather than read
		// once.
		Intercom.until("registration after restart", () -> wrtsip.registration() != null);

		assertEquals(registeredAs, wrtsip.registration());
	}
}

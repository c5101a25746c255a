package com.lansato.sip.icfeat;

import com.lansato.sip.service.UDPService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import www.wrt.huishare.TestServer;

/** The intercom's engine service (UDPService over the org.linphone.wrtsip stand-in) for one test. */
public final class IcEngine {
	private static ServiceController<UDPService> service;

	private IcEngine() {
	}

	/** Starts UDPService as the app does; its UDP threads then hand the engine's messages to this test's app. */
	public static void start() throws InterruptedException {
		service = Robolectric.buildService(UDPService.class).create();
		TestServer.settle();
	}

	/** Stops the service, which frees the UDP ports for the next test. */
	public static void stop() {
		if (service != null) {
			service.destroy();
			service = null;
		}
	}
}

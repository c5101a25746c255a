/*
 * Covers entering the door module with an account whose device id belongs to another phone. The
 * door account is made and verified with a different device id directly on the server. The home's
 * door entry then starts SetDeviceIDActivity. Requesting and entering the SMS code finishes that
 * screen with RESULT_OK, and returning that result to the home starts MainFragmentTabs.
 */
package com.lansato.bledoor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lansato.bledoor.DoorTests;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.theshy.MyHomeActivity;

@RunWith(RobolectricTestRunner.class)
public class SetDeviceIDActivityTest {

	@Before
	public void setUp() {
		// Starts the test server, which holds the door account and issues the SMS code.
		TestServer.start();
	}

	/** The door account was last used on another phone: entering the door asks for the SMS check, which binds this phone. */
	@Test
	public void anotherPhonesAccountIsVerifiedBySms() throws Exception {
		String phone = DoorTests.register();
		DoorTests.login(phone);
		// Creates the door-cloud account for the community user through registerToWrt.
		DoorTests.post("http://203.0.113.10/api.php?s=user/registerToWrt&id=1&phone=" + phone + "&password=" + DoorTests.PASSWORD);
		// Verifies the account with a device id other than this phone's, so the next entry from
		// this phone asks for the SMS check.
		DoorTests.cloud(1, "door/verifyDeviceID", new JSONObject().put("username", phone).put("password", DoorTests.PASSWORD)
				.put("deviceID", "0FF1CE0000000000000000000000000A"));
		DoorTests.phone();
		MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
		home.findViewById(R.id.rl_lanyamenjin).performClick();
		// Four settles let the login and device check finish before the started intent is read.
		for (int i = 0; i < 4; i++) {
			TestServer.settle();
		}
		Intent check = shadowOf(home).getNextStartedActivity();
		assertEquals(SetDeviceIDActivity.class.getName(), check.getComponent().getClassName());

		SetDeviceIDActivity verify = DoorTests.start(SetDeviceIDActivity.class, check);
		// The time button requests the SMS code, which the stub then holds for this phone.
		verify.findViewById(R.id.time).performClick();
		TestServer.settle();
		((EditText) verify.findViewById(R.id.editText_code)).setText(StubServer.lastCode(phone));
		verify.findViewById(R.id.verify).performClick();
		TestServer.settle();
		assertTrue(verify.isFinishing());
		// A successful check finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

		// Handing RESULT_OK back to the home as the check's result makes it continue into
		// MainFragmentTabs.
		shadowOf(home).receiveResult(check, Activity.RESULT_OK, null);
		assertEquals(MainFragmentTabs.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Registers a door-cloud account from the login screen in two steps. Step 1 takes the phone and
 * requests an SMS code. Step 2 receives the phone, and is filled with the code the stub recorded
 * and a matching pair of passwords. The test then checks the toast, the return to login, and the
 * stored row, whose deviceID must be 32 characters.
 */
package com.lansato.bledoor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lansato.bledoor.DoorTests;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class Register1ActivityTest {

	@Before
	public void setUp() {
		// Starts the test server, which stores the new account and records the SMS code.
		TestServer.start();
	}

	/** 注册 on the door login screen: phone, SMS code and password make a door-cloud account bound to this phone. */
	@Test
	public void registersADoorAccount() throws Exception {
		String phone = DoorTests.newPhone();
		LoginActivity login = DoorTests.start(LoginActivity.class, null);
		// The register button starts Register1Activity, started by hand from the recorded intent.
		login.findViewById(R.id.register).performClick();
		Register1Activity step1 = DoorTests.start(Register1Activity.class, shadowOf(login).getNextStartedActivity());
		((EditText) step1.findViewById(R.id.phoneNumber)).setText(phone);
		// Next requests the code; after settling, step 1 must have started Register2Activity.
		step1.findViewById(R.id.next).performClick();
		TestServer.settle();
		Intent next = shadowOf(step1).getNextStartedActivity();
		assertEquals(Register2Activity.class.getName(), next.getComponent().getClassName());

		Register2Activity step2 = DoorTests.start(Register2Activity.class, next);
		// The phone from step 1 is already filled in on step 2.
		assertEquals(phone, ((EditText) step2.findViewById(R.id.phone)).getText().toString());
		((EditText) step2.findViewById(R.id.editText_code)).setText(StubServer.lastCode(phone));
		((EditText) step2.findViewById(R.id.editText_pwd1)).setText("door5678");
		((EditText) step2.findViewById(R.id.editText_pwd2)).setText("door5678");
		step2.findViewById(R.id.register).performClick();
		// Three settles let the registration requests finish.
		for (int i = 0; i < 3; i++) {
			TestServer.settle();
		}
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
		JSONObject account = DoorTests.row("cloud", "userName", phone);
		assertEquals("door5678", account.getString("password"));
		// The stored account carries a 32-character deviceID besides the chosen password.
		assertEquals(32, account.getString("deviceID").length());
	}
}

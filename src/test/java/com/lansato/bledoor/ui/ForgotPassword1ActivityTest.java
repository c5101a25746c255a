/*
 * Drives the door-cloud password reset from the login screen through both steps. The account is
 * first created by a direct request. Step 1 requests an SMS code for the phone. Step 2 is filled
 * with the code the stub server recorded for it and a matching pair of new passwords. The test
 * then checks the success toast, the return to login, and the password stored in the cloud table.
 */
package com.lansato.bledoor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lansato.bledoor.DoorTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPassword1ActivityTest {

	@Before
	public void setUp() {
		// Starts the test server, which holds the cloud rows and records the SMS codes this test
		// reads back.
		TestServer.start();
	}

	/** 忘记密码 on the door login screen: an SMS code resets the door-cloud password. */
	@Test
	public void resetsTheDoorPassword() throws Exception {
		String phone = DoorTests.newPhone();
		// Registers the phone through the registerToWrt request before any screen opens, so the
		// reset works on an account that already exists.
		DoorTests.post("http://203.0.113.10/api.php?s=user/registerToWrt&id=1&phone=" + phone + "&password=" + DoorTests.PASSWORD);
		LoginActivity login = DoorTests.start(LoginActivity.class, null);
		login.findViewById(R.id.forgot).performClick();
		ForgotPassword1Activity step1 = DoorTests.start(ForgotPassword1Activity.class, shadowOf(login).getNextStartedActivity());
		((EditText) step1.findViewById(R.id.phoneNumber)).setText(phone);
		// Next sends the code request; after settling, step 1 must have started
		// ForgotPassword2Activity.
		step1.findViewById(R.id.next).performClick();
		TestServer.settle();
		Intent next = shadowOf(step1).getNextStartedActivity();
		assertEquals(ForgotPassword2Activity.class.getName(), next.getComponent().getClassName());

		// Step 2 is filled with the code the stub server last issued for this phone, and with the
		// new password typed twice.
		ForgotPassword2Activity step2 = DoorTests.start(ForgotPassword2Activity.class, next);
		((EditText) step2.findViewById(R.id.editText_code)).setText(StubServer.lastCode(phone));
		((EditText) step2.findViewById(R.id.editText_pwd1)).setText("new13579");
		((EditText) step2.findViewById(R.id.editText_pwd2)).setText("new13579");
		step2.findViewById(R.id.register).performClick();
		TestServer.settle();
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// After success, step 2 starts LoginActivity, and the cloud row for the phone holds the
		// new password.
		assertEquals(LoginActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
		assertEquals("new13579", DoorTests.row("cloud", "userName", phone).getString("password"));
	}
}

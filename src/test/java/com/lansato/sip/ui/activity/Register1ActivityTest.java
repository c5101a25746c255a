/*
 * Drives both register flows against the test server. The single-screen form requests an SMS code,
 * is rejected with a wrong code, is accepted with the real one and is then refused as a duplicate.
 * The two-screen flow takes the phone first, then the code and password on the next activity. Each
 * check reads the latest toast after TestServer.settle, and the stored password is read back from
 * the server's "cloud" rows keyed by userName.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.lansato.sip.icfeat.IcUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Registering an intercom account with an SMS code (both register screens). */
@RunWith(RobolectricTestRunner.class)
public class Register1ActivityTest {

	@Before
	public void setUp() {
		// The server must be running before any click that sends a request.
		TestServer.start();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registersWithTheSmsCode() throws Exception {
		String phone = IcUser.newPhone();
		Register1Activity a = Robolectric.buildActivity(Register1Activity.class).setup().get();
		type(a, R.id.phoneNumber, phone);
		a.findViewById(R.id.re_verificationcode).performClick();
		TestServer.settle();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		String code = IcUser.smsCode(phone);
		type(a, R.id.editText_pwd1, "abc123");
		type(a, R.id.editText_pwd2, "abc123");
		// Picks a code that cannot match: if the real code is "000000" it types "111111",
		// otherwise it types "000000".
		type(a, R.id.editText_code, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.register).performClick();
		TestServer.settle();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

		type(a, R.id.editText_code, code);
		a.findViewById(R.id.register).performClick();
		TestServer.settle();
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// A successful registration hands over to the login screen.
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("abc123", IcUser.serverRow("cloud", "userName", phone).getString("password"));

		// The form still holds the same phone, so a second submit must be refused as already
		// registered.
		a.findViewById(R.id.register).performClick();
		TestServer.settle();
		assertEquals("手机号码已经被注册了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registersThroughThePhoneThenCodeScreens() throws Exception {
		String phone = IcUser.newPhone();
		cRegister1Activity a = Robolectric.buildActivity(cRegister1Activity.class).setup().get();
		type(a, R.id.phoneNumber, phone);
		// Menu item 0 submits the phone. The activity it starts is then built from that intent, so
		// Register2Activity gets the same extras.
		Shadows.shadowOf(a).clickMenuItem(0);
		TestServer.settle();
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		Register2Activity b = Robolectric.buildActivity(Register2Activity.class, next).setup().get();
		type(b, R.id.editText_code, IcUser.smsCode(phone));
		type(b, R.id.editText_pwd1, "xyz789");
		type(b, R.id.editText_pwd2, "xyz789");
		b.findViewById(R.id.register).performClick();
		TestServer.settle();
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("xyz789", IcUser.serverRow("cloud", "userName", phone).getString("password"));
	}
}

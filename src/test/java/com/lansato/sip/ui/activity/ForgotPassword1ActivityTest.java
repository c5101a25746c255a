/*
 * Runs the three-screen password reset end to end under Robolectric for a newly created user. The
 * test types the phone on the first screen, reads the SMS code the server recorded for that phone,
 * enters it on the second screen, and enters a matching new password on the third. Each screen is
 * built from the intent the previous one started, so the screens must be driven in this order. It
 * then checks that the login screen is started and that the server's cloud row holds the new
 * password.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.lansato.sip.icfeat.IcUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Resetting the intercom password: phone, SMS code, new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPassword1ActivityTest {

	@Test
	public void resetsThePasswordWithTheSmsCode() throws Exception {
		// A fresh user with its own phone, so its SMS code and server row belong to this test
		// alone.
		IcUser u = IcUser.create();
		ForgotPassword1Activity a = Robolectric.buildActivity(ForgotPassword1Activity.class).setup().get();
		((EditText) a.findViewById(R.id.phoneNumber)).setText(u.phone);
		a.findViewById(R.id.next).performClick();
		// Settling lets the server answer the code request before the toast is read; without it
		// the latest toast would be stale or absent.
		TestServer.settle();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		// The second screen is built from the exact intent the first one started, so any extras it
		// passes reach the next screen as in the app.
		Intent second = Shadows.shadowOf(a).getNextStartedActivity();
		ForgotPassword2Activity b = Robolectric.buildActivity(ForgotPassword2Activity.class, second).setup().get();
		((EditText) b.findViewById(R.id.editText_code)).setText(IcUser.smsCode(u.phone));
		b.findViewById(R.id.next).performClick();

		Intent third = Shadows.shadowOf(b).getNextStartedActivity();
		ForgotPassword3Activity c = Robolectric.buildActivity(ForgotPassword3Activity.class, third).setup().get();
		((EditText) c.findViewById(R.id.editText_pwd1)).setText("new456");
		((EditText) c.findViewById(R.id.editText_pwd2)).setText("new456");
		c.findViewById(R.id.register).performClick();
		// The new-password request needs its server reply handled before the success toast and the
		// jump to login exist.
		TestServer.settle();
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		// Checks the stored value in the cloud table row keyed by userName, not just the screen's
		// success message.
		assertEquals("new456", IcUser.serverRow("cloud", "userName", u.phone).getString("password"));
	}
}

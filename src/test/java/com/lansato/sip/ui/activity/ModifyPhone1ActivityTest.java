/*
 * Moves the intercom account from the logged-in user's phone to a new phone, using both
 * change-phone screens. setUp binds and logs in a user. Each test requests an SMS code for the new
 * phone and fills the code and the new password twice. The first test sends a wrong code before
 * the right one. After a successful move, unbindAs is switched to the new phone, because tearDown
 * unbinds 1002 through whichever phone holds the account at that point.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.ui.FragmentTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Moving the intercom account to another phone number (both change-phone screens). */
@RunWith(RobolectricTestRunner.class)
public class ModifyPhone1ActivityTest {
	private IcUser user;
	/**
	 * Phone the account is looked up by in tearDown; it starts as the old phone and becomes the
	 * new one only once the move succeeded.
	 */
	private String unbindAs;

	@Before
	public void setUp() throws Exception {
		user = IcUser.create().bind("1002").login();
	}

	@After
	public void tearDown() throws Exception {
		// Rebuilds a user handle from unbindAs and the password the tests set, then releases 1002.
		IcUser.seeded(unbindAs, "moved1").unbind("1002");
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Fills the code and both password fields with the same value, then submits.
	 */
	private static void fill(Activity a, String code) {
		type(a, R.id.editText_code, code);
		type(a, R.id.editText_pwd1, "moved1");
		type(a, R.id.editText_pwd2, "moved1");
		a.findViewById(R.id.register).performClick();
	}

	@Test
	public void accountMovesToTheNewPhone() throws Exception {
		String phone = IcUser.newPhone();
		unbindAs = user.phone;
		ModifyPhone1Activity a = Robolectric.buildActivity(ModifyPhone1Activity.class).setup().get();
		type(a, R.id.phoneNumber, phone);
		a.findViewById(R.id.re_verificationcode).performClick();
		TestServer.settle();
		// Code the server issued to the new phone after the code request was settled.
		String code = IcUser.smsCode(phone);
		// The wrong code is always different from the real one: for a real code of 000000 it sends
		// 111111, otherwise 000000.
		fill(a, code.equals("000000") ? "111111" : "000000");
		TestServer.settle();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

		fill(a, code);
		TestServer.settle();
		assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
		// From here the account lives under the new phone, so tearDown must unbind through it.
		unbindAs = phone;
		Intent out = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(FragmentTabs.class.getName(), out.getComponent().getClassName());
		// The main tabs are started with the logout action, so the user signs in again with the
		// new phone.
		assertEquals("flag_loginout", out.getAction());
		// The old phone no longer has a cloud row, and the new phone's row carries the new
		// password.
		assertNull(IcUser.serverRow("cloud", "userName", user.phone));
		assertEquals("moved1", IcUser.serverRow("cloud", "userName", phone).getString("password"));
	}

	@Test
	public void secondScreenMovesItToo() throws Exception {
		String phone = IcUser.newPhone();
		unbindAs = user.phone;
		// The second screen takes the target phone from the intent extra instead of a text field.
		ModifyPhone2Activity a = Robolectric.buildActivity(ModifyPhone2Activity.class,
				new Intent().putExtra("phoneNumber", phone)).setup().get();
		a.findViewById(R.id.re_verificationcode).performClick();
		TestServer.settle();
		fill(a, IcUser.smsCode(phone));
		TestServer.settle();
		assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
		unbindAs = phone;
		assertEquals("moved1", IcUser.serverRow("cloud", "userName", phone).getString("password"));
	}
}

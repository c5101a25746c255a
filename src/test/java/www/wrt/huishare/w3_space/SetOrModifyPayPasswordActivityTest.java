/*
 * Tests the pay password flows. The personal center row first opens the set screen. Once a
 * password exists, it opens the pay password page instead. From there, the modify screen needs the
 * old password and the forget screen needs an SMS code sent to the user's phone. Each success is
 * checked against the users table on the server. A five-digit password is refused, and the stored
 * value stays empty.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static www.wrt.huishare.w3_space.SpaceUi.click;
import static www.wrt.huishare.w3_space.SpaceUi.follow;
import static www.wrt.huishare.w3_space.SpaceUi.text;
import static www.wrt.huishare.w3_space.SpaceUi.type;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.utils.Util;

@RunWith(RobolectricTestRunner.class)
public class SetOrModifyPayPasswordActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	/**
	 * Reads pay_password from the server's users row for this user, not from the app's saved copy.
	 */
	private static String serverPayPassword(SpaceUser u) throws Exception {
		return SpaceUser.row("users", "user_id", u.id).getString("pay_password");
	}

	/**
	 * Shared ending of every successful set, modify or reset. The password goes into both fields,
	 * the request is settled and the success message is checked. Then later(1) runs before the
	 * caller reads the server.
	 */
	private static void submit(SetOrModifyPayPasswordActivity s, String password) throws Exception {
		type(s, R.id.et_new_password, password);
		type(s, R.id.et_new_password2, password);
		click(s, R.id.bt_submit);
		TestServer.settle();
		assertEquals("设置成功", SpaceUi.success());
		SpaceUi.later(1);
	}

	@Test
	public void setsThenChangesThePayPassword() throws Exception {
		SpaceUser u = SpaceUser.vip();
		ActivityController<PersonalCenterActivity> pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		click(pc.get(), R.id.rl_paypassword);
		SetOrModifyPayPasswordActivity add = follow(pc.get(), SetOrModifyPayPasswordActivity.class).get();
		submit(add, "654321");
		assertEquals("654321", serverPayPassword(u));
		// Besides the server, the app's shared user data also holds the new pay password.
		assertEquals("654321", Util.getSharedUser(add).getString("pay_password", ""));

		// After pause and resume, the same row opens the pay password page instead of the set
		// screen, now that a password is set.
		pc.pause().resume();
		click(pc.get(), R.id.rl_paypassword);
		PayPasswordActivity pay = follow(pc.get(), PayPasswordActivity.class).get();
		click(pay, R.id.rl_modify);
		SetOrModifyPayPasswordActivity modify = follow(pay, SetOrModifyPayPasswordActivity.class).get();
		type(modify, R.id.et_old_password, "654321");
		submit(modify, "112233");
		assertEquals("112233", serverPayPassword(u));
	}

	@Test
	public void aForgottenPayPasswordIsResetAfterAnSmsCode() throws Exception {
		SpaceUser u = SpaceUser.vip();
		PayPasswordActivity pay = Robolectric.buildActivity(PayPasswordActivity.class).setup().get();
		click(pay, R.id.rl_forget);
		CceeActivity ccee = follow(pay, CceeActivity.class).get();
		type(ccee, R.id.et_mobile, u.phone);
		click(ccee, R.id.bt_getcode);
		SpaceUi.confirm();
		type(ccee, R.id.et_code, StubServer.lastCode(u.phone));
		click(ccee, R.id.bt_submit);
		SetOrModifyPayPasswordActivity reset = follow(ccee, SetOrModifyPayPasswordActivity.class).get();
		assertEquals("支付密码重置", text(reset, R.id.tv_title));
		submit(reset, "998877");
		assertEquals("998877", serverPayPassword(u));
	}

	@Test
	public void aTooShortPayPasswordIsRefused() throws Exception {
		SpaceUser u = SpaceUser.vip();
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(pc, R.id.rl_paypassword);
		SetOrModifyPayPasswordActivity add = follow(pc, SetOrModifyPayPasswordActivity.class).get();
		type(add, R.id.et_new_password, "12345");
		type(add, R.id.et_new_password2, "12345");
		click(add, R.id.bt_submit);
		assertEquals("请检查支付密码是否合法", SpaceUi.toast());
		// Five digits are refused, and the server's pay_password is still the empty string.
		assertEquals("", serverPayPassword(u));
	}
}

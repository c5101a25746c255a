/*
 * Walks the two-step email change from the personal center. The first screen shows the current
 * address masked and accepts a code sent to it. The second takes a new address and a code sent
 * there. The test then logs in through the User/login API to prove the server holds the new email,
 * and expects the last screen to lead back to the personal center.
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

import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyEmailActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	@Test
	public void changesTheEmailWithCodesSentToOldAndNewAddress() throws Exception {
		SpaceUser u = SpaceUser.vip();
		String email = "u" + u.phone + "@mail.example";
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(pc, R.id.rl_email);
		ModifyEmailActivity old = follow(pc, ModifyEmailActivity.class).get();
		// For an 11-digit phone the email has 25 characters: the first 17 stay, the four at
		// indices 17 to 20 become stars and the last four stay, so only part of the domain is
		// hidden.
		assertEquals(email.substring(0, email.length() - 8) + "****" + email.substring(email.length() - 4), text(old, R.id.tv_mobile));
		click(old, R.id.bt_getcode);
		SpaceUi.confirm();
		type(old, R.id.et_code, StubServer.lastCode(email));
		click(old, R.id.bt_apply);
		ModifyEmail2Activity now = follow(old, ModifyEmail2Activity.class).get();

		String newEmail = "new" + u.phone + "@mail.example";
		type(now, R.id.et_mobile, newEmail);
		click(now, R.id.bt_getcode);
		SpaceUi.confirm();
		type(now, R.id.et_code, StubServer.lastCode(newEmail));
		click(now, R.id.bt_apply);
		TestServer.settle();
		assertEquals("邮箱修改成功", SpaceUi.success());
		assertEquals(newEmail, SpaceUser.api("s", "User/login", "phone", u.phone, "password", u.password)
				.getJSONObject("data").getString("email"));
		SpaceUi.later(1);
		follow(now, PersonalCenterActivity.class);
	}
}

/*
 * Tests the two-step mobile number change. The first screen shows the current number masked and
 * sends a code to it. Once the code is accepted, it finishes itself and starts the second screen,
 * which sends a code to the new number and saves that number. Login then works only with the new
 * number. A second case checks that a wrong code keeps the user on the first screen.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.Shadows;

import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	@Test
	public void changesTheMobileNumberWithCodesSentToOldAndNewNumber() throws Exception {
		SpaceUser u = SpaceUser.vip();
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(pc, R.id.rl_mobile);
		ModifyPhoneActivity old = follow(pc, ModifyPhoneActivity.class).get();
		// For an 11-digit number the first three and last four digits stay, and the four at
		// indices 3 to 6 are replaced by stars.
		assertEquals(u.phone.substring(0, 3) + "****" + u.phone.substring(7), text(old, R.id.tv_mobile));
		click(old, R.id.bt_getcode);
		SpaceUi.confirm();
		assertEquals("验证码发送成功", SpaceUi.toast());
		type(old, R.id.et_code, StubServer.lastCode(u.phone));
		click(old, R.id.bt_apply);
		ModifyPhone2Activity now = follow(old, ModifyPhone2Activity.class).get();
		assertTrue(old.isFinishing());

		String phone = SpaceUser.newPhone();
		type(now, R.id.et_mobile, phone);
		click(now, R.id.bt_getcode);
		SpaceUi.confirm();
		type(now, R.id.et_code, StubServer.lastCode(phone));
		click(now, R.id.bt_apply);
		TestServer.settle();
		assertEquals("手机号修改成功", SpaceUi.success());
		assertTrue(SpaceUser.canLogin(phone, u.password));
		assertFalse(SpaceUser.canLogin(u.phone, u.password));
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		SpaceUser u = SpaceUser.vip();
		ModifyPhoneActivity old = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
		click(old, R.id.bt_getcode);
		SpaceUi.confirm();
		String code = StubServer.lastCode(u.phone);
		// Any code other than the real one will do. Choosing between 111111 and 222222 by the real
		// value guarantees the typed code differs, even if the server issued 111111.
		type(old, R.id.et_code, code.equals("111111") ? "222222" : "111111");
		click(old, R.id.bt_apply);
		assertEquals("验证码输入不正确", SpaceUi.toast());
		// No next activity means the refused code left the flow on the first screen.
		assertNull(Shadows.shadowOf(old).getNextStartedActivity());
	}
}

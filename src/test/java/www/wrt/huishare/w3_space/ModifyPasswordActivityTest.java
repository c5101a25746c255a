/*
 * Tests the login-password change reached from the personal center. The user must give the old
 * password, the new one twice and an SMS code sent to their phone. Afterwards only the new
 * password logs in, and the screen later starts the login page. A second case checks that a wrong
 * current password is turned down when the code is requested.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static www.wrt.huishare.w3_space.SpaceUi.click;
import static www.wrt.huishare.w3_space.SpaceUi.follow;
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
import www.wrt.huishare.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	@Test
	public void changesTheLoginPasswordAndGoesBackToLogin() throws Exception {
		SpaceUser u = SpaceUser.vip();
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(pc, R.id.rl_password);
		ModifyPasswordActivity m = follow(pc, ModifyPasswordActivity.class).get();
		type(m, R.id.et_old_password, u.password);
		type(m, R.id.et_new_password, "newpw789");
		type(m, R.id.et_new_password2, "newpw789");
		click(m, R.id.bt_getcode);
		SpaceUi.confirm();
		type(m, R.id.et_code, StubServer.lastCode(u.phone));
		click(m, R.id.bt_apply);
		TestServer.settle();
		assertEquals("密码修改成功", SpaceUi.success());
		assertTrue(SpaceUser.canLogin(u.phone, "newpw789"));
		// The old password must stop working, so the change replaces the credential rather than
		// adding a second one.
		assertFalse(SpaceUser.canLogin(u.phone, u.password));
		SpaceUi.later(2);
		SpaceUi.started(m, LoginActivity.class);
	}

	@Test
	public void aWrongCurrentPasswordIsRefusedBeforeSendingACode() throws Exception {
		SpaceUser.vip();
		ModifyPasswordActivity m = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		type(m, R.id.et_old_password, "not-mine");
		type(m, R.id.et_new_password, "newpw789");
		type(m, R.id.et_new_password2, "newpw789");
		click(m, R.id.bt_getcode);
		// The refusal is expected straight after the code button, without confirm or settle,
		// because the current password is checked before any code goes out.
		assertEquals("当前密码不正确", SpaceUi.toast());
	}
}

/*
 * Tests the personal data page reached from my space. It must show the masked phone, the member
 * level and a name built from the phone. A nickname changed on the nickname screen is saved on the
 * server and appears on both the personal page and the my-space header once each comes back to the
 * front. An empty nickname is refused with a toast.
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

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.theshy.MySpaceActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	@Test
	public void showsPersonalDataAndANewNicknameReachesTheHeader() throws Exception {
		SpaceUser u = SpaceUser.vip();
		ActivityController<MySpaceActivity> space = Robolectric.buildActivity(MySpaceActivity.class).setup();
		click(space.get(), R.id.ll_user_data);
		ActivityController<PersonalCenterActivity> pc = follow(space.get(), PersonalCenterActivity.class);
		assertEquals(u.phone.substring(0, 3) + "****" + u.phone.substring(7), text(pc.get(), R.id.tv_mobile));
		assertEquals("VIP会员", text(pc.get(), R.id.tv_level));
		// The expected name is the character 王 followed by the last two digits of an 11-digit
		// phone.
		assertEquals("王" + u.phone.substring(9), text(pc.get(), R.id.tv_name));

		click(pc.get(), R.id.rl_nickname);
		ModifyNicknameActivity m = follow(pc.get(), ModifyNicknameActivity.class).get();
		type(m, R.id.et_nickname, "楼下的猫");
		click(m, R.id.bt_apply);
		TestServer.settle();
		assertEquals("修改成功", SpaceUi.success());
		assertEquals("楼下的猫", SpaceUser.api("s", "User/login", "phone", u.phone, "password", u.password)
				.getJSONObject("data").getString("nickname"));

		// The personal page picks up the new nickname on resume. My space goes through pause,
		// stop, restart and resume, as when a screen that covered it is closed.
		pc.pause().resume();
		assertEquals("楼下的猫", text(pc.get(), R.id.tv_nickname));
		space.pause().stop().restart().resume();
		assertEquals("楼下的猫", text(space.get(), R.id.tv_user_name));
	}

	@Test
	public void anEmptyNicknameIsRefused() throws Exception {
		SpaceUser.vip();
		ModifyNicknameActivity m = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();
		click(m, R.id.bt_apply);
		assertEquals("修改昵称不能为空", SpaceUi.toast());
	}
}

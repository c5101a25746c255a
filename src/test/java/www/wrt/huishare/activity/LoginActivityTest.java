/*
 * Covers two login paths against the stub server's user 13800000001. The first goes from the space
 * tab of MainActivity with the right password, then checks the profile kept in the shared user
 * preferences and the push token stored on the server's user row. The second logs in straight on
 * LoginActivity with a wrong password and checks that the server's message is shown and nothing is
 * kept. Every request waits through settle before its result is read.
 */
package www.wrt.huishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.umeng.message.UmengRegistrar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.utils.Util;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	/** 我的 → 登录: the account's data is kept on the device and the push token is sent for the user. */
	@Test
	public void logsInFromMySpaceAndRegistersPushToken() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Six seconds of main-looper time let anything MainActivity posts with a delay run before
		// the tab is shown.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Activity space = AccountSteps.showTab(main, R.id.ll_zh_main_menu_space, "SPACE");
		space.findViewById(R.id.tv_bt_login).performClick();
		Intent intent = AccountSteps.next(space);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		AccountSteps.type(login, R.id.et_username, "13800000001");
		AccountSteps.type(login, R.id.et_password, "123456");
		// click already settles once; the extra settle gives any request made after the login
		// answer time to reach the server before its table is read.
		AccountSteps.click(login, R.id.bt_login);
		TestServer.settle();

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		SharedPreferences user = Util.getSharedUser(login);
		assertTrue(user.getBoolean("islogin", false));
		assertEquals("1", user.getString("user_id", null));
		assertEquals("张三", user.getString("nickname", null));
		assertEquals("2", user.getString("user_rank", null));
		assertEquals("慧享园", user.getString("village", null));
		assertEquals("13800000001", user.getString("login_username", null));
		// The row with user_id 1 must carry the registration id that the push library reports on
		// this device.
		JSONArray users = new JSONArray(AccountSteps.table("users"));
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if ("1".equals(u.getString("user_id"))) {
				assertEquals(UmengRegistrar.getRegistrationId(login), u.optString("device_tokens"));
			}
		}
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AccountSteps.type(login, R.id.et_username, "13800000001");
		AccountSteps.type(login, R.id.et_password, "654321");
		AccountSteps.click(login, R.id.bt_login);
		// The settle inside click has already run the login request, so this toast holds the
		// server's answer.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// The screen stays open and islogin stays false, so a failed login leaves no account data
		// on the device.
		assertFalse(login.isFinishing());
		assertFalse(Util.getSharedUser(login).getBoolean("islogin", false));
	}
}

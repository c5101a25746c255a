/*
 * Covers sign-up end to end against the TestServer. A fresh phone number gets an SMS code, the
 * code is typed and checked, a password is set and the agreement accepted, and the profile and
 * community are filled in. After the flow, the test logs in through the api and reads server
 * tables to confirm the saved user, its device token and a cloud record for the phone. A second
 * test types a code that differs from the one sent and expects a refusal with no next screen.
 * codeSent holds the shared steps up to the code being sent and returns the still-open
 * verification screen.
 */
package www.wrt.huishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.umeng.message.UmengRegistrar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Registering: phone and SMS code, password, then personal data and community (RegisterActivity, RegistrationCompleteActivity). */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerificationActivityTest {

	/**
	 * Each test needs the server running before any screen is built, because the screens send
	 * requests during setup().
	 */
	@Before
	public void setUp() {
		TestServer.start();
	}

	/**
	 * Builds the verification screen, enters the phone number and taps get-code. It then confirms
	 * the dialog that appears with its positive button and waits for the reply. The success toast
	 * is asserted here, so every caller starts from a code that has been sent.
	 */
	private static PhoneVerificationActivity codeSent(String phone) throws Exception {
		PhoneVerificationActivity verify = Robolectric.buildActivity(PhoneVerificationActivity.class).setup().get();
		AccountSteps.type(verify, R.id.et_mobile, phone);
		verify.findViewById(R.id.bt_getcode).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.settle();
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
		return verify;
	}

	@Test
	public void registersNewUserWithCommunity() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The looper is advanced six seconds so the main screen's timed startup steps have run
		// before the space tab is shown.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Activity space = AccountSteps.showTab(main, R.id.ll_zh_main_menu_space, "SPACE");
		space.findViewById(R.id.tv_bt_reg).performClick();
		// Tapping register on the space tab must start PhoneVerificationActivity. Only the started
		// intent is checked, and a fresh verification screen is built by codeSent.
		assertEquals(PhoneVerificationActivity.class.getName(), AccountSteps.next(space).getComponent().getClassName());

		String phone = AccountSteps.newPhone();
		PhoneVerificationActivity verify = codeSent(phone);
		// lastCode reads the code the server recorded for this phone, so the test types the real
		// code.
		AccountSteps.type(verify, R.id.et_code, AccountSteps.lastCode(phone));
		AccountSteps.click(verify, R.id.bt_next);
		Intent next = AccountSteps.next(verify);
		// The phone number is carried to the password screen as the "mobile" extra.
		assertEquals(phone, next.getStringExtra("mobile"));

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		AccountSteps.type(register, R.id.et_password1, "abc123");
		AccountSteps.type(register, R.id.et_password2, "abc123");
		((CheckBox) register.findViewById(R.id.cb_user_agreement)).setChecked(true);
		AccountSteps.click(register, R.id.bt_register);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		next = AccountSteps.next(register);
		assertEquals(RegistrationCompleteActivity.class.getName(), next.getComponent().getClassName());
		// The new user's id, passed on to the completion screen, is kept so the server records can
		// be matched to it later.
		String userId = next.getStringExtra("user_id");

		RegistrationCompleteActivity complete = Robolectric.buildActivity(RegistrationCompleteActivity.class, next).setup().get();
		AccountSteps.type(complete, R.id.et_nickname, "小明");
		AccountSteps.type(complete, R.id.et_mobile, "xm@mail.example");
		AccountSteps.type(complete, R.id.et_username, "王小明");
		// Province, city, area and community are chosen one after another through the picker
		// helper, in the order the screen's cascade uses.
		AccountSteps.pick(complete, R.id.tv_provence, "广东省");
		AccountSteps.pick(complete, R.id.tv_city, "深圳市");
		AccountSteps.pick(complete, R.id.tv_area, "南山区");
		AccountSteps.pick(complete, R.id.tv_unit, "碧海花园");
		AccountSteps.type(complete, R.id.et_address, "3栋2单元501");
		AccountSteps.click(complete, R.id.bt_apply);
		// After apply, the looper is advanced two seconds so the delayed close runs before
		// isFinishing is checked.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(complete.isFinishing());

		// A fresh login with the new password proves the account exists. It also returns the saved
		// id, nickname and community.
		JSONObject user = AccountSteps.api("User/login", "phone", phone, "password", "abc123", "type", "1").getJSONObject("data");
		assertEquals(userId, user.getString("user_id"));
		assertEquals("小明", user.getString("nickname"));
		assertEquals("碧海花园", user.getString("village"));
		// Only the row whose user_id matches is checked. The device_tokens stored for it must
		// equal the push registration id the app reports.
		JSONArray users = new JSONArray(AccountSteps.table("users"));
		for (int i = 0; i < users.length(); i++) {
			if (userId.equals(users.getJSONObject(i).getString("user_id"))) {
				assertEquals(UmengRegistrar.getRegistrationId(register), users.getJSONObject(i).getString("device_tokens"));
			}
		}
		// This is a plain substring check on the raw table text for the phone as userName.
		assertTrue(AccountSteps.table("cloud").contains("\"userName\":\"" + phone + "\""));
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		String phone = AccountSteps.newPhone();
		PhoneVerificationActivity verify = codeSent(phone);
		String code = AccountSteps.lastCode(phone);
		// The test picks a six-digit code that cannot equal the one sent. If 111111 was sent it
		// types 222222, and otherwise it types 111111.
		AccountSteps.type(verify, R.id.et_code, code.equals("111111") ? "222222" : "111111");
		AccountSteps.click(verify, R.id.bt_next);
		assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
		// A refused code must start no activity and leave the screen open.
		assertNull(AccountSteps.next(verify));
		assertFalse(verify.isFinishing());
	}
}

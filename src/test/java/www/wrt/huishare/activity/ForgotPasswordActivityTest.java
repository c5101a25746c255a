/*
 * Registers a phone with an old password on the stub server and in its cloud table, then walks the
 * reset screens starting from the login screen. The code-sending dialog is confirmed, the SMS code
 * the server recorded is typed, and the new password is applied. Afterwards the server accepts
 * only the new password at login, and the cloud table holds the new password for that phone.
 */
package www.wrt.huishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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

/** Resetting a forgotten password by SMS code (ForgotPasswordActivity → SetNewPasswordActivity). */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void resetsPasswordWithSmsCode() throws Exception {
		String phone = AccountSteps.newPhone();
		AccountSteps.api("User/register", "phone", phone, "password", "old111", "type", "1");
		// Registering in this second place as well lets the last assertion find the phone with its
		// new password in the cloud table.
		AccountSteps.api("user/registerToWrt", "id", "1", "phone", phone, "password", "old111");

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forgot_password).performClick();
		Intent intent = AccountSteps.next(login);
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
		AccountSteps.type(forgot, R.id.et_mobile, phone);
		// bt_getcode opens a confirmation dialog; its positive button sends the request, and
		// settle then waits for the toast.
		forgot.findViewById(R.id.bt_getcode).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.settle();
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
		// lastCode reads by reflection the code the server issued for this phone, so no real
		// message is needed.
		AccountSteps.type(forgot, R.id.et_code, AccountSteps.lastCode(phone));
		AccountSteps.click(forgot, R.id.bt_submit);
		intent = AccountSteps.next(forgot);
		// The phone is passed on to SetNewPasswordActivity in the mobile extra of the next intent.
		assertEquals(phone, intent.getStringExtra("mobile"));

		SetNewPasswordActivity set = Robolectric.buildActivity(SetNewPasswordActivity.class, intent).setup().get();
		AccountSteps.type(set, R.id.et_new_password, "new222");
		AccountSteps.type(set, R.id.et_new_password2, "new222");
		AccountSteps.click(set, R.id.bt_apply);
		// The result is shown in the tv_str view of a dialog, not in a toast.
		TextView shown = (TextView) ShadowAlertDialog.getLatestDialog().getWindow().findViewById(R.id.tv_str);
		assertEquals("密码重置成功", shown.getText().toString());
		// The screen closes after a delay; two seconds of main-looper time let that step run.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(set.isFinishing());

		assertEquals(1, AccountSteps.api("User/login", "phone", phone, "password", "new222", "type", "1").getInt("success"));
		// A failed login with the old password shows that it was replaced, not merely joined by a
		// second one.
		assertEquals(0, AccountSteps.api("User/login", "phone", phone, "password", "old111", "type", "1").getInt("success"));
		assertTrue(AccountSteps.table("cloud").contains("\"userName\":\"" + phone + "\",\"password\":\"new222\""));
	}
}

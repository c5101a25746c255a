/*
 * Checks the two choices of the exit dialog opened from the account screen. Logging out must close
 * the dialog and start LoginActivity. It must also clear the login flag and the user id from the
 * user preferences, keep the phone number for the next login, and reset the cloud login flag.
 * Exiting must simply finish the activity.
 */
package www.wrt.huishare.theshy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.lansato.sip.config.CloudConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.AccountSteps;
import www.wrt.huishare.activity.LoginActivity;
import www.wrt.huishare.utils.Util;

/** 我的 → 退出: log out (back to the login screen, keeping the phone number) or exit the app. */
@RunWith(RobolectricTestRunner.class)
public class MySpaceActivityExitTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void logOutForgetsTheUser() throws Exception {
		String phone = AccountSteps.registerAndLogIn("abc123");
		MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		assertEquals(phone, AccountSteps.text(space, R.id.tv_user_mobile));
		// The cloud flag is set to true first, so the later assertFalse proves the logout cleared
		// it rather than it never having been set.
		CloudConfig.getCloudConfig().putBoolean(space, "key_logined_cloud", true);
		AccountSteps.click(space, R.id.ll_tc);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.getWindow().findViewById(R.id.rl_login).performClick();

		assertFalse(dialog.isShowing());
		assertEquals(LoginActivity.class.getName(), AccountSteps.next(space).getComponent().getClassName());
		SharedPreferences user = Util.getSharedUser(space);
		// The default is true, so a missing key would fail here; the flag has to be stored as
		// false.
		assertFalse(user.getBoolean("islogin", true));
		assertNull(user.getString("user_id", null));
		// The phone number survives the logout, so the login screen can offer it again.
		assertEquals(phone, user.getString("login_username", null));
		assertFalse(CloudConfig.getCloudConfig().getBoolean(space, "key_logined_cloud"));
	}

	@Test
	public void exitClosesTheApp() throws Exception {
		// No one logs in here, so exiting must work without a user.
		MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		AccountSteps.click(space, R.id.ll_tc);
		// The exit button lives in the dialog's own window, not in the activity's views.
		View exit = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.rl_exit);
		exit.performClick();
		assertTrue(space.isFinishing());
	}
}

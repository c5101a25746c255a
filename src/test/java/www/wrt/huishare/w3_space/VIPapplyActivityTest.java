/*
 * Drives the resident application end to end. A freshly registered, logged-in user opens
 * MySpaceActivity, taps the entry that needs verified status and confirms the prompt. The user
 * then fills in and submits the VIPapplyActivity form. The test checks the success dialog and the
 * move to LoginActivity after the delayed close. It then reads the account back through User/login
 * to see the new rank and details.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.AccountSteps;
import www.wrt.huishare.activity.LoginActivity;
import www.wrt.huishare.theshy.MySpaceActivity;

/** A logged-in user who is not yet a verified resident is asked to apply (System/step) and applies (member/vip). */
@RunWith(RobolectricTestRunner.class)
public class VIPapplyActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		// SpaceUi.closeAll removes every open screen's window, so a screen's own timer thread
		// stops laying out views while the next test starts.
		SpaceUi.closeAll();
	}

	@Test
	public void newUserAppliesForResidentStatus() throws Exception {
		// The password given here is the one used again by the final User/login call, so the two
		// must stay equal.
		String phone = AccountSteps.registerAndLogIn("abc123");
		MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		AccountSteps.click(space, R.id.ll_mdfb);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("请申请成为认证业主/现在申请？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the positive button posted, so the start of
		// VIPapplyActivity is recorded before AccountSteps.next reads it.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent intent = AccountSteps.next(space);
		assertEquals(VIPapplyActivity.class.getName(), intent.getComponent().getClassName());

		// Building from the captured intent hands the screen whatever extras MySpaceActivity put
		// on it.
		VIPapplyActivity apply = Robolectric.buildActivity(VIPapplyActivity.class, intent).setup().get();
		AccountSteps.type(apply, R.id.et_nickname, "阿华");
		AccountSteps.type(apply, R.id.et_mobile, "ah@mail.example");
		AccountSteps.type(apply, R.id.et_username, "陈华");
		AccountSteps.pick(apply, R.id.tv_provence, "广东省");
		AccountSteps.pick(apply, R.id.tv_city, "深圳市");
		AccountSteps.pick(apply, R.id.tv_area, "南山区");
		// The estate picked here is the village value checked on the account at the end.
		AccountSteps.pick(apply, R.id.tv_unit, "慧享园");
		AccountSteps.type(apply, R.id.et_addr, "5栋1单元302");
		AccountSteps.click(apply, R.id.bt_apply);
		// The success text sits in the dialog's own view tv_str, so it is looked up through the
		// dialog's window rather than android.R.id.message.
		TextView shown = (TextView) ShadowAlertDialog.getLatestDialog().getWindow().findViewById(R.id.tv_str);
		assertEquals("认证成功", shown.getText().toString());
		// Two seconds of main-looper time let the screen's delayed close run; without it neither
		// the LoginActivity start nor isFinishing would be seen yet.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(), AccountSteps.next(apply).getComponent().getClassName());
		assertTrue(apply.isFinishing());

		// Logging in again returns the account as the server now holds it: rank "2" is the
		// certified-owner rank, and true_name and village must match the form.
		JSONObject user = AccountSteps.api("User/login", "phone", phone, "password", "abc123", "type", "1").getJSONObject("data");
		assertEquals("2", user.getString("user_rank"));
		assertEquals("陈华", user.getString("true_name"));
		assertEquals("慧享园", user.getString("village"));
	}
}

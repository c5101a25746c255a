/*
 * Covers the account screen's header and personal-data entry. A VIP user sees the nickname made
 * from the phone number and the phone itself. Picking a picture from the gallery uploads it, and
 * the stored face path must match what the server returns at the next login. A registered member
 * who is not yet a certified owner gets an apply prompt instead of a new screen. SpaceUi.closeAll
 * runs after each test.
 */
package www.wrt.huishare.theshy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static www.wrt.huishare.w3_space.SpaceUi.click;
import static www.wrt.huishare.w3_space.SpaceUi.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w3_space.SpaceUi;
import www.wrt.huishare.w3_space.SpaceUser;

@RunWith(RobolectricTestRunner.class)
public class MySpaceActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	@Test
	public void headerShowsTheUserAndAPickedPictureBecomesTheAvatar() throws Exception {
		SpaceUser u = SpaceUser.vip();
		// Storage is marked mounted before setup, so the activity sees it from creation.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MySpaceActivity a = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		// For an 11-digit phone, substring(7) keeps the last four digits, so "13900001234" gives
		// "邻居1234".
		assertEquals("邻居" + u.phone.substring(7), text(a, R.id.tv_user_name));
		assertEquals(u.phone, text(a, R.id.tv_user_mobile));

		click(a, R.id.cover_user_photo);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_xc).performClick();
		// The recorded pick intent is handed back to receiveResult, so the result is routed to the
		// request that started it.
		Intent pick = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// A 200×200 red bitmap in the "data" extra serves as the picked picture.
		Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// This waits for the upload to finish before the stored face is read.
		TestServer.settle();

		String face = Util.getSharedUser(a).getString("face", "");
		// The default is "", so a missing face fails the check and shows the value in the message.
		assertTrue(face, face.contains("/Uploads/"));
		// A fresh API login confirms that the server stored the same face path the app saved
		// locally.
		assertEquals(face, SpaceUser.api("s", "User/login", "phone", u.phone, "password", u.password).getJSONObject("data").getString("face"));
	}

	@Test
	public void aPlainMemberIsAskedToApplyInsteadOfOpeningPersonalData() throws Exception {
		SpaceUser.registered();
		MySpaceActivity a = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		click(a, R.id.ll_user_data);
		// Pending requests are let finish before looking for the dialog.
		TestServer.settle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请申请成为认证业主/现在申请？", Shadows.shadowOf(d).getMessage().toString());
		// No activity may start; the apply prompt replaces the personal-data screen.
		assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
	}
}

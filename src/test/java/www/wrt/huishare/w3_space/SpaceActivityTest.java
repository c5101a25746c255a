/*
 * Tests the older my-space screen for a VIP user with one order. It covers the header, the order
 * counters, where each row leads, the card page's loss and unbind buttons, and the cart's edit
 * toggle. A plain member is sent to the VIP application from both the VIP row and the release row.
 * A photo picked from the album is uploaded, and its server address is saved as the user's face.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.theshy.ShoppingcartActivity;
import www.wrt.huishare.utils.Util;
import www.wrt.huishare.w2_home.Neighbour;

/** The old "my space" — header and order counters from member/index, its rows, the VIP card page and the cart. */
@RunWith(RobolectricTestRunner.class)
public class SpaceActivityTest {

	@Test
	public void showsTheUserAndTheirOrderCountsAndOpensTheRows() throws Exception {
		Neighbour me = Neighbour.loggedIn(true);
		// One order for product 1 makes the waiting-payment counter read 1 while the delivery
		// counter stays 0.
		me.order("1");
		SpaceActivity space = Robolectric.buildActivity(SpaceActivity.class).setup().get();
		TestServer.settle();
		assertEquals("邻居" + me.phone.substring(7), Neighbour.text(space, R.id.tv_user_name));
		assertEquals(me.phone, Neighbour.text(space, R.id.tv_user_mobile));
		assertEquals("会员等级： VIP", Neighbour.text(space, R.id.tv_membership_grade));
		assertEquals("¥0.00", Neighbour.text(space, R.id.tv_balance_of));
		assertEquals("1", Neighbour.text(space, R.id.tv_payment));
		assertEquals("0", Neighbour.text(space, R.id.tv_delivery));

		assertEquals(WaitingPaymentActivity.class, next(space, R.id.ll_payment));
		assertEquals(RechargeActivity.class, next(space, R.id.tv_top_up));
		assertEquals(ShoppingcartActivity.class, next(space, R.id.ll_me_shopcart));
		assertEquals(MyReleaseActivity.class, next(space, R.id.ll_me_release));
		// Every row is clicked on the same activity. next takes the started intent off the queue
		// each time, so each check sees only its own intent.
		assertEquals(VIPManagementActivity.class, next(space, R.id.ll_me_vip));

		VIPManagementActivity card = Robolectric.buildActivity(VIPManagementActivity.class).setup().get();
		card.findViewById(R.id.bt_loss).performClick();
		TestServer.settle();
		// With no card bound, reporting a loss only shows a toast, while unbinding opens the phone
		// change screen.
		assertEquals("您还没有绑定任何会员卡", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(ModifyPhoneActivity.class, next(card, R.id.bt_unbundling));

		ShoppingcartActivity cart = Robolectric.buildActivity(ShoppingcartActivity.class).setup().get();
		TestServer.settle();
		assertEquals(android.view.View.GONE, cart.findViewById(R.id.imageView).getVisibility());
		cart.findViewById(R.id.tv_edit).performClick();
		assertEquals("完成", Neighbour.text(cart, R.id.tv_edit));
	}

	@Test
	public void aPlainMemberIsSentToTheVipApplication() throws Exception {
		Neighbour.loggedIn(false);
		SpaceActivity space = Robolectric.buildActivity(SpaceActivity.class).setup().get();
		TestServer.settle();
		assertEquals("会员等级： 普通", Neighbour.text(space, R.id.tv_membership_grade));
		assertEquals(VIPapplyActivity.class, next(space, R.id.ll_me_vip));
		// For a plain member, the release row also leads to the VIP application instead of to my
		// releases.
		assertEquals(VIPapplyActivity.class, next(space, R.id.ll_me_release));
	}

	@Test
	public void aPhotoFromTheAlbumBecomesTheAvatar() throws Exception {
		// Marks external storage as mounted before the screen is built, so the avatar flow runs
		// with storage present.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Neighbour.loggedIn(true);
		SpaceActivity space = Robolectric.buildActivity(SpaceActivity.class).setup().get();
		TestServer.settle();
		space.findViewById(R.id.cover_user_photo).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.rl_xc).performClick();
		ShadowActivity.IntentForResult album = Shadows.shadowOf(space).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// The picked result carries a 200 by 200 bitmap under the data extra. The screen uploads
		// it once the result is delivered.
		Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		Shadows.shadowOf(space).receiveResult(album.intent, Activity.RESULT_OK, picked);
		TestServer.settle();
		String face = Util.getSharedUser(RuntimeEnvironment.getApplication()).getString("face", "");
		// The saved face must be an http address, and the same text must appear in the server's
		// users table.
		assertTrue(face, face.startsWith("http://"));
		assertTrue(stubserver.StubServer.table("users").contains(face));
	}

	/**
	 * Clicks a view, takes the next started intent, fails if none was started and returns the
	 * class that intent names.
	 */
	private static Class<?> next(Activity a, int row) throws Exception {
		a.findViewById(row).performClick();
		Intent started = Shadows.shadowOf(a).getNextStartedActivity();
		assertNotNull(started);
		return Class.forName(started.getComponent().getClassName());
	}
}

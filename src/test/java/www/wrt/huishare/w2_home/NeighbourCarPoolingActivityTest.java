/*
 * Covers the neighbour car-pool flow from the home screen as a logged-in resident. It opens the
 * list, picks the row holding one seeded car-pool and opens its detail. There it waits for the
 * picture to load, posts a reply that must show on screen and at the end of the server's son
 * array, then taps call and confirms a dialog that must start a call intent to the driver's
 * number.
 */
package www.wrt.huishare.w2_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.theshy.MyHomeActivity;
import www.wrt.huishare.theshy.Resident;

/** Neighbour car-pools from the home: the list, a car-pool, replying, calling the driver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NeighbourCarPoolingActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void replyToACarPoolAndCallTheDriver() throws Exception {
		Resident me = Resident.newLoggedIn();
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.rl_linlipinche).performClick();
		NeighbourCarPoolingActivity list = Resident.follow(home, NeighbourCarPoolingActivity.class);
		assertTrue(Resident.shows(list, "工作日早上去科技园"));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.new_action_lv)).getRefreshableView();
		int at = -1;
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (Resident.shows(rows.getChildAt(i), "工作日早上去科技园")) {
				// Unlike the neighbour-activity test, at holds the child index, not the adapter
				// position.
				at = i;
			}
		}
		// The adapter position is the first visible position plus at; the child index is passed as
		// the id.
		rows.performItemClick(rows.getChildAt(at), rows.getFirstVisiblePosition() + at, at);
		NeighbourCarSharingDetailActivity detail = Resident.follow(list, NeighbourCarSharingDetailActivity.class);
		assertTrue(Resident.shows(detail, "每天8:10从东门出发去科技园"));
		assertTrue(Resident.shows(detail, "人数限制：3人"));
		// the car-pool's picture (SmartImageView) is the server's 160 px image, not the 48 px loading placeholder
		ImageView picture = (ImageView) ((LinearLayout) detail.findViewById(R.id.ll_more_pic)).getChildAt(0).findViewById(R.id.image_title);
		// Settles at most 20 rounds while the bitmap width is not yet 160, then the assert reports
		// the last width; the cast assumes the drawable is a BitmapDrawable.
		for (int i = 0; i < 20 && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() != 160; i++) {
			Resident.settle();
		}
		assertEquals(160, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		String text = "明早带我一个" + me.phone.substring(7);
		((EditText) detail.findViewById(R.id.reply_content)).setText(text);
		detail.findViewById(R.id.ib_reply).performClick();
		Resident.settle();
		// The toast confirms the reply was accepted before the screen and server checks that
		// follow.
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Resident.shows(detail, text));
		// The last son entry is taken as the newest reply.
		JSONArray son = Resident.api("s", "pro/carInfo", "actionId", "1").getJSONObject("data").getJSONArray("son");
		assertEquals(text, son.getJSONObject(son.length() - 1).getString("content"));

		detail.findViewById(R.id.ll_callphone).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		// The dialog's text must contain the label and the driver's number on a new line.
		assertTrue(Resident.shows(call.getWindow().getDecorView(), "拨打电话\n13800000002"));
		call.findViewById(R.id.tv_update).performClick();
		Intent dial = Shadows.shadowOf(detail).getNextStartedActivity();
		// ACTION_CALL, not ACTION_DIAL, so the app places the call directly once the dialog is
		// confirmed.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());
	}
}

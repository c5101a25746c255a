/*
 * Covers the second-hand exchange flow as a logged-in resident. The first test publishes an item
 * with a picture through the issue form, finds it on the list, opens its detail, posts a reply and
 * changes the price through the same form. For the picture, the form starts a gallery pick and
 * then a crop whose output file the test writes itself. The second test answers an earlier reply
 * and checks both the stored pcontent and the quoted text shown under the new reply.
 */
package www.wrt.huishare.w2_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.theshy.MyHomeActivity;
import www.wrt.huishare.theshy.Resident;

/** Second-hand exchange from the home: publish with a picture, the list, the detail, replies, editing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class IdleExchangeActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
		// External storage is marked mounted before each test, so the picture flow below runs with
		// storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void publishReplyAndEditAnItem() throws Exception {
		Resident me = Resident.newLoggedIn();
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.rl_xianzhijiaohuan).performClick();
		Intent open = Shadows.shadowOf(home).getNextStartedActivity();
		// Built from the intent that home started, and kept as a controller so the list can later
		// be cycled through its lifecycle.
		ActivityController<IdleExchangeActivity> listController = Robolectric.buildActivity(IdleExchangeActivity.class, open).setup();
		IdleExchangeActivity list = listController.get();
		Resident.settle();
		assertTrue(Resident.shows(list, "九成新儿童自行车"));

		list.findViewById(R.id.bt_release).performClick();
		IdleExchangeIssuedActivity form = Resident.follow(list, IdleExchangeIssuedActivity.class);
		form.findViewById(R.id.bt_declare).performClick();
		// Declaring an empty form is refused on the title first; once title and content are set,
		// the next refusal is the price, which shows the checks run title before price.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		// The phone's tail from index 7 makes the title differ between users, so tapRow below
		// finds this item and not one published by an earlier run.
		String title = "婴儿推车" + me.phone.substring(7);
		((EditText) form.findViewById(R.id.et_title)).setText(title);
		((EditText) form.findViewById(R.id.et_content)).setText("可折叠，带雨罩。");
		form.findViewById(R.id.bt_declare).performClick();
		assertEquals("请输入交换价格", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_price)).setText("260");

		form.findViewById(R.id.iv_add_pictures).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_xc).performClick();
		Intent pick = Shadows.shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick is answered with a content Uri; the form reacts by starting the crop request
		// read next.
		Shadows.shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = Shadows.shadowOf(form).getNextStartedActivity();
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The file at the crop's EXTRA_OUTPUT path is written by the test as a 40 by 30 PNG, since
		// no crop screen runs here.
		try (FileOutputStream png = new FileOutputStream(new File(out.getPath()))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		// Returns OK with no data, so the form must take the picture from the output file; one
		// thumbnail in ll_add_pictures confirms it.
		Shadows.shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(1, ((LinearLayout) form.findViewById(R.id.ll_add_pictures)).getChildCount());
		form.findViewById(R.id.bt_declare).performClick();
		Resident.settle();
		// Moves the main looper three seconds ahead so any delayed work posted after publishing
		// has run before isFinishing is checked.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(form.isFinishing());

		// Replays the list's return to the foreground, so the new item can appear before tapRow
		// searches for it.
		listController.pause().stop().restart().start().resume();
		Resident.settle();
		Resident.tapRow(list, title, R.id.rl_good_item);
		IdleExchangeDetailsActivity detail = Resident.follow(list, IdleExchangeDetailsActivity.class);
		assertTrue(Resident.shows(detail, "可折叠，带雨罩。"));
		assertTrue(Resident.shows(detail, "￥260"));
		assertTrue(Resident.shows(detail, me.phone));
		// fetchId from the detail's intent ties the screen to the server record read next.
		String fetchId = detail.getIntent().getStringExtra("fetchId");
		JSONObject saved = Resident.api("s", "survey/fetchInfo", "fetchId", fetchId).getJSONObject("data");
		// more_pic must hold an uploaded path, which shows the picture reached the server and not
		// only the form.
		assertTrue(saved.getString("more_pic").contains("/Uploads/"));

		((EditText) detail.findViewById(R.id.et_reply)).setText("周末可以来看");
		detail.findViewById(R.id.ib_reply).performClick();
		Resident.settle();
		// Scrolled to the end because the new reply is expected last, and shows only matches views
		// that exist and are visible.
		Resident.scrollToEnd((ListView) detail.findViewById(R.id.listview_merchantall));
		assertTrue(Resident.shows(detail, "周末可以来看"));

		detail.findViewById(R.id.bt_modify).performClick();
		IdleExchangeIssuedActivity edit = Resident.follow(detail, IdleExchangeIssuedActivity.class);
		assertTrue(Resident.shows(edit, "修改信息交换"));
		EditText price = (EditText) edit.findViewById(R.id.et_price);
		// The stored whole price comes back into the edit form unchanged, as 260 and not as a
		// decimal.
		assertEquals("a whole price is filled in as it is", "260", price.getText().toString());
		price.setText("199");
		edit.findViewById(R.id.bt_declare).performClick();
		Resident.settle();
		// The edited price is read back from the server rather than from the screen.
		assertEquals("199", Resident.api("s", "survey/fetchInfo", "fetchId", fetchId).getJSONObject("data").getString("price"));
	}

	/** A reply to an earlier reply shows the reply it answers. */
	@Test
	public void answerAnEarlierReply() throws Exception {
		Resident me = Resident.newLoggedIn();
		// Built directly, without going through home, since this test starts at the list.
		IdleExchangeActivity list = Robolectric.buildActivity(IdleExchangeActivity.class).setup().get();
		Resident.settle();
		Resident.tapRow(list, "九成新儿童自行车", R.id.rl_good_item);
		IdleExchangeDetailsActivity detail = Resident.follow(list, IdleExchangeDetailsActivity.class);
		ListView replies = (ListView) detail.findViewById(R.id.listview_merchantall);
		Resident.scrollToEnd(replies);
		android.view.View row = Resident.find(detail.getWindow().getDecorView(), "还在吗？120可以吗？");
		// Climbs from the matched text to the nearest ancestor that holds the reply icon, which is
		// taken as that reply's row.
		while (row.findViewById(R.id.iv_details_reply) == null) {
			row = (android.view.View) row.getParent();
		}
		row.findViewById(R.id.iv_details_reply).performClick();
		String text = "可以，来提吧" + me.phone.substring(7);
		((EditText) detail.findViewById(R.id.et_reply)).setText(text);
		detail.findViewById(R.id.ib_reply).performClick();
		Resident.settle();
		Resident.scrollToEnd(replies);
		// Item 1 is read back; its son array is expected to end with the reply just sent.
		JSONArray son = Resident.api("s", "survey/fetchInfo", "fetchId", "1").getJSONObject("data").getJSONArray("son");
		JSONObject mine = son.getJSONObject(son.length() - 1);
		assertEquals(text, mine.getString("content"));
		assertEquals("还在吗？120可以吗？", mine.getString("pcontent"));
		android.view.View shown = Resident.find(detail.getWindow().getDecorView(), text);
		// The same climb finds the row of the new reply, which must contain the quoted earlier
		// reply.
		while (shown.findViewById(R.id.textView_title2) == null) {
			shown = (android.view.View) shown.getParent();
		}
		assertTrue(Resident.shows(shown.findViewById(R.id.textView_title2), "还在吗？120可以吗？"));
	}
}

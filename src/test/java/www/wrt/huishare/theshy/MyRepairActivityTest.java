/*
 * Walks property service requests from the home of a newly logged-in resident. The release screen
 * hosts its form as a child activity reached through getLocalActivityManager, which is why the
 * config registers ShadowLocalActivityManager. The main test files a repair with a picture and
 * finds it through the pro/property API. It then opens the detail, replies, reopens the repair
 * list, and long-presses the row to delete it, checking both the screen and the server. The other
 * two tests check that a repair application stores its typed address, and that advice hides the
 * address field and is saved with type 2.
 */
package www.wrt.huishare.theshy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.w2_home.MaintenanceDetailsActivity;
import www.wrt.huishare.w2_home.PropertyServicesActivity;
import www.wrt.huishare.w2_home.PropertyServicesReleaseActivity;

/** Property service requests from the home: new repair request with a picture, the lists, detail, reply, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowLocalActivityManager.class)
public class MyRepairActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void reportRepairThenReplyAndDelete() throws Exception {
		Resident me = Resident.newLoggedIn();
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.rl_baoxiu).performClick();
		MyRepairActivity repairs = Resident.follow(home, MyRepairActivity.class);
		assertTrue(Resident.shows(repairs, "暂无记录"));

		repairs.findViewById(R.id.bt_release).performClick();
		PropertyServicesReleaseActivity release = Resident.follow(repairs, PropertyServicesReleaseActivity.class);
		Activity form = release.getLocalActivityManager().getCurrentActivity();
		form.findViewById(R.id.bt_declare).performClick();
		// Submitting an empty form is refused with the enter-a-title toast.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

		// The tail of the phone from index 7 keeps titles apart between residents; a phone of
		// 13800000001 gives 0001.
		String title = "卫生间漏水" + me.phone.substring(7);
		((EditText) form.findViewById(R.id.et_title)).setText(title);
		((EditText) form.findViewById(R.id.et_content)).setText("卫生间天花板渗水，请派人查看。");
		form.findViewById(R.id.iv_add_pictures).performClick();
		// rl_xc in the picture dialog starts the picker, and the started intent is answered below.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_xc).performClick();
		Intent pick = Shadows.shadowOf(form).getNextStartedActivity();
		// The result carries a 40 by 30 bitmap under the data extra; after it, exactly one picture
		// view must be in ll_add_pictures.
		Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		Shadows.shadowOf(form).receiveResult(pick, Activity.RESULT_OK, picked);
		assertEquals(1, ((LinearLayout) form.findViewById(R.id.ll_add_pictures)).getChildCount());
		form.findViewById(R.id.bt_declare).performClick();
		Resident.settle();
		// Idling the main looper three seconds lets the form's delayed work after submitting run,
		// including starting the services list.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

		// Type 0 lists the resident's requests; a new resident must have exactly the one just
		// filed.
		JSONArray mine = Resident.api("s", "pro/property", "userId", me.userId, "type", "0").getJSONArray("data");
		assertEquals(1, mine.length());
		JSONObject saved = mine.getJSONObject(0);
		assertEquals(title, saved.getString("title"));
		// The stored picture path must point under /Uploads/, showing the image went up with the
		// request.
		assertTrue(saved.getString("pic").contains("/Uploads/"));

		// The services list is started by the form itself, so it is followed from the form rather
		// than from the release screen.
		PropertyServicesActivity services = Resident.follow(form, PropertyServicesActivity.class);
		assertTrue(Resident.shows(services, title));
		Resident.tapRow(services, title, R.id.ll_title);
		MaintenanceDetailsActivity detail = Resident.follow(services, MaintenanceDetailsActivity.class);
		assertTrue(Resident.shows(detail, "卫生间天花板渗水"));
		((EditText) detail.findViewById(R.id.et_reply)).setText("今天在家，随时可以上门");
		detail.findViewById(R.id.ib_reply).performClick();
		Resident.settle();
		assertTrue(Resident.shows(detail, "今天在家，随时可以上门"));

		// A fresh list is built so it loads the reply count from the server, which must now be
		// one.
		MyRepairActivity again = Robolectric.buildActivity(MyRepairActivity.class).setup().get();
		Resident.settle();
		assertTrue(Resident.shows(again, "1 回复"));
		android.view.View row = Resident.find(again.getWindow().getDecorView(), title);
		// Climbs from the title's text view up to the ancestor with id ll_title, the row that
		// takes the long press.
		while (row.getId() != R.id.ll_title) {
			row = (android.view.View) row.getParent();
		}
		row.performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除这条物管信息吗？", Shadows.shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Resident.settle();
		assertFalse(Resident.shows(again, title));
		// The delete must reach the server, leaving no requests of type 0.
		assertEquals(0, Resident.api("s", "pro/property", "userId", me.userId, "type", "0").getJSONArray("data").length());
	}

	/** A repair application sends the address typed into its form. */
	@Test
	public void repairApplicationSendsItsAddress() throws Exception {
		Resident me = Resident.newLoggedIn();
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.rl_baoxiu).performClick();
		MyRepairActivity repairs = Resident.follow(home, MyRepairActivity.class);
		repairs.findViewById(R.id.bt_release).performClick();
		PropertyServicesReleaseActivity release = Resident.follow(repairs, PropertyServicesReleaseActivity.class);
		// rl_weixiushenqing switches the release screen to the repair application form before the
		// current child activity is read.
		release.findViewById(R.id.rl_weixiushenqing).performClick();
		Activity form = release.getLocalActivityManager().getCurrentActivity();
		((EditText) form.findViewById(R.id.et_title)).setText("换门锁" + me.phone.substring(7));
		((EditText) form.findViewById(R.id.et_content)).setText("入户门锁芯损坏。");
		((EditText) form.findViewById(R.id.et_address)).setText("3栋1单元301");
		form.findViewById(R.id.bt_declare).performClick();
		Resident.settle();
		// Type 1 holds repair applications; the first entry is the one just submitted.
		JSONObject saved = Resident.api("s", "pro/property", "userId", me.userId, "type", "1").getJSONArray("data").getJSONObject(0);
		assertEquals("3栋1单元301", saved.getString("address"));
	}

	/** Advice goes without an address and shows under the complaint/advice tab and in the resident's advice list. */
	@Test
	public void adviceFromHome() throws Exception {
		Resident me = Resident.newLoggedIn();
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.rl_jianyi).performClick();
		MyAdviceActivity advice = Resident.follow(home, MyAdviceActivity.class);
		advice.findViewById(R.id.bt_release).performClick();
		PropertyServicesReleaseActivity release = Resident.follow(advice, PropertyServicesReleaseActivity.class);
		assertTrue(Resident.shows(release, "建议发布"));
		Activity form = release.getLocalActivityManager().getCurrentActivity();
		// The advice form hides the address field, so no address can be typed.
		assertFalse(form.findViewById(R.id.et_address).isShown());
		String title = "垃圾分类建议" + me.phone.substring(7);
		((EditText) form.findViewById(R.id.et_title)).setText(title);
		((EditText) form.findViewById(R.id.et_content)).setText("建议每栋楼下增设分类垃圾桶。");
		form.findViewById(R.id.bt_declare).performClick();
		Resident.settle();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		PropertyServicesActivity services = Resident.follow(form, PropertyServicesActivity.class);
		assertTrue(Resident.shows(services, title));
		// Advice is stored with type 2 on the server.
		assertEquals("2", Resident.api("s", "pro/property", "userId", me.userId, "type", "2").getJSONArray("data")
				.getJSONObject(0).getString("type"));
		// A fresh advice list is built so it loads from the server and must include the new title.
		MyAdviceActivity list = Robolectric.buildActivity(MyAdviceActivity.class).setup().get();
		Resident.settle();
		assertTrue(Resident.shows(list, title));
	}
}

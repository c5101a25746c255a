/*
 * Checks reviewing a bought item from the order history. The first test makes a VIP user, orders
 * and pays a life order, then goes from the order row through the waiting-review list to the
 * review form. It adds a picture, sets a rating and text, and submits; then it checks the stored
 * comment row, the order's new state and the MainActivity start that follows. The second test
 * opens the form directly and checks that too short a review is refused.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static www.wrt.huishare.w3_space.SpaceUi.click;
import static www.wrt.huishare.w3_space.SpaceUi.follow;
import static www.wrt.huishare.w3_space.SpaceUi.row;
import static www.wrt.huishare.w3_space.SpaceUi.text;
import static www.wrt.huishare.w3_space.SpaceUi.type;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class EvaluationGoodsActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	@Test
	public void aReviewWithAPhotoIsStoredWithItsOrder() throws Exception {
		SpaceUser u = SpaceUser.vip();
		String number = u.lifeOrder(1);
		// The order is paid first; only a paid order shows the review button checked below.
		StubServer.payOrder(number);
		// oid is taken from the orders table because comments are looked up by order_id later.
		String oid = SpaceUser.row("orders", "number", number).getString("oid");
		HistoricalRrecordActivity h = HistoricalRrecordActivityTest.open();
		ListView list = (ListView) h.findViewById(R.id.listview_merchantall);
		View order = row(list, 0);
		assertEquals("评论领积分", text(order, R.id.is_pay));
		order.findViewById(R.id.is_pay).performClick();
		WaitingEvaluationGoodsListActivity goods = follow(h, WaitingEvaluationGoodsListActivity.class).get();
		View good = row((ListView) goods.findViewById(R.id.listview_merchantall), 0);
		assertEquals("双人火锅套餐", text(good, R.id.name_good));
		good.findViewById(R.id.bt_evaluation).performClick();
		EvaluationGoodsActivity e = follow(goods, EvaluationGoodsActivity.class).get();
		assertEquals("双人火锅套餐", text(e, R.id.tv_name_good));

		// Storage is marked mounted here, just before the picture flow, because this test class
		// does not do it in setUp.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(e, R.id.iv_add_pictures);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_xc).performClick();
		// Takes the intent started for result, so it can be answered with receiveResult.
		Intent pick = Shadows.shadowOf(e).getNextStartedActivityForResult().intent;
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		// Answers with the Bitmap in the data extra rather than a Uri, and one thumbnail must
		// appear.
		Shadows.shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertEquals(1, ((LinearLayout) e.findViewById(R.id.ll_add_pictures)).getChildCount());
		((RatingBar) e.findViewById(R.id.ratingBar)).setRating(4);
		type(e, R.id.et_content, "锅底很香，肉也新鲜，下次还来。");
		click(e, R.id.bt_submit);
		TestServer.settle();
		assertEquals("评价成功", SpaceUi.success());

		JSONObject review = SpaceUser.row("comments", "order_id", oid);
		assertEquals("1", review.getString("goodid"));
		// Rating 4 is stored as the float text 4.0.
		assertEquals("4.0", review.getString("star"));
		assertEquals("锅底很香，肉也新鲜，下次还来。", review.getString("content"));
		assertEquals(u.phone, review.getString("user_name"));
		// The pics value is also the assert message, so a failure shows what was stored.
		assertTrue(review.getString("pics"), review.getString("pics").contains("/Uploads/"));
		// After the review the order's statue must be 7.
		assertEquals("7", SpaceUser.row("orders", "number", number).getString("statue"));
		SpaceUi.later(1);
		// The MainActivity start happens only after SpaceUi.later(1), and its action extra must be
		// 3.
		assertEquals(3, SpaceUi.started(e, MainActivity.class).getIntExtra("action", 0));
	}

	@Test
	public void aReviewShorterThanTenCharactersIsRefused() throws Exception {
		SpaceUser.vip();
		// The extras goodid, goodname, orderId and cate are what the form is given when opened
		// from the goods list.
		EvaluationGoodsActivity e = Robolectric.buildActivity(EvaluationGoodsActivity.class,
				new Intent().putExtra("goodid", "1").putExtra("goodname", "双人火锅套餐").putExtra("orderId", "1").putExtra("cate", "0")).setup().get();
		// A three-character text, below the ten-character minimum named in the refusal.
		type(e, R.id.et_content, "还不错");
		click(e, R.id.bt_submit);
		assertEquals("你输入评论内容的长度小于10，请重新输入...", SpaceUi.toast());
	}
}

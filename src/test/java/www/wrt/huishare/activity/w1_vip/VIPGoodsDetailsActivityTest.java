/*
 * Opens the detail screen for good "1" with a fresh user logged in. It checks the name, price,
 * contacts, review count and the first review against the server data. Taps then open the photo
 * viewer, add a favourite (a second tap is refused), add the good to the server cart, and buy it
 * now. Buying raises the on-screen cart count to 1 and starts the shopping-cart screen for store
 * "1". A separate test runs the review parser directly, because the screen never displays a
 * review's picture.
 */
package www.wrt.huishare.activity.w1_vip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.children.ShoppingAartActivity;
import www.wrt.huishare.imageswitcher.ImageShowActivity;
import www.wrt.huishare.theshy.CommentsContentBean;
import www.wrt.huishare.theshy.CommentsContentParse;

/** A good's detail with its review; favourite it, add it to the server cart, buy it now (local cart). */
@RunWith(RobolectricTestRunner.class)
public class VIPGoodsDetailsActivityTest {
	/**
	 * The logged-in user's id, used to read that user's favourites and cart from the api.
	 */
	private String userId;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		userId = VipShop.newUser();
	}

	private static String text(VIPGoodsDetailsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsGoodAndReviewThenFavouritesAddsToCartAndBuys() throws Exception {
		// The good is chosen only by the "goodid" extra.
		VIPGoodsDetailsActivity detail = Robolectric.buildActivity(VIPGoodsDetailsActivity.class,
				new Intent().putExtra("goodid", "1")).setup().get();
		TestServer.settle();
		assertEquals("赣南脐橙5斤装", text(detail, R.id.tv_name));
		assertEquals("39.90", text(detail, R.id.tv_price));
		assertEquals("10001", text(detail, R.id.tv_qq));
		assertEquals("400-800-0001", text(detail, R.id.tv_phone));
		// The review count is shown in brackets.
		assertEquals("(1)", text(detail, R.id.tv_comments));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_comments_content_01).getVisibility());
		assertEquals("李四", text(detail, R.id.tv_comments_username1));
		assertEquals("2016-05-05", text(detail, R.id.tv_comments_date1));
		assertEquals("很甜，孩子很喜欢。", text(detail, R.id.tv_comments_content1));

		detail.findViewById(R.id.image_goods).performClick();
		Intent photos = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageShowActivity.class.getName(), photos.getComponent().getClassName());
		// The photo viewer receives the good's images as the "infos" string list, and this good
		// has exactly one.
		assertEquals("[http://203.0.113.10/img/vip1.png]", photos.getStringArrayListExtra("infos").toString());

		detail.findViewById(R.id.image_collection).performClick();
		TestServer.settle();
		JSONObject favourites = VipShop.api("s=vip/commentList&version=1&page=1&pageSize=10&userId=" + userId);
		// The favourites list from the api must now start with this good.
		assertEquals("1", favourites.getJSONObject("data").getJSONArray("vip").getJSONObject(0).getString("goodid"));
		detail.findViewById(R.id.image_collection).performClick();
		TestServer.settle();
		// A second tap on the same good is refused with the already-favourited toast, so no
		// duplicate is added.
		assertEquals("您已收藏过", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.rl_add_cart).performClick();
		TestServer.settle();
		// Add-to-cart writes to the server cart, which is read back for this user.
		JSONObject cart = VipShop.api("s=car/getCarList&userId=" + userId);
		assertEquals("1", cart.getJSONArray("data").getJSONObject(0).getString("goods_id"));

		detail.findViewById(R.id.rl_to_buy).performClick();
		// wait settles requests and advances 1600 ms so the timed buy-now step has run before the
		// count and the started screen are read.
		VipShop.wait(1600);
		assertEquals("1", text(detail, R.id.tv_shoppin_count));
		Intent next = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(ShoppingAartActivity.class.getName(), next.getComponent().getClassName());
		// The cart screen gets the good's store as the "storeid" extra.
		assertEquals("1", next.getStringExtra("storeid"));
	}

	@Test
	public void aReviewKeepsItsPicture() {
		// the screen shows no review picture, so the reviews reply is parsed as the screen parses it
		ArrayList<CommentsContentBean> reviews = new CommentsContentParse().getCommentsContents(
				"[{\"user_name\":\"李四\",\"pic\":\"http://203.0.113.10/img/p.png\"},{\"user_name\":\"王五\",\"pic\":\"\"}]");
		assertEquals("http://203.0.113.10/img/p.png", reviews.get(0).getContentImage());
		// A review with an empty pic gets the placeholder "NoImage" in place of an empty image
		// value.
		assertEquals("NoImage", reviews.get(1).getContentImage());
	}
}

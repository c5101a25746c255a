/*
 * Opens the detail of group-buy good 1 and checks it against a Shop/goodinfo reply fetched
 * directly, so the expected values come from the server's data rather than fixed strings. It then
 * makes the good a favourite and confirms both the success dialog and a matching row in the
 * collects table. Last it opens the review list, whose row count must equal the comm array's
 * length.
 */
package www.wrt.huishare.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static www.wrt.huishare.children.GuideSteps.text;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** A group-buy good's detail shows the good, its shop and first review, lists all reviews, and can be made a favourite. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void showsGoodReviewsAndFavouritesIt() throws Exception {
		// newUser logs the user in, so the favourite click is recorded under this user id.
		String user = GuideSteps.newUser();
		JSONObject info = GuideSteps.api("s", "Shop/goodinfo", "goodid", "1");
		JSONObject good = info.getJSONObject("good");
		GoodsDetailsActivity d = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("lgid", "1")).setup().get();
		TestServer.settle();
		assertEquals(good.getString("lgname"), text(d, R.id.tv_lgname));
		// The price is shown with a ￥ prefix in front of the raw price field.
		assertEquals("￥" + good.getString("price"), text(d, R.id.tv_price));
		assertEquals(info.getJSONObject("shop").getString("name"), text(d, R.id.tv_good_name));
		assertEquals(info.getJSONArray("comm").getJSONObject(0).getString("content"), text(d, R.id.tv_comments_content1));

		d.findViewById(R.id.ib_collection).performClick();
		TestServer.settle();
		assertEquals("恭喜！收藏成功！", GuideSteps.success());
		assertTrue(hasFavourite(user, "1"));

		d.findViewById(R.id.tv_comments).performClick();
		CommentsActivity c = GuideSteps.follow(d, CommentsActivity.class).get();
		ListView lv = (ListView) c.findViewById(R.id.listview_merchantall);
		assertEquals(info.getJSONArray("comm").length(), lv.getAdapter().getCount());
	}

	/**
	 * Scans every collects row for one with this user, kind life and ref equal to the good id.
	 * optString returns an empty string for a missing field, so rows lacking a field never match.
	 */
	private static boolean hasFavourite(String user, String good) throws Exception {
		JSONArray rows = new JSONArray(StubServer.table("collects"));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			if (user.equals(o.optString("user_id")) && "life".equals(o.optString("kind")) && good.equals(o.optString("ref"))) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Opens merchant 1 and checks its name, address and first good against the Shop/shopinfo reply. It
 * then makes the merchant a favourite, confirmed by the success dialog and a shop row in the
 * collects table. Last it opens the full goods list, whose row count must equal the goods array's
 * length.
 */
package www.wrt.huishare.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

/** A merchant's detail shows its info and goods, can be made a favourite, and lists all its goods. */
@RunWith(RobolectricTestRunner.class)
public class MerchantDetailActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void showsMerchantFavouritesItAndListsMoreGoods() throws Exception {
		String user = GuideSteps.newUser();
		JSONObject shop = GuideSteps.api("s", "Shop/shopinfo", "shopid", "1");
		JSONObject first = shop.getJSONArray("goods").getJSONObject(0);
		MerchantDetailActivity m = Robolectric.buildActivity(MerchantDetailActivity.class,
				new Intent().putExtra("merchantid", "1")).setup().get();
		TestServer.settle();
		// The shop name is asserted as a literal, while the address and goods come from the API
		// reply.
		assertEquals("老码头火锅", text(m, R.id.tv_name_merchant));
		assertEquals(shop.getJSONObject("shopinfo").getString("address"), text(m, R.id.tv_address_merchant));
		assertEquals(first.getString("lgname"), text(m, R.id.tv_store_name_1));
		assertEquals("￥" + first.getString("price"), text(m, R.id.tv_store_price_1));

		m.findViewById(R.id.ib_collection).performClick();
		TestServer.settle();
		assertEquals("恭喜！收藏成功！", GuideSteps.success());
		assertNotNull(favourite(user));

		m.findViewById(R.id.tv_goods_more).performClick();
		GoodsListActivity list = GuideSteps.follow(m, GoodsListActivity.class).get();
		ListView lv = (ListView) list.findViewById(R.id.listview_merchantall);
		assertEquals(shop.getJSONArray("goods").length(), lv.getAdapter().getCount());
	}

	/**
	 * Returns the first collects row of this user with kind shop, or null. It does not check which
	 * shop, so any shop favourite of the user passes.
	 */
	private static JSONObject favourite(String user) throws Exception {
		JSONArray rows = new JSONArray(StubServer.table("collects"));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			if (user.equals(o.optString("user_id")) && "shop".equals(o.optString("kind"))) {
				return o;
			}
		}
		return null;
	}
}

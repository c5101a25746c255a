/*
 * Tests the favourites screen opened from my space. It has three tabs (shops, life-service goods
 * and VIP goods) that share one list view. One favourite of each kind is added up front through
 * the APIs, and each tab is then checked for its single row. The shop and VIP-good favourites are
 * removed with the row's button, and the test confirms the server's collects table no longer holds
 * that kind. The goods and VIP-good rows open their detail pages with the item id.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static www.wrt.huishare.w3_space.SpaceUi.click;
import static www.wrt.huishare.w3_space.SpaceUi.follow;
import static www.wrt.huishare.w3_space.SpaceUi.items;
import static www.wrt.huishare.w3_space.SpaceUi.row;
import static www.wrt.huishare.w3_space.SpaceUi.text;

import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.children.GoodsDetailsActivity;
import www.wrt.huishare.theshy.MySpaceActivity;
import www.wrt.huishare.activity.w1_vip.VIPGoodsDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	@Test
	public void favouritesShowInTheirTabsOpenAndCanBeRemoved() throws Exception {
		SpaceUser u = SpaceUser.vip();
		SpaceUser.api("s", "Collect/addshop", "userid", u.id, "shopid", "1");
		SpaceUser.api("s", "Collect/addgood", "userid", u.id, "goodid", "2");
		// This call creates the VIP-goods favourite for good 3, which the third tab shows later.
		SpaceUser.api("s", "vip/comment", "userId", u.id, "goodId", "3");
		MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		click(space, R.id.ll_me_collection);
		MyCollectionActivity c = follow(space, MyCollectionActivity.class).get();
		TestServer.settle();

		ListView shops = (ListView) c.findViewById(R.id.listview_merchantall);
		assertEquals(1, items(shops));
		View shop = row(shops, 0);
		assertEquals("老码头火锅", text(shop, R.id.name_merchant));
		assertEquals("火锅", text(shop, R.id.type_merchant));
		shop.findViewById(R.id.sold_good).performClick();
		TestServer.settle();
		assertEquals("已取消收藏", SpaceUi.success());
		assertEquals(0, items(shops));
		assertNull(favourite(u, "shop"));

		click(c, R.id.rl_shenghuosping);
		TestServer.settle();
		// The list view is looked up again after each tab click because every tab uses the same
		// listview_merchantall id.
		ListView goods = (ListView) c.findViewById(R.id.listview_merchantall);
		assertEquals(1, items(goods));
		View good = row(goods, 0);
		String name = SpaceUser.row("goods", "lgid", "2").getString("lgname");
		assertEquals(name, text(good, R.id.name_good));
		good.performClick();
		// Only the shop and VIP favourites are removed. The goods row is just opened, and the
		// check is that the started intent carries lgid 2.
		assertEquals("2", SpaceUi.started(c, GoodsDetailsActivity.class).getStringExtra("lgid"));

		click(c, R.id.rl_vipdingdan);
		TestServer.settle();
		ListView vip = (ListView) c.findViewById(R.id.listview_merchantall);
		assertEquals(1, items(vip));
		View vipGood = row(vip, 0);
		assertEquals(SpaceUser.row("vipGoods", "goods_id", "3").getString("goods_name"), text(vipGood, R.id.name_good));
		vipGood.performClick();
		assertEquals("3", SpaceUi.started(c, VIPGoodsDetailsActivity.class).getStringExtra("goodid"));
		vipGood.findViewById(R.id.sold_good).performClick();
		TestServer.settle();
		assertEquals(0, items(vip));
		assertNull(favourite(u, "vip"));
	}

	/**
	 * Scans the collects table dump for the first row whose user_id and kind both match. It
	 * returns null when none does, which is how the test proves a favourite was removed on the
	 * server.
	 */
	private static JSONObject favourite(SpaceUser u, String kind) throws Exception {
		JSONArray rows = new JSONArray(StubServer.table("collects"));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			if (u.id.equals(o.optString("user_id")) && kind.equals(o.optString("kind"))) {
				return o;
			}
		}
		return null;
	}
}

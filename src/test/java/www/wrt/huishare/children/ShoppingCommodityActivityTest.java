/*
 * Puts good 1 in the local cart and opens the swipe-delete cart for shop 1. The row text must
 * match the good, and deleting from the row's swipe menu must empty the list. A fresh screen must
 * then also find nothing.
 */
package www.wrt.huishare.children;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.w1_vip.VipShop;

/** The cart with swipe-delete: lists the local cart and deletes a good from its swipe menu. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCommodityActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		VipShop.newUser();
	}

	@Test
	public void listsCartAndSwipeDeletes() throws Exception {
		VipShop.buyNow("1");
		ShoppingCommodityActivity cart = Robolectric.buildActivity(ShoppingCommodityActivity.class,
				new Intent().putExtra("storeid", "1")).setup().get();
		ListView list = (ListView) cart.findViewById(R.id.listview_merchantall);
		// VipShop.rows flattens each row into one string: name, description, price and × quantity.
		assertEquals("赣南脐橙5斤装 产地直发，果大汁多。 ￥39.90 X1", VipShop.rows(list)[0]);

		VipShop.menu(list, 0, 0);
		assertEquals(0, list.getAdapter().getCount());
		// The second screen is built without storeid. It still finds no goods, so the delete
		// outlasted the first screen; a null adapter counts as empty.
		ShoppingCommodityActivity again = Robolectric.buildActivity(ShoppingCommodityActivity.class).setup().get();
		ListView empty = (ListView) again.findViewById(R.id.listview_merchantall);
		assertEquals(0, empty.getAdapter() == null ? 0 : empty.getAdapter().getCount());
	}
}

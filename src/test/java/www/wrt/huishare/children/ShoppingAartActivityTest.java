/*
 * Exercises the local cart screen filled by VipShop.buyNow. The tests check the row and total for
 * one good, counting up and passing the amount to check-out, deleting down to an empty cart that
 * refuses settlement, and keeping a changed quantity when a row view is rebound.
 */
package www.wrt.huishare.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.w1_vip.VipShop;
import www.wrt.huishare.activity.w1_vip.VipTosnapupActivity;

/** The local cart shows the good bought now with its total, counts it up, and goes to check-out; an emptied cart does not. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingAartActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		VipShop.newUser();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void cartShowsGoodAndTotalCountsUpAndChecksOut() throws Exception {
		ShoppingAartActivity cart = VipShop.buyNow("2");
		ListView list = (ListView) cart.findViewById(R.id.listview_merchantall);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		View row = VipShop.row(list, 0);
		assertEquals("东北大米10kg", text(row, R.id.name_good));
		assertEquals("￥89.00", text(row, R.id.tv_price));
		assertEquals("1", text(row, R.id.tv_number));
		assertNotNull(((ImageView) row.findViewById(R.id.image_good)).getDrawable());
		// The first total reads 89.0元 with one decimal, but after counting up it reads 178.00元;
		// each string is asserted exactly as shown.
		assertEquals("89.0元", text(cart.getWindow().getDecorView(), R.id.tv_settlement));

		// One tap of bt_add: the quantity goes from 1 to 2, and 2 × 89.00 = 178.00.
		row.findViewById(R.id.bt_add).performClick();
		assertEquals("2", text(row, R.id.tv_number));
		assertEquals("178.00元", text(cart.getWindow().getDecorView(), R.id.tv_settlement));

		cart.findViewById(R.id.bt_settlement).performClick();
		VipTosnapupActivity checkout = VipShop.follow(cart, VipTosnapupActivity.class);
		// Check-out receives shop id 1 as storeid and shows the doubled amount, 178.00.
		assertEquals("1", checkout.getIntent().getStringExtra("storeid"));
		assertEquals("共1件", text(checkout.getWindow().getDecorView(), R.id.tv_number));
		assertEquals("￥178.00", text(checkout.getWindow().getDecorView(), R.id.tv_amount));
	}

	@Test
	public void emptiedCartDoesNotCheckOut() throws Exception {
		ShoppingAartActivity cart = VipShop.buyNow("3");
		ListView list = (ListView) cart.findViewById(R.id.listview_merchantall);
		VipShop.row(list, 0).findViewById(R.id.tv_delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// Deleting the only row leaves 0 rows and a 0.00元 total.
		assertEquals("0.00元", text(cart.getWindow().getDecorView(), R.id.tv_settlement));

		cart.findViewById(R.id.bt_settlement).performClick();
		assertEquals("购物车中没有商品", ShadowToast.getTextOfLatestToast());
		// Settlement on an empty cart shows a toast and finishes the cart screen instead of
		// starting check-out.
		assertTrue(cart.isFinishing());
	}

	@Test
	public void addedQuantitySurvivesRebindAndDelete() throws Exception {
		ShoppingAartActivity cart = VipShop.buyNow("2");
		ListView list = (ListView) cart.findViewById(R.id.listview_merchantall);
		View row = VipShop.row(list, 0);
		row.findViewById(R.id.bt_add).performClick();
		// Passing the old row as convertView mimics recycling. The quantity must come from the
		// adapter's data, not the old view, and a delete after the rebind must still bring the
		// total to 0.00元.
		View again = list.getAdapter().getView(0, row, list); // the row scrolls away and back
		assertEquals("2", text(again, R.id.tv_number));
		again.findViewById(R.id.tv_delete).performClick();
		assertEquals("0.00元", text(cart.getWindow().getDecorView(), R.id.tv_settlement));
	}
}

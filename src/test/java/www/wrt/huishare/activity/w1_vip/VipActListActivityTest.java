/*
 * Builds the shop home with the server running, taps its flash-sale block and follows the sale
 * screen it starts. The test checks that the countdown shows a day unit and that the rows carry
 * name, sale price, old price and discount. Tapping row 2 must open that good's detail with type
 * "1".
 */
package www.wrt.huishare.activity.w1_vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** The flash sale opened from the shop home lists its goods with sale price, old price and discount. */
@RunWith(RobolectricTestRunner.class)
public class VipActListActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void saleListsItsGoodsAndOpensOne() throws Exception {
		VipActivity shop = Robolectric.buildActivity(VipActivity.class).setup().get();
		TestServer.settle();
		shop.findViewById(R.id.ll_act).performClick();
		// follow asserts that VipActListActivity was the screen started, builds it from that
		// intent and settles its requests.
		VipActListActivity sale = VipShop.follow(shop, VipActListActivity.class);

		assertTrue(((TextView) sale.findViewById(R.id.time_main_end_time)).getText().toString().contains("天"));
		ListView list = (ListView) sale.findViewById(R.id.listview_merchantall);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The rows are joined with a separator so that each containment check sees one row's text
		// in order.
		String rows = String.join("|", VipShop.rows(list));
		assertTrue(rows, rows.contains("赣南脐橙5斤装 ￥39.90 ￥59.90 6.7折"));
		assertTrue(rows, rows.contains("不粘炒锅32cm ￥159.00 ￥299.00 5.3折"));

		// The tap goes to rl_good_item inside the row built at adapter position 2, which is the
		// good with id 3.
		VipShop.row(list, 2).findViewById(R.id.rl_good_item).performClick();
		Intent detail = Shadows.shadowOf(sale).getNextStartedActivity();
		assertEquals(VIPGoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("goodid"));
		// Type "1" marks a detail that is opened from the sale.
		assertEquals("1", detail.getStringExtra("type"));
	}
}

/*
 * Robolectric test that a VIP user's life-service order, bought with quantity 3, opens from the
 * historical-record list into the order detail screen. That screen must show the item, the price,
 * the quantity, the order number and the check number the server stored for that order.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static www.wrt.huishare.w3_space.SpaceUi.follow;
import static www.wrt.huishare.w3_space.SpaceUi.row;
import static www.wrt.huishare.w3_space.SpaceUi.text;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LifeOrderdetailActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	@Test
	public void showsTheLifeOrderOpenedFromTheHistory() throws Exception {
		SpaceUser u = SpaceUser.vip();
		String number = u.lifeOrder(3);
		HistoricalRrecordActivity h = HistoricalRrecordActivityTest.open();
		ListView list = (ListView) h.findViewById(R.id.listview_merchantall);
		// performItemClick counts header views in its position, so passing getHeaderViewsCount()
		// targets the first data row, the one row(list, 0) returns; passing 0 would hit a header
		// whenever the list has one.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		LifeOrderdetailActivity d = follow(h, LifeOrderdetailActivity.class).get();
		// Settling here lets the detail screen's server data arrive before any of its text is
		// checked.
		TestServer.settle();
		assertEquals("双人火锅套餐", text(d, R.id.textView2));
		assertEquals("￥128.00", text(d, R.id.textView3));
		assertEquals("数量：3", text(d, R.id.textView4));
		assertEquals(number, text(d, R.id.tv_invoice));
		// The check number is not known to the test beforehand, so it is read back from the orders
		// row whose number is the one lifeOrder returned.
		assertEquals(SpaceUser.row("orders", "number", number).getString("check_number"), text(d, R.id.textView7));
	}
}

/*
 * Checks that a VIP order placed by a certified owner opens from the history screen's VIP tab into
 * VipOrderDetailActivity with its consignee, address, freight, total and goods. It also checks
 * that pressing pay there leaves the order unpaid.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static www.wrt.huishare.w3_space.SpaceUi.click;
import static www.wrt.huishare.w3_space.SpaceUi.follow;
import static www.wrt.huishare.w3_space.SpaceUi.row;
import static www.wrt.huishare.w3_space.SpaceUi.text;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class VipOrderDetailActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	@Test
	public void showsTheVipOrderAndItsPaymentEndsUnpaid() throws Exception {
		SpaceUser u = SpaceUser.vip();
		String number = u.vipOrder();
		HistoricalRrecordActivity h = HistoricalRrecordActivityTest.open();
		click(h, R.id.rl_vipdingdan);
		// The tab's list is filled by a request, so it must settle before row(list, 0) looks for
		// the first row.
		TestServer.settle();
		ListView list = (ListView) h.findViewById(R.id.listview_merchantall);
		// The position passed includes the header views, as ListView positions count them.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		VipOrderDetailActivity d = follow(h, VipOrderDetailActivity.class).get();
		TestServer.settle();
		assertEquals("王" + u.phone.substring(9), text(d, R.id.tv_consignee));
		assertEquals(u.phone, text(d, R.id.tv_mobile));
		assertEquals("广东省深圳市南山区科技园路8号", text(d, R.id.tv_address));
		assertEquals("￥12.00", text(d, R.id.tv_freight));
		// The total is the good's 39.90 plus the 12.00 freight that SpaceUser.vipOrder sends.
		assertEquals("￥51.90", text(d, R.id.tv_totle));
		LinearLayout goods = (LinearLayout) d.findViewById(R.id.ll_goods_container);
		assertEquals(1, goods.getChildCount());
		assertEquals("赣南脐橙5斤装", text(goods.getChildAt(0), R.id.tv_name));
		assertEquals("X 1", text(goods.getChildAt(0), R.id.tv_num));

		assertEquals(View.VISIBLE, d.findViewById(R.id.linearLayout).getVisibility());
		click(d, R.id.bt_submit);
		// Running what the pay button posted shows the toast before it is read.
		SpaceUi.later(0);
		assertEquals("支付失败", SpaceUi.toast());
		// A statue of "0" in the orders table means the order is still unpaid after the failed
		// payment.
		assertEquals("0", SpaceUser.row("orders", "number", number).getString("statue"));
	}
}

/*
 * Checks the order history screen reached from my space as a VIP user. The shared open helper is
 * also used by EvaluationGoodsActivityTest. The tests cover an unpaid life order whose payment
 * choices fail or go to balance payment and which can be deleted. They also check that the VIP tab
 * offers no balance payment, and that a paid and shipped VIP order can be tracked and its receipt
 * confirmed. Each change is checked both on screen and in the orders table.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static www.wrt.huishare.w3_space.SpaceUi.click;
import static www.wrt.huishare.w3_space.SpaceUi.follow;
import static www.wrt.huishare.w3_space.SpaceUi.items;
import static www.wrt.huishare.w3_space.SpaceUi.row;
import static www.wrt.huishare.w3_space.SpaceUi.text;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import stubserver.StubServer;
import www.wrt.huishare.activity.BalancePayActivity;
import www.wrt.huishare.children.UrlForAdvertisingActivity;
import www.wrt.huishare.theshy.MySpaceActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoricalRrecordActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		SpaceUi.closeAll();
	}

	/** Opens the order history from my space, as the user does. */
	static HistoricalRrecordActivity open() throws Exception {
		MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		click(space, R.id.ll_me_histroy);
		HistoricalRrecordActivity h = follow(space, HistoricalRrecordActivity.class).get();
		TestServer.settle();
		return h;
	}

	@Test
	public void anUnpaidLifeOrderStaysUnpaidThroughTheStandInsAndCanBeDeleted() throws Exception {
		SpaceUser u = SpaceUser.vip();
		String number = u.lifeOrder(2);
		HistoricalRrecordActivity h = open();
		ListView list = (ListView) h.findViewById(R.id.listview_merchantall);
		assertEquals(1, items(list));
		View row = row(list, 0);
		assertEquals("订单号：" + number, text(row, R.id.tv_order_number));
		assertEquals("￥256.00", text(row, R.id.tv_real_payment_num));
		assertEquals("双人火锅套餐", text(row, R.id.tv_one));
		assertEquals("去付款", text(row, R.id.is_pay));

		row.findViewById(R.id.is_pay).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_zfb).performClick();
		// SpaceUi.later(0) runs the pending work before the toast is read.
		SpaceUi.later(0);
		// Choosing rl_zfb ends with the failure toast, and the next line shows the order still at
		// statue 0.
		assertEquals("支付失败", SpaceUi.toast());
		assertEquals("0", SpaceUser.row("orders", "number", number).getString("statue"));
		row.findViewById(R.id.is_pay).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_yue).performClick();
		// Choosing rl_yue leaves the screen for BalancePayActivity, carrying the order number and
		// the action guide.
		Intent balance = Shadows.shadowOf(h).getNextStartedActivity();
		assertEquals(BalancePayActivity.class.getName(), balance.getComponent().getClassName());
		assertEquals(number, balance.getStringExtra("orderNo"));
		assertEquals("guide", balance.getStringExtra("action"));

		row.findViewById(R.id.bt_delete).performClick();
		// Deleting needs the confirmation; afterwards both the list and the server row are gone.
		SpaceUi.confirm();
		assertEquals("删除成功", SpaceUi.success());
		assertEquals(0, items(list));
		assertNull(SpaceUser.row("orders", "number", number));
	}

	@Test
	public void theVipTabListsVipOrdersAndOffersNoBalancePayment() throws Exception {
		SpaceUser u = SpaceUser.vip();
		String number = u.vipOrder();
		HistoricalRrecordActivity h = open();
		// Switches to the VIP tab, which loads its own list before it is read.
		click(h, R.id.rl_vipdingdan);
		TestServer.settle();
		ListView list = (ListView) h.findViewById(R.id.listview_merchantall);
		assertEquals(1, items(list));
		View row = row(list, 0);
		assertEquals("订单号：" + number, text(row, R.id.tv_order_number));
		assertEquals("￥51.90", text(row, R.id.tv_real_payment_num));
		row.findViewById(R.id.is_pay).performClick();
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		// For VIP orders the balance option exists in the dialog but is hidden.
		assertEquals(View.GONE, pay.findViewById(R.id.rl_yue).getVisibility());
	}

	@Test
	public void aShippedVipOrderCanBeTrackedAndItsReceiptConfirmed() throws Exception {
		SpaceUser u = SpaceUser.vip();
		String number = u.vipOrder();
		// Paid and then shipped with a tracking number, so the pay button is hidden and tracking
		// is offered.
		StubServer.payOrder(number);
		StubServer.shipOrder(number, "SF1002003");
		HistoricalRrecordActivity h = open();
		click(h, R.id.rl_vipdingdan);
		TestServer.settle();
		View row = row((ListView) h.findViewById(R.id.listview_merchantall), 0);
		assertEquals(View.GONE, row.findViewById(R.id.is_pay).getVisibility());
		row.findViewById(R.id.bt_wuliu).performClick();
		Intent track = SpaceUi.started(h, UrlForAdvertisingActivity.class);
		assertEquals("快递查询", track.getStringExtra("title"));
		// The tracking page address carries the carrier code and the number passed to shipOrder.
		assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1002003", track.getStringExtra("weburl"));

		row.findViewById(R.id.bt_ok).performClick();
		SpaceUi.confirm();
		assertEquals("确认收货成功", SpaceUi.toast());
		// Confirming receipt moves the order's statue to 6.
		assertEquals("6", SpaceUser.row("orders", "number", number).getString("statue"));
	}
}

/*
 * Drives the VIP check-out screen end to end and checks both what it shows and the order the
 * server then holds. setUp gives each test a new logged-in user. checkout() fills the local cart
 * and opens check-out. pay() submits and taps one way to pay in the dialog. onlyOrder() reads the
 * order back through the API, so the asserts cover server state as well as the screen. The payment
 * admins' static paid flags are shared state: they decide whether Alipay and UnionPay succeed, and
 * tearDown resets them.
 */
package www.wrt.huishare.activity.w1_vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.AlipayAdmin;
import com.unionpay.uppayplugin.UnionpayAdmin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.BalancePayActivity;
import www.wrt.huishare.children.ShoppingAartActivity;
import www.wrt.huishare.w3_space.HistoricalRrecordActivity;

/** Check-out and the pay dialog: with a new default address, express, freight and invoice; submit; pay. */
@RunWith(RobolectricTestRunner.class)
public class VipTosnapupActivityTest {
	/**
	 * Id of the user made for this test; onlyOrder filters the order listing by it, so a test sees
	 * only its own orders.
	 */
	private String userId;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		userId = VipShop.newUser();
	}

	@After
	public void tearDown() {
		// The paid flags are static, so a test that sets them true would otherwise make the Alipay
		// and UnionPay steps of the next test succeed.
		AlipayAdmin.paid = false;
		UnionpayAdmin.paid = false;
	}

	private static String text(VipTosnapupActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The local cart holds good 2 (89.00) and the cart's 结算 opened check-out. */
	private static VipTosnapupActivity checkout() throws Exception {
		// Good 2 costs 89.00, which with the 12.00 ordinary-express freight gives the 101.00 total
		// asserted in the first test.
		ShoppingAartActivity cart = VipShop.buyNow("2");
		cart.findViewById(R.id.bt_settlement).performClick();
		return VipShop.follow(cart, VipTosnapupActivity.class);
	}

	/** Submits (or re-opens the pay dialog for) the order and taps one way to pay. */
	private static void pay(VipTosnapupActivity checkout, int way) throws Exception {
		checkout.findViewById(R.id.bt_submit).performClick();
		// The 600 ms wait comes before reading the latest dialog, so the dialog found is the one
		// this submit opened, not one left from an earlier call.
		VipShop.wait(600);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// way is the id of a row in the pay dialog; these tests use R.id.rl_zfb, R.id.rl_yl and
		// R.id.rl_yue.
		dialog.findViewById(way).performClick();
		TestServer.settle();
	}

	/**
	 * Takes element 0 of the first page of the user's type-1 orders. With a fresh user per test
	 * and one order-creating submit, that is the order under test.
	 */
	private JSONObject onlyOrder() throws Exception {
		return VipShop.api("s=order/userAll&version=1&type=1&page=1&pageSize=10&userId=" + userId)
				.getJSONArray("data").getJSONObject(0);
	}

	@Test
	public void checksOutToAnUnpaidOrderWithNewAddressAndInvoice() throws Exception {
		VipTosnapupActivity checkout = checkout();
		assertEquals("共1件", text(checkout, R.id.tv_number));
		assertEquals("普通快递", text(checkout, R.id.tv_courier));
		assertEquals("￥12.00", text(checkout, R.id.tv_freight));
		// 89.00 for the good plus 12.00 freight: 89 + 12 = 101.00.
		assertEquals("￥101.00", text(checkout, R.id.tv_zongjia));
		assertEquals("不开发票", text(checkout, R.id.tv_invoice));
		// Submit is tried before any address exists, to check that it is refused with a toast.
		checkout.findViewById(R.id.bt_submit).performClick();
		assertEquals("没有收货地址", ShadowToast.getTextOfLatestToast());

		checkout.findViewById(R.id.rl_change_address).performClick();
		ChooseShippingAddressActivity choose = VipShop.follow(checkout, ChooseShippingAddressActivity.class);
		choose.findViewById(R.id.bt_management).performClick();
		choose = VipShop.saveAddress(VipShop.follow(choose, AddAddressActivity.class), "王小明", "13912345678", "科技园路2号");
		ListView list = (ListView) choose.findViewById(R.id.listview_merchantall);
		list.performItemClick(VipShop.row(list, 0), 0, 0);
		TestServer.settle();
		// Tapping the address row starts a new check-out screen, so checkout is rebound to the
		// screen the address list started.
		checkout = VipShop.follow(choose, VipTosnapupActivity.class);
		assertEquals("王小明", text(checkout, R.id.tv_consignee));
		assertEquals("13912345678", text(checkout, R.id.tv_mobile));
		assertEquals("科技园路2号", text(checkout, R.id.tv_address));

		checkout.findViewById(R.id.ll_invoice).performClick();
		// getNextStartedActivityForResult removes the request from the queue. Its intent both
		// builds the invoice screen and keys receiveResult, which hands the invoice screen's
		// result code and intent to check-out as onActivityResult would.
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(checkout).getNextStartedActivityForResult();
		SetInvoiceActivity invoice = Robolectric.buildActivity(SetInvoiceActivity.class, asked.intent).setup().get();
		invoice.findViewById(R.id.rb_unit).performClick();
		((EditText) invoice.findViewById(R.id.et_username)).setText("深圳慧享科技有限公司");
		invoice.findViewById(R.id.bt_submit).performClick();
		Shadows.shadowOf(checkout).receiveResult(asked.intent, Shadows.shadowOf(invoice).getResultCode(),
				Shadows.shadowOf(invoice).getResultIntent());
		assertEquals("深圳慧享科技有限公司", text(checkout, R.id.tv_invoice));

		// Alipay fails here because AlipayAdmin.paid is still false. The submit has already
		// created the order, so it can be read as unpaid (statue 0) with its total, invoice header
		// and first good.
		pay(checkout, R.id.rl_zfb);
		JSONObject order = onlyOrder();
		assertEquals("0", order.getString("statue"));
		assertEquals("101.00", order.getString("totle"));
		assertEquals("1", order.getString("bid"));
		assertEquals("深圳慧享科技有限公司", order.getString("header"));
		assertEquals("东北大米10kg", order.getJSONArray("son").getJSONObject(0).getString("good_name"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		pay(checkout, R.id.rl_yl);
		// UnionPay reports its failure in an alert dialog, not a toast.
		assertEquals("支付失败！", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		pay(checkout, R.id.rl_yue);
		BalancePayActivity balance = VipShop.follow(checkout, BalancePayActivity.class);
		((EditText) balance.findViewById(R.id.et_password)).setText("123456");
		balance.findViewById(R.id.bt_submit).performClick();
		TestServer.settle();
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("0", onlyOrder().getString("statue"));
		// The VIP order history, opened with action vip, must list the unpaid order's number
		// together with 去付款. The 500 ms wait lets it load first.
		HistoricalRrecordActivity history = Robolectric.buildActivity(HistoricalRrecordActivity.class,
				new Intent().putExtra("action", "vip")).setup().get();
		VipShop.wait(500);
		String shown = VipShop.text(history.getWindow().getDecorView());
		assertTrue(shown, shown.contains(order.getString("number")) && shown.contains("去付款"));
	}

	@Test
	public void paidBalanceAlipayAndUnionPayOpenTheVipOrderHistory() throws Exception {
		// This test prepares everything through the API: a default address, balance password
		// 246810, and a 200 recharge marked paid, which covers the 101.00 order.
		VipShop.api("s=order/address&version=1&userId=" + userId
				+ "&area=广东省深圳市&address=科技园路2号&userName=王小明&phone=13912345678&notice=518000");
		VipShop.api("s=Balance/setting&version=1&userId=" + userId + "&password=246810");
		stubserver.StubServer.payOrder(VipShop.api("s=Recharge/index&version=1&userId=" + userId + "&total=200").getString("data"));
		VipTosnapupActivity checkout = checkout();
		// choosing the address again: the shop is handed on through the address list to the new check-out
		checkout.findViewById(R.id.rl_change_address).performClick();
		ChooseShippingAddressActivity choose = VipShop.follow(checkout, ChooseShippingAddressActivity.class);
		ListView list = (ListView) choose.findViewById(R.id.listview_merchantall);
		list.performItemClick(VipShop.row(list, 0), 0, 0);
		TestServer.settle();
		checkout = VipShop.follow(choose, VipTosnapupActivity.class);

		pay(checkout, R.id.rl_yue);
		// Opening the pay dialog already created the order, so its bid can be checked before the
		// balance payment.
		assertEquals("1", onlyOrder().getString("bid"));
		BalancePayActivity balance = VipShop.follow(checkout, BalancePayActivity.class);
		((EditText) balance.findViewById(R.id.et_password)).setText("246810");
		balance.findViewById(R.id.bt_submit).performClick();
		TestServer.settle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", onlyOrder().getString("statue"));
		// A successful balance payment starts the VIP order history from the balance screen.
		Intent history = Shadows.shadowOf(balance).getNextStartedActivity();
		assertEquals(HistoricalRrecordActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("vip", history.getStringExtra("action"));

		// With the flag true the Alipay step succeeds, and the history is started from check-out
		// itself.
		AlipayAdmin.paid = true;
		pay(checkout, R.id.rl_zfb);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("vip", Shadows.shadowOf(checkout).getNextStartedActivity().getStringExtra("action"));

		UnionpayAdmin.paid = true;
		pay(checkout, R.id.rl_yl);
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付成功！", Shadows.shadowOf(result).getMessage().toString());
		// The history opens only after the success dialog's negative button is clicked, so the
		// started intent is read after that click and settle.
		result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestServer.settle();
		assertEquals("vip", Shadows.shadowOf(checkout).getNextStartedActivity().getStringExtra("action"));
	}

	@Test
	public void emptyCartGivesTheCodesMessage() throws Exception {
		// No cart was filled and no extras are passed, so check-out has no goods to show or order.
		VipTosnapupActivity checkout = Robolectric.buildActivity(VipTosnapupActivity.class).setup().get();
		TestServer.settle();
		assertEquals("共0件", text(checkout, R.id.tv_number));
		checkout.findViewById(R.id.bt_submit).performClick();
		assertEquals("无法获得订购商品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reopenedUnitInvoiceIsOrderedAsUnit() throws Exception {
		VipShop.api("s=order/address&version=1&userId=" + userId
				+ "&area=广东省深圳市&address=科技园路2号&userName=王小明&phone=13912345678&notice=518000");
		// A default address is set beforehand so that the submit at the end creates an order.
		VipTosnapupActivity checkout = checkout();
		SetInvoiceActivity invoice = openInvoice(checkout);
		invoice.findViewById(R.id.rb_unit).performClick();
		((EditText) invoice.findViewById(R.id.et_username)).setText("深圳慧享科技有限公司");
		submitInvoice(checkout, invoice);
		invoice = openInvoice(checkout); // looked at again and confirmed as shown
		// The reopened screen must restore the unit choice from the intent check-out starts it
		// with.
		assertTrue(((RadioButton) invoice.findViewById(R.id.rb_unit)).isChecked());
		submitInvoice(checkout, invoice);
		assertEquals("深圳慧享科技有限公司", text(checkout, R.id.tv_invoice));

		checkout.findViewById(R.id.bt_submit).performClick();
		VipShop.wait(600);
		// is_self is 1 for a unit invoice that was reopened and confirmed unchanged.
		assertEquals("1", onlyOrder().getString("is_self"));
	}

	/**
	 * peek leaves the request queued, and submitInvoice then takes it with
	 * getNextStartedActivityForResult. Because of this split, each open/submit pair uses up
	 * exactly one request, so the second openInvoice sees the second request, not the first.
	 */
	private static SetInvoiceActivity openInvoice(VipTosnapupActivity checkout) {
		checkout.findViewById(R.id.ll_invoice).performClick();
		Intent asked = Shadows.shadowOf(checkout).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SetInvoiceActivity.class, asked).setup().get();
	}

	private static void submitInvoice(VipTosnapupActivity checkout, SetInvoiceActivity invoice) {
		invoice.findViewById(R.id.bt_submit).performClick();
		Shadows.shadowOf(checkout).receiveResult(Shadows.shadowOf(checkout).getNextStartedActivityForResult().intent,
				Shadows.shadowOf(invoice).getResultCode(), Shadows.shadowOf(invoice).getResultIntent());
	}
}

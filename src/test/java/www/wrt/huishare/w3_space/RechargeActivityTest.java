/*
 * Tests the balance top-up. Entering 100 and confirming creates an unpaid order on the server. The
 * payment dialog's option ends in a failure toast and leaves the order unpaid. The history page
 * lists the order only once the stub server marks it paid. A second case checks that amounts over
 * 5000, including one past the int range, are refused with a toast and create no order.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.w2_home.Neighbour;

/** Top up the balance (an order left unpaid by the payment stand-in) and the top-up history. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

	@Test
	public void aTopUpCreatesAnUnpaidOrderAndAPaidOneIsListed() throws Exception {
		Neighbour me = Neighbour.loggedIn(false);
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		Neighbour.type(recharge, R.id.et_money, "100");
		recharge.findViewById(R.id.ll_invoice).performClick();
		TestServer.settle();
		JSONObject order = mine(me);
		assertEquals("100.00", order.getString("total"));
		assertEquals("0", order.getString("paid"));

		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		pay.getWindow().findViewById(R.id.rl_zfb).performClick();
		TestServer.settle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("0", mine(me).getString("paid"));

		recharge.findViewById(R.id.records).performClick();
		Intent next = Shadows.shadowOf(recharge).getNextStartedActivity();
		// The history page is built from the intent the top-up screen started, so it gets the same
		// extras it would get in the app.
		TopupHistoryActivity history = Robolectric.buildActivity(TopupHistoryActivity.class, next).setup().get();
		TestServer.settle();
		ListView list = (ListView) history.findViewById(R.id.iv_list);
		assertEquals("an unpaid top-up is not in the history", 0, Neighbour.count(list));

		stubserver.StubServer.payOrder(order.getString("number"));
		// The page is built again from the same intent after payOrder, so it fetches the history
		// afresh.
		history = Robolectric.buildActivity(TopupHistoryActivity.class, next).setup().get();
		TestServer.settle();
		list = (ListView) history.findViewById(R.id.iv_list);
		assertEquals(1, Neighbour.count(list));
		assertTrue(Neighbour.rows(list), Neighbour.rows(list).contains("订单号：" + order.getString("number") + " ￥100.00"));
	}

	@Test
	public void moreThan5000IsRefusedBeforeAnyOrder() throws Exception {
		Neighbour me = Neighbour.loggedIn(false);
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		Neighbour.type(recharge, R.id.et_money, "5001");
		recharge.findViewById(R.id.ll_invoice).performClick();
		TestServer.settle();
		assertEquals("本次最多可充值5,000.00元", ShadowToast.getTextOfLatestToast());
		Neighbour.type(recharge, R.id.et_money, "10000000000");
		recharge.findViewById(R.id.ll_invoice).performClick();
		// 10000000000 is above Integer.MAX_VALUE (2147483647). A second toast, making two in all,
		// shows this amount was refused as well.
		assertEquals("an amount beyond int range is refused too", 2, ShadowToast.shownToastCount());
		assertNull(mine(me));
	}

	/** The user's top-up order on the server, or null. */
	private static JSONObject mine(Neighbour me) throws Exception {
		// Scans every recharge row and keeps the last one belonging to the user, so a later order
		// would replace an earlier one in the result. Null means the user has none.
		JSONArray all = new JSONArray(stubserver.StubServer.table("recharges"));
		JSONObject found = null;
		for (int i = 0; i < all.length(); i++) {
			if (me.id.equals(all.getJSONObject(i).getString("user_id"))) {
				found = all.getJSONObject(i);
			}
		}
		return found;
	}
}

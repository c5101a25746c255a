/*
 * Gives a fresh user a pay password and a topped-up balance on the stub server, creates a life
 * order, and then drives BalancePayActivity with a wrong pay password and then the right one. The
 * toast after each submit carries the server's answer. On success the activity goes on to
 * HistoricalRrecordActivity and passes the action extra through, and the order's status read back
 * from the server is no longer "0".
 */
package www.wrt.huishare.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.children.GuideSteps;
import www.wrt.huishare.w3_space.HistoricalRrecordActivity;

/** A life order is paid from the balance with the pay password; a wrong password gives the server's message. */
@RunWith(RobolectricTestRunner.class)
public class BalancePayActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void wrongPasswordRefusedRightPasswordPaysAndOpensHistory() throws Exception {
		String user = GuideSteps.newUser();
		// The pay password set here, 246810, is the one typed for the attempt that succeeds.
		GuideSteps.api("s", "Balance/setting", "userId", user, "password", "246810");
		// Recharge/index answers with a recharge order number in data, which is handed to
		// StubServer.payOrder so the 500 top-up can cover the life order of price 1 below.
		StubServer.payOrder(GuideSteps.api("s", "Recharge/index", "userId", user, "total", "500").getString("data"));
		String order = GuideSteps.api("s", "order/lifeAdd", "shopId", "1", "userId", user, "goodId", "1", "number", "1",
				"phone", "13600000000", "price", "1").getString("data");
		BalancePayActivity p = Robolectric.buildActivity(BalancePayActivity.class,
				new Intent().putExtra("orderNo", order).putExtra("action", "guide")).setup().get();

		((TextView) p.findViewById(R.id.et_password)).setText("111111");
		// Both attempts use the same activity, so the refused attempt must leave it open for the
		// second one.
		p.findViewById(R.id.bt_submit).performClick();
		TestServer.settle();
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());

		((TextView) p.findViewById(R.id.et_password)).setText("246810");
		p.findViewById(R.id.bt_submit).performClick();
		TestServer.settle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		Intent next = Shadows.shadowOf(p).getNextStartedActivity();
		assertEquals(HistoricalRrecordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("guide", next.getStringExtra("action"));
		// The status is only compared with "0", so any other value passes.
		assertEquals(false, "0".equals(GuideSteps.api("s", "order/orderInfo", "orderId", order).getJSONObject("data").getString("statue")));
	}
}

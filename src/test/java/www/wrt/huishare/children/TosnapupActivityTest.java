/*
 * Drives a group-buy purchase from a goods detail screen through to the pay choice. It opens the
 * detail for group-buy id 1 and follows the buy button to the order screen. It then raises the
 * quantity to two and checks the total against the price the server reports. After submitting, it
 * reads the user's order list back from the server and checks that the balance row of the pay
 * dialog starts the balance-pay screen with that order's number. The local server is started
 * before each test, and settle follows each step whose request must be answered before the next
 * assertion.
 */
package www.wrt.huishare.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static www.wrt.huishare.children.GuideSteps.text;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.BalancePayActivity;

/** Buying two of a group-buy good from its detail places an unpaid order and offers the pay choices; balance opens the pay-password screen. */
@RunWith(RobolectricTestRunner.class)
public class TosnapupActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void buyTwoPlacesOrderAndOffersBalancePay() throws Exception {
		String user = GuideSteps.newUser();
		GoodsDetailsActivity d = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("lgid", "1")).setup().get();
		TestServer.settle();
		d.findViewById(R.id.rl_to_buy).performClick();
		TosnapupActivity buy = GuideSteps.follow(d, TosnapupActivity.class).get();
		// The price comes from the server's goodinfo answer rather than a fixed value, so the
		// total check holds for whatever the good costs; a price of 19.9 gives ￥39.80 for two.
		String price = GuideSteps.api("s", "Shop/goodinfo", "goodid", "1").getJSONObject("good").getString("price");
		assertEquals("1", text(buy, R.id.tv_number));
		buy.findViewById(R.id.bt_adds).performClick();
		assertEquals("2", text(buy, R.id.tv_number));
		// The expected total is the price times the quantity, formatted to two decimals after the
		// ￥ sign.
		assertEquals("￥" + String.format("%.2f", Double.parseDouble(price) * 2), text(buy, R.id.tv_total));

		buy.findViewById(R.id.bt_submit).performClick();
		TestServer.settle();
		assertEquals("恭喜！提交订单成功！", GuideSteps.success());
		// Type 0, page 1, size 10 lists the user's orders, and the first entry is taken as the
		// order just placed.
		JSONObject order = GuideSteps.api("s", "order/userOrder", "userId", user, "type", "0", "page", "1", "pageSize", "10")
				.getJSONArray("sum").getJSONObject(0);
		// Advancing the main looper clock two seconds runs any delayed work posted after
		// submitting, so the pay dialog exists when the latest dialog is read.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(pay.findViewById(R.id.rl_yue));
		pay.findViewById(R.id.rl_yue).performClick();
		// The balance row must start exactly one screen, and its intent carries the order number
		// and the guide action.
		Intent next = Shadows.shadowOf(buy).getNextStartedActivity();
		assertEquals(BalancePayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(order.getString("number"), next.getStringExtra("orderNo"));
		assertEquals("guide", next.getStringExtra("action"));
	}
}

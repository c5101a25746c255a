/*
 * Follows one order through the state lists: to pay, to ship, to receive and to review. The test
 * moves it with StubServer.payOrder and shipOrder, and with the app's own confirm-receipt action.
 * A new screen is opened for each state so its list is fetched again. A second test deletes an
 * unpaid order and checks that both the list and the orders table lose it. The helpers open a
 * screen and let its requests settle, then read rows through Neighbour.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.w2_home.Neighbour;

/** The orders by state — an order moves from "to pay" to "to ship", "to receive" and "to review" as it is paid, shipped and received. */
@RunWith(RobolectricTestRunner.class)
public class WaitingPaymentActivityTest {

	@Test
	public void anOrderIsListedUnderEachStateItReaches() throws Exception {
		Neighbour me = Neighbour.loggedIn(true);
		String number = me.order("2");
		Activity unpaid = open(WaitingPaymentActivity.class);
		assertEquals("待支付", Neighbour.text(unpaid, R.id.tv_typename));
		// The whole listing is the assertion message, so a failure shows what the screen did list.
		assertTrue(listed(unpaid), listed(unpaid).contains("订单号：" + number));
		assertTrue(listed(unpaid), listed(unpaid).contains("东北大米10kg"));
		assertTrue(listed(unpaid), listed(unpaid).contains("￥101.00"));
		// While unpaid, the order must not appear under the to-ship state.
		assertFalse(listed(open(WaitingSendGoodsActivity.class)).contains(number));

		row(unpaid).findViewById(R.id.bt_waiting).performClick();
		// The payment choice is a view inside the dialog's window. The payment it starts fails, so
		// the order stays unpaid.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.rl_zfb).performClick();
		TestServer.settle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// Since the app's payment ends in failure, the order is marked paid on the server
		// directly.
		StubServer.payOrder(number);
		Activity toShip = open(WaitingSendGoodsActivity.class);
		assertEquals("待发货", Neighbour.text(toShip, R.id.tv_typename));
		assertTrue(listed(toShip).contains("订单号：" + number));
		// A freshly opened screen is needed here; the earlier unpaid screen still holds the list
		// it fetched before payment.
		assertFalse(listed(open(WaitingPaymentActivity.class)).contains(number));

		StubServer.shipOrder(number, "SF1000200030");
		Activity toReceive = open(WaitingForGoodsActivity.class);
		assertTrue(listed(toReceive).contains("订单号：" + number));
		row(toReceive).findViewById(R.id.bt_waiting).performClick();
		Intent track = Shadows.shadowOf(toReceive).getNextStartedActivity();
		// The tracking link must end with the courier type and the number given to shipOrder.
		assertTrue(track.getStringExtra("weburl"), track.getStringExtra("weburl").endsWith("type=shunfeng&postid=SF1000200030"));
		row(toReceive).findViewById(R.id.bt_ok).performClick();
		// Receipt is confirmed through the app's dialog and request rather than a server helper,
		// so the to-review step depends on that request succeeding.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.settle();
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());

		Activity toReview = open(WaitingEvaluationGoodsActivity.class);
		assertEquals("待评论", Neighbour.text(toReview, R.id.tv_typename));
		assertTrue(listed(toReview).contains("订单号：" + number));
		row(toReview).findViewById(R.id.bt_waiting).performClick();
		Intent review = Shadows.shadowOf(toReview).getNextStartedActivity();
		assertEquals(WaitingEvaluationGoodsListActivity.class.getName(), review.getComponent().getClassName());
		// The review screen gets the order's goods through the "result" extra.
		assertTrue(review.getStringExtra("result"), review.getStringExtra("result").contains("东北大米10kg"));
	}

	@Test
	public void anUnpaidOrderCanBeDeleted() throws Exception {
		Neighbour me = Neighbour.loggedIn(true);
		String number = me.order("1");
		Activity unpaid = open(WaitingPaymentActivity.class);
		row(unpaid).findViewById(R.id.bt_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.settle();
		// The same screen, not a reopened one, must show no rows, so the delete has to refresh its
		// list.
		assertEquals(0, Neighbour.count(list(unpaid)));
		// The raw orders table text is searched, so the number may not appear anywhere in it.
		assertFalse(StubServer.table("orders").contains(number));
	}

	/**
	 * Setting up the screen sends its list request; settling lets the answer fill the list before
	 * the caller reads it.
	 */
	private static Activity open(Class<? extends Activity> screen) throws Exception {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		TestServer.settle();
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview_merchantall);
	}

	private static String listed(Activity a) {
		return Neighbour.rows(list(a));
	}

	/** The first order's row as the list shows it. */
	private static View row(Activity a) {
		ListView l = list(a);
		assertEquals(1, Neighbour.count(l));
		// The count check first makes sure the one row is this test's order. getView at the header
		// count then builds that row fresh from the adapter, with its buttons' listeners, without
		// needing a layout pass.
		return l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
	}
}

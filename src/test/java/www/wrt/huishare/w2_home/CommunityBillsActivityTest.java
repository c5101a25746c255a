/*
 * Robolectric tests of the community bills screens for the seeded resident, who has bills one, two
 * and three months back. Each test goes from the bills hub to a fee screen through open(), sets
 * month fields with pickMonth(), searches, and counts rows with Neighbour helpers. Month labels
 * are built with month() so they match the current date.
 */
package www.wrt.huishare.w2_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Community bills — each fee screen lists the seeded resident's bills for the months picked. */
@RunWith(RobolectricTestRunner.class)
public class CommunityBillsActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// seed resident 13800000001 has a bill of every kind 1, 2 and 3 months ago
		Neighbour.logIn("13800000001", "123456");
	}

	@Test
	public void eachFeeScreenListsTheMonthsPicked() throws Exception {
		CommunityBillsActivity bills = Robolectric.buildActivity(CommunityBillsActivity.class).setup().get();
		// The three arrays are aligned by index: the tile at i opens the screen titled titles[i],
		// whose bills each cost fees[i].
		int[] rows = {R.id.ll_bills_tck, R.id.ll_bills_wlf, R.id.ll_bills_dhf, R.id.ll_bills_yyf, R.id.ll_bills_jskf};
		String[] titles = {"停车卡月费", "网络费", "电话费", "游泳费", "健身卡费"};
		String[] fees = {"300.00元", "100.00元", "58.00元", "120.00元", "150.00元"};
		for (int i = 0; i < rows.length; i++) {
			bills.findViewById(rows[i]).performClick();
			Activity fee = open(bills);
			assertEquals(titles[i], Neighbour.text(fee, R.id.tv_typename));
			ListView list = (ListView) fee.findViewById(R.id.listview_merchantall);
			// Before any search, all three seeded months are listed.
			assertEquals("at first every bill is listed", 3, Neighbour.count(list));
			// Searching from two months back to one month back must list exactly those two bills.
			pickMonth(fee, R.id.tv_start_date, -2);
			pickMonth(fee, R.id.tv_end_date, -1);
			fee.findViewById(R.id.bt_search).performClick();
			TestServer.settle();
			String shown = Neighbour.rows(list);
			assertEquals(titles[i] + ": " + shown, 2, Neighbour.count(list));
			// Each row shows the month as yyyy-MM, a space, and then the amount.
			assertTrue(shown, shown.contains(month(-1) + " " + fees[i]) && shown.contains(month(-2) + " " + fees[i]));
		}
	}

	@Test
	public void waterElectricityAndGasAreTabsOfOneScreen() throws Exception {
		Neighbour.allowActivityGroups();
		CommunityBillsActivity bills = Robolectric.buildActivity(CommunityBillsActivity.class).setup().get();
		bills.findViewById(R.id.ll_bills_sdmq).performClick();
		BillManagementFeeActivity group = (BillManagementFeeActivity) open(bills);
		assertEquals("电费", Neighbour.text(group, R.id.tv_typename));
		// The water, electricity and gas screen hosts its tabs as embedded activities; "baozang"
		// is the key of the electricity tab shown first.
		Activity electricity = group.getLocalActivityManager().getActivity("baozang");
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// The end field shows year年month月 without zero padding. Calendar.add rolls the year over,
		// so from December the expected value is January of the next year.
		assertEquals("the end month defaults to next month", next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月",
				Neighbour.text(electricity, R.id.tv_end_date));
		pickMonth(electricity, R.id.tv_start_date, -3);
		// Setting start and end to the same month, three months back, narrows the list to that one
		// bill, with usage and amount shown as "210度/142.80元".
		pickMonth(electricity, R.id.tv_end_date, -3);
		electricity.findViewById(R.id.bt_search).performClick();
		TestServer.settle();
		ListView list = (ListView) electricity.findViewById(R.id.listview_merchantall);
		assertEquals(1, Neighbour.count(list));
		assertTrue(Neighbour.rows(list), Neighbour.rows(list).contains(month(-3) + " 210度/142.80元"));
		assertTrue("the tab's screen is shown inside the group", Neighbour.shows(group, month(-3)));

		// This tile switches the group to the gas tab, which is held under the key "jianyi".
		group.findViewById(R.id.rl_toushujianyi).performClick();
		TestServer.settle();
		assertEquals("煤气费", Neighbour.text(group, R.id.tv_typename));
		assertTrue(group.getLocalActivityManager().getActivity("jianyi") instanceof BillManagementGasActivity);
	}

	@Test
	public void aStartMonthAfterTheEndMonthIsRefused() throws Exception {
		CommunityBillsActivity bills = Robolectric.buildActivity(CommunityBillsActivity.class).setup().get();
		bills.findViewById(R.id.ll_bills_wlf).performClick();
		Activity fee = open(bills);
		pickMonth(fee, R.id.tv_start_date, -1);
		pickMonth(fee, R.id.tv_end_date, -2);
		fee.findViewById(R.id.bt_search).performClick();
		TestServer.settle();
		assertEquals("起始时间不能比结束时间大", ShadowToast.getTextOfLatestToast());
		// The refused search leaves the initial three rows in place.
		assertEquals("no new search: the first list stays", 3, Neighbour.count((ListView) fee.findViewById(R.id.listview_merchantall)));
	}

	@Test
	public void aSearchAfterLoadingMoreStartsAtTheFirstPage() throws Exception {
		CommunityBillsActivity bills = Robolectric.buildActivity(CommunityBillsActivity.class).setup().get();
		bills.findViewById(R.id.ll_bills_dhf).performClick();
		Activity fee = open(bills);
		ListView list = (ListView) fee.findViewById(R.id.listview_merchantall);
		// The adapter's last item is the load-more footer; clicking it fetches another page before
		// the search.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the "load more" footer
		TestServer.settle();
		pickMonth(fee, R.id.tv_start_date, -2);
		pickMonth(fee, R.id.tv_end_date, -1);
		fee.findViewById(R.id.bt_search).performClick();
		TestServer.settle();
		// A search after loading more starts again from the first page, so only the two months
		// searched are listed, with no rows left from the extra page.
		assertEquals(Neighbour.rows(list), 2, Neighbour.count(list));
	}

	private static Activity open(Activity from) throws Exception {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		TestServer.settle();
		return a;
	}

	/** Taps a month field and sets the date picker it opens to the month this many months from now. */
	private static void pickMonth(Activity a, int field, int months) {
		a.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, months);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static String month(int months) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, months);
		// Formats a month offset from now, zero-padded; for example, an offset of -1 from January
		// gives December of the previous year, because Calendar.add carries into the year.
		return String.format("%04d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}
}

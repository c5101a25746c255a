/*
 * Robolectric tests of the hotel query screen: the keyword check, the hand-off to the result list,
 * and the check-in date picker. The query builds an intent, and the list activity is then built
 * from that same intent so it receives the same extras. The list reads its rows from TestServer.
 */
package www.wrt.huishare.w0_guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

/** A hotel search by city and keyword lists the matching hotels; a missing keyword gives the code's prompt. */
@RunWith(RobolectricTestRunner.class)
public class HotelActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void searchListsMatchingHotels() throws Exception {
		HotelActivity h = Robolectric.buildActivity(HotelActivity.class).setup().get();
		((TextView) h.findViewById(R.id.et_address)).setText("深圳");
		// With a city but no keyword, the query shows the prompt toast and starts nothing, which
		// the null next-activity check confirms.
		h.findViewById(R.id.bt_query).performClick();
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(h).getNextStartedActivity());

		((TextView) h.findViewById(R.id.et_keyword)).setText("酒店");
		h.findViewById(R.id.bt_query).performClick();
		// The result screen is built from the intent the query started, so the city and keyword
		// reach it exactly as the query set them.
		HotelListActivity l = Robolectric.buildActivity(HotelListActivity.class, Shadows.shadowOf(h).getNextStartedActivity()).setup().get();
		TestServer.settle();
		ListView lv = (ListView) l.findViewById(R.id.listview_merchantall);
		// The ListView wraps its adapter in a HeaderViewListAdapter for its header and footer, so
		// the wrapped adapter is used to count only hotel rows (one).
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(1, a.getCount());
		View row = a.getView(0, null, lv);
		assertEquals("南山科技园酒店", ((TextView) row.findViewById(R.id.name_good)).getText().toString());
		assertEquals("368", ((TextView) row.findViewById(R.id.price_good)).getText().toString());
	}

	@Test
	public void checkInDateIsPickedFromToday() {
		HotelActivity h = Robolectric.buildActivity(HotelActivity.class).setup().get();
		h.findViewById(R.id.tv_check_time).performClick();
		// The picker opens on the current date, and only its year is checked so the test does not
		// depend on the day it runs.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), picker.getDatePicker().getYear());
		// DatePicker months are zero-based, so 0 here is January; the field shows month + 1
		// without zero padding, which gives "2027-1-5".
		picker.updateDate(2027, 0, 5);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2027-1-5", ((TextView) h.findViewById(R.id.tv_check_time)).getText().toString());
	}
}

/*
 * Robolectric test of the guide search: typed text goes to TestServer, the matching categories
 * fill the list, and picking a row ends the screen with that category as its result.
 */
package www.wrt.huishare.w0_guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Typing in the guide search suggests matching categories; picking one returns it to the merchant list. */
@RunWith(RobolectricTestRunner.class)
public class GuideSearchActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void typingSuggestsCategoryAndPickReturnsIt() throws Exception {
		// The city id is passed as an extra because the screen reads it from its starting intent;
		// "440300" is the id the guide screen stores.
		GuideSearchActivity s = Robolectric.buildActivity(GuideSearchActivity.class, new Intent().putExtra("cityId", "440300")).setup().get();
		((TextView) s.findViewById(R.id.et_search)).setText("火锅");
		// setText alone triggers the search, with no button press, and settle lets the reply fill
		// the list.
		TestServer.settle();
		ListView lv = (ListView) s.findViewById(R.id.guide_search_lv);
		assertEquals(1, lv.getAdapter().getCount());
		TextView row = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tx_search);
		assertEquals("美食", row.getText().toString());
		// Clicking row 0 must finish the screen with RESULT_OK and put the category name in the
		// "search" extra.
		lv.performItemClick(row, 0, 0);
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(s).getResultCode());
		assertEquals("美食", Shadows.shadowOf(s).getResultIntent().getStringExtra("search"));
	}
}

/*
 * Compares the search screen's results with the Search/life reply for the same term, then taps the
 * first row and checks that its detail screen receives that good's lgid. A second test searches a
 * term with no match and expects the empty-result title to be visible.
 */
package www.wrt.huishare.children;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Searching life goods lists the matches, which open their detail; a search with no match shows the empty title. */
@RunWith(RobolectricTestRunner.class)
public class SearchGoodsActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void listsMatchesAndOpensGood() throws Exception {
		// The expected matches are the first page of ten, read from the reply's date key.
		JSONArray expected = GuideSteps.api("s", "Search/life", "search", "火锅", "page", "1", "pageSize", "10").getJSONArray("date");
		SearchGoodsActivity s = Robolectric.buildActivity(SearchGoodsActivity.class, new Intent().putExtra("search", "火锅")).setup().get();
		TestServer.settle();
		ListView lv = (ListView) s.findViewById(R.id.listview_merchantall);
		// The list carries header or footer views, so its adapter is a HeaderViewListAdapter;
		// unwrapping it counts only the result rows.
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(expected.length(), a.getCount());
		// getView with no recycled view builds row 0 directly, without laying out the list.
		View row = a.getView(0, null, lv);
		assertEquals(expected.getJSONObject(0).getString("lgname"), ((TextView) row.findViewById(R.id.name_good)).getText().toString());
		row.findViewById(R.id.rl_good_item).performClick();
		GoodsDetailsActivity d = GuideSteps.follow(s, GoodsDetailsActivity.class).get();
		assertEquals(expected.getJSONObject(0).getString("lgid"), d.getIntent().getStringExtra("lgid"));
	}

	@Test
	public void noMatchShowsEmptyTitle() throws Exception {
		SearchGoodsActivity s = Robolectric.buildActivity(SearchGoodsActivity.class, new Intent().putExtra("search", "无此商品zz")).setup().get();
		TestServer.settle();
		// For a term with no match, only the show_title view's visibility is checked.
		assertEquals(View.VISIBLE, s.findViewById(R.id.show_title).getVisibility());
	}
}

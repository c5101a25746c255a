/*
 * Opens the goods list for category "1" and the search list for a keyword, both with the server
 * running. Rows are reduced to good names by the names helper. The category test opens the sort
 * tab, picks the third option in the VipGoodRight panel, and checks that the order reverses and
 * that the tab label changes. It then opens a row's detail. The search test checks that only the
 * matching good is listed.
 */
package www.wrt.huishare.activity.w1_vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.widget.VipGoodRight;

/** Goods of a category and goods found by a search, re-sorted from the 排序 tab, open their detail. */
@RunWith(RobolectricTestRunner.class)
public class VipGoodsListActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	/** The names shown in the goods rows, in order. */
	private static List<String> names(ListView list) {
		// Adapter rows that have no name_good view are skipped, so header or footer rows do not
		// add entries.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) VipShop.row(list, i).findViewById(R.id.name_good);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	@Test
	public void categoryListsItsGoodsAndSortsByPrice() throws Exception {
		Intent intent = new Intent().putExtra("type", "1").putExtra("typeName", "食品");
		VipGoodsListActivity screen = Robolectric.buildActivity(VipGoodsListActivity.class, intent).setup().get();
		TestServer.settle();
		ListView list = (ListView) screen.findViewById(R.id.listview_merchantall);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("食品", ((TextView) screen.findViewById(R.id.tv_tpye_name)).getText().toString());
		// In the server's default order, the 39.90 orange comes before the 89.00 rice.
		assertEquals("[赣南脐橙5斤装, 东北大米10kg]", names(list).toString());

		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.expandtab_view);
		((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
		VipGoodRight sort = (VipGoodRight) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0);
		// Child 2 of the panel is the high-to-low price option. Picking it reloads the list and
		// puts that label on the tab.
		sort.getChildAt(2).performClick();
		TestServer.settle();
		// After sorting by price from high to low, the two goods swap places.
		assertEquals("[东北大米10kg, 赣南脐橙5斤装]", names(list).toString());
		assertEquals("价格从高到低", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());

		// Position 1 is the first goods row after sorting: the 89.00 good, whose detail opens with
		// goodid "2".
		View first = VipShop.row(list, 1);
		assertTrue(VipShop.text(first).contains("￥89.00"));
		first.findViewById(R.id.rl_good_item).performClick();
		Intent detail = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(VIPGoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("goodid"));
	}

	@Test
	public void searchShowsMatchingGoodsOnly() throws Exception {
		VipGoodsSearchListActivity screen = Robolectric.buildActivity(VipGoodsSearchListActivity.class,
				new Intent().putExtra("search", "炒锅")).setup().get();
		TestServer.settle();
		ListView list = (ListView) screen.findViewById(R.id.listview_merchantall);
		// The search keyword matches only the frying pan.
		assertEquals("[不粘炒锅32cm]", names(list).toString());

	}
}

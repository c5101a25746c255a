/*
 * Logs in a fresh user and builds the VIP shop home, then checks the flash-sale block's title,
 * second price, discount and the countdown's day unit. From the same screen it taps, in turn, the
 * sale block, a hot good, the category filter popup and the search button. After each tap it
 * inspects the next started intent for its target class and extras. The category path goes through
 * a popup: first the top-level list and then the second-level grid.
 */
package www.wrt.huishare.activity.w1_vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** The VIP shop home shows the flash sale with its countdown, and leads to the sale, a category and a search. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// The returned id is not needed, but creating the user also stores a login for the app.
		VipShop.newUser();
	}

	@Test
	public void showsSaleAndOpensSaleCategoryAndSearch() throws Exception {
		VipActivity shop = Robolectric.buildActivity(VipActivity.class).setup().get();
		TestServer.settle();

		assertEquals("限时特惠", ((TextView) shop.findViewById(R.id.tv_act_title)).getText().toString());
		assertEquals("￥89.00", ((TextView) shop.findViewById(R.id.tv_act_price2)).getText().toString());
		assertEquals("7.0折", ((TextView) shop.findViewById(R.id.tv_act_discount_2)).getText().toString());
		assertTrue(((TextView) shop.findViewById(R.id.time_main_end_time)).getText().toString().contains("天"));

		shop.findViewById(R.id.ll_act).performClick();
		Intent sale = Shadows.shadowOf(shop).getNextStartedActivity();
		assertEquals(VipActListActivity.class.getName(), sale.getComponent().getClassName());
		// The sale screen is passed the sale's id as "activityid".
		assertEquals("1", sale.getStringExtra("activityid"));

		shop.findViewById(R.id.image_hot_1).performClick();
		// The first hot good opens with goodid "2". Only the extra is checked, not the target
		// class.
		assertEquals("2", Shadows.shadowOf(shop).getNextStartedActivity().getStringExtra("goodid"));

		shop.findViewById(R.id.vip_filtrate).performClick();
		// The filter opens a PopupWindow, which the application shadow exposes as the latest
		// popup.
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView one = (ListView) pop.getContentView().findViewById(R.id.classify_one_menu);
		assertEquals("食品", VipShop.rows(one)[0]);
		// Selecting the first top-level category fills the second-level grid that is read next.
		one.performItemClick(VipShop.row(one, 0), 0, 0);
		GridView two = (GridView) pop.getContentView().findViewById(R.id.classify_two_menu);
		// The view is null and position 1 is the second grid item. Its "type" and "typeName"
		// extras are taken from that item.
		two.performItemClick(null, 1, 1);
		Intent category = Shadows.shadowOf(shop).getNextStartedActivity();
		assertEquals(VipGoodsListActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("12", category.getStringExtra("type"));
		assertEquals("粮油", category.getStringExtra("typeName"));

		((EditText) shop.findViewById(R.id.et_search)).setText("大米");
		shop.findViewById(R.id.ib_search).performClick();
		Intent search = Shadows.shadowOf(shop).getNextStartedActivity();
		assertEquals(VipGoodsSearchListActivity.class.getName(), search.getComponent().getClassName());
		// The search screen receives the typed text as the "search" extra.
		assertEquals("大米", search.getStringExtra("search"));
	}
}

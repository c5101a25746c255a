/*
 * Prepares a fresh user with two addresses created directly through the api. The management screen
 * then shows them newest first, and only the first-created one is labelled as the default. Tapping
 * the newer row's choose control makes it the server default, and after timed work runs the labels
 * swap. Deleting row 1 through the swipe menu leaves one address both in the adapter and on the
 * server.
 */
package www.wrt.huishare.activity.w1_vip;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Address management: marks the default, sets another one as default, deletes one. */
@RunWith(RobolectricTestRunner.class)
public class ManagementAddressActivityTest {
	/**
	 * The id of the user from setUp, used in every api query below.
	 */
	private String userId;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		userId = VipShop.newUser();
		// The two addresses differ only in name. The first one added is the one the server holds
		// as the default, as the first row checks show.
		for (String name : new String[] {"王小明", "李小红"}) {
			VipShop.api("s=order/address&version=1&userId=" + userId + "&area=广东省深圳市南山区&address=科技园路2号&userName=" + name
					+ "&phone=13912345678&notice=518000");
		}
	}

	/**
	 * Returns the name of the user's current default address as the server reports it.
	 */
	private String defaultName() throws Exception {
		return VipShop.api("s=order/getDefault&version=1&userId=" + userId).getJSONArray("data").getJSONObject(0).getString("name");
	}

	@Test
	public void showsDefaultSetsAnotherAndDeletes() throws Exception {
		ManagementAddressActivity manage = Robolectric.buildActivity(ManagementAddressActivity.class).setup().get();
		TestServer.settle();
		ListView list = (ListView) manage.findViewById(R.id.listview_merchantall);
		String[] rows = VipShop.rows(list);
		// Rows are read as the visible texts joined with spaces, so the last word is the row's
		// default label.
		assertEquals("李小红 13912345678 科技园路2号 设为默认地址", rows[0]);
		assertEquals("王小明 13912345678 科技园路2号 默认地址", rows[1]);

		VipShop.row(list, 0).findViewById(R.id.tv_choose).performClick();
		TestServer.settle();
		assertEquals("李小红", defaultName());
		// The looper is advanced two seconds so timed work queued by the tap runs before the rows
		// are read again.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		rows = VipShop.rows(list);
		assertEquals("李小红 13912345678 科技园路2号 默认地址", rows[0]);
		assertEquals("王小明 13912345678 科技园路2号 设为默认地址", rows[1]);

		// Swipe-menu button 0 on row 1 deletes that address.
		VipShop.menu(list, 1, 0);
		TestServer.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, VipShop.api("s=order/getAddress&userId=" + userId).getJSONArray("data").length());
	}
}

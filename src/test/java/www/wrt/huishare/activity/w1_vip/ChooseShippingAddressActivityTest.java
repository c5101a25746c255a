/*
 * Walks one fresh user's shipping addresses through the list screen. Two addresses are added
 * through the add screen, with SelectAreaActivity supplying its first area. The list shows them
 * newest first, with the older one marked as default. Tapping a row chooses it, starts the
 * checkout screen and makes that address the server default. A rebuilt list then opens one row for
 * editing through its swipe menu and deletes it, and each step is checked both on screen and
 * through the api.
 */
package www.wrt.huishare.activity.w1_vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Add shipping addresses (with the area picker), choose the default, edit and delete one. */
@RunWith(RobolectricTestRunner.class)
public class ChooseShippingAddressActivityTest {
	/**
	 * The id of the user created in setUp. It is used in api queries to read that user's addresses
	 * and default.
	 */
	private String userId;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		userId = VipShop.newUser();
	}

	/**
	 * Returns the user's addresses in the order the server gives them.
	 */
	private JSONArray addresses() throws Exception {
		return VipShop.api("s=order/getAddress&userId=" + userId).getJSONArray("data");
	}

	@Test
	public void addsChoosesEditsAndDeletesAddresses() throws Exception {
		ChooseShippingAddressActivity choose = Robolectric.buildActivity(ChooseShippingAddressActivity.class).setup().get();
		TestServer.settle();
		// A new user has no addresses, so the list adapter starts empty.
		assertEquals(0, ((ListView) choose.findViewById(R.id.listview_merchantall)).getAdapter().getCount());

		choose.findViewById(R.id.bt_management).performClick();
		// The manage button starts AddAddressActivity. saveAddress fills it in, saves, and returns
		// the list screen it goes back to, which replaces choose.
		choose = VipShop.saveAddress(VipShop.follow(choose, AddAddressActivity.class), "王小明", "13912345678", "科技园路2号");
		choose.findViewById(R.id.bt_management).performClick();
		choose = VipShop.saveAddress(VipShop.follow(choose, AddAddressActivity.class), "李小红", "13987654321", "深南大道3号");
		String area = addresses().getJSONObject(0).getString("area");
		// The area picked first is stored as three space-separated parts, and that text is reused
		// to build the expected row.
		assertTrue(area, area.split(" ").length == 3);

		ListView list = (ListView) choose.findViewById(R.id.listview_merchantall);
		assertEquals(View.VISIBLE, list.getVisibility());
		// newest first: the second address, then the first one, which became the default
		View newer = VipShop.row(list, 0), older = VipShop.row(list, 1);
		// The row text joins name, phone and area with spaces, but the street follows the area
		// with no space. trim removes the spacing at the ends.
		assertEquals("王小明 13912345678 " + area + "科技园路2号", VipShop.text(older).trim());
		assertEquals(View.VISIBLE, older.findViewById(R.id.rb_choose).getVisibility());
		assertEquals(View.INVISIBLE, newer.findViewById(R.id.rb_choose).getVisibility());

		// Choosing the newer address at position 0 starts VipTosnapupActivity and makes that
		// address the server default.
		list.performItemClick(newer, 0, 0);
		TestServer.settle();
		assertEquals(VipTosnapupActivity.class.getName(),
				Shadows.shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
		JSONArray def = VipShop.api("s=order/getDefault&version=1&userId=" + userId).getJSONArray("data");
		assertEquals("李小红", def.getJSONObject(0).getString("name"));

		// A new list screen is built so the rows reflect the default that changed on the server.
		choose = Robolectric.buildActivity(ChooseShippingAddressActivity.class).setup().get();
		TestServer.settle();
		list = (ListView) choose.findViewById(R.id.listview_merchantall);
		// Swipe-menu button 1 on row 1, the older address, opens AddAddressActivity in edit mode
		// with the stored street filled in.
		VipShop.menu(list, 1, 1);
		AddAddressActivity edit = VipShop.follow(choose, AddAddressActivity.class);
		assertEquals("修改地址", ((TextView) edit.findViewById(R.id.title)).getText().toString());
		assertEquals("科技园路2号", ((EditText) edit.findViewById(R.id.et_street)).getText().toString());
		choose = VipShop.saveAddress(edit, "王小明", "13912345678", "科技园路8号");
		// Index 1 of the server list is the edited address, so the order is unchanged by the edit.
		assertEquals("科技园路8号", addresses().getJSONObject(1).getString("address"));

		list = (ListView) choose.findViewById(R.id.listview_merchantall);
		// Swipe-menu button 0 on row 1 deletes that address. Only the other address is then left
		// on screen and on the server.
		VipShop.menu(list, 1, 0);
		TestServer.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, addresses().length());
		assertEquals("李小红", addresses().getJSONObject(0).getString("name"));
	}
}

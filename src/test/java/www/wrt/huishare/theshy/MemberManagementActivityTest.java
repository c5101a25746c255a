/*
 * Covers binding and unbinding communities for a logged-in resident. The main test adds a second
 * community through the add form, filling each region field with the pick helper via the picker
 * screen. It then checks that binding the same community again is refused, unbinds it from its
 * detail page, and confirms through the API that only village 1 remains. The other two tests
 * unbind village 1 directly on the server: one checks that the home then asks to add a community,
 * the other that the list drops it on return. The list's controller is cycled from pause back to
 * resume so it reflects server changes, and Resident.settle follows each step that reaches the
 * server.
 */
package www.wrt.huishare.theshy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.SelectionDropActivity;

/** Bound communities: none → the home offers to add one; add, detail, unbind. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MemberManagementActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void addAndUnbindACommunity() throws Exception {
		Resident me = Resident.newLoggedIn();
		ActivityController<MemberManagementActivity> controller = Robolectric.buildActivity(MemberManagementActivity.class).setup();
		MemberManagementActivity manage = controller.get();
		Resident.settle();
		assertTrue(Resident.shows(manage, "慧享园"));
		assertFalse(Resident.shows(manage, "碧海花园"));

		manage.findViewById(R.id.tv_add_home).performClick();
		AddCommunityActivity add = Resident.follow(manage, AddCommunityActivity.class);
		add.findViewById(R.id.bt_apply).performClick();
		// Submitting before any region is picked is refused with the choose-your-community toast.
		assertEquals("请选择所在小区", ShadowToast.getTextOfLatestToast());
		// Each field is filled through the picker screen it starts, in the order province, city,
		// area, then community.
		pick(add, R.id.tv_provence, "广东省");
		pick(add, R.id.tv_city, "深圳市");
		pick(add, R.id.tv_area, "南山区");
		pick(add, R.id.tv_unit, "碧海花园");
		((EditText) add.findViewById(R.id.et_details_address)).setText("8栋302");
		add.findViewById(R.id.bt_apply).performClick();
		Resident.settle();
		// Idling the main looper three seconds lets the form's delayed work run before isFinishing
		// is checked.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(add.isFinishing());

		// Taking the list screen through pause, stop, restart, start and resume re-runs its
		// return-to-foreground path, so it can show the newly bound community.
		controller.pause().stop().restart().start().resume();
		Resident.settle();
		assertTrue(Resident.shows(manage, "碧海花园"));
		assertTrue(Resident.shows(manage, "8栋302"));

		manage.findViewById(R.id.tv_add_home).performClick();
		AddCommunityActivity again = Resident.follow(manage, AddCommunityActivity.class);
		pick(again, R.id.tv_provence, "广东省");
		pick(again, R.id.tv_city, "深圳市");
		pick(again, R.id.tv_area, "南山区");
		pick(again, R.id.tv_unit, "碧海花园");
		again.findViewById(R.id.bt_apply).performClick();
		Resident.settle();
		// Binding a community the resident already has must be refused with the already-bound
		// toast.
		assertEquals("该社区已绑定，请重新确认。", ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) manage.findViewById(R.id.lv_listview);
		// The two rows have no fixed order, so the row showing 碧海花园 is located: 0 if the first
		// child shows it, otherwise 1.
		int row = Resident.shows(list.getChildAt(0), "碧海花园") ? 0 : 1;
		// performItemClick takes the row view, its position and its id; position and id are both
		// the row index here.
		list.performItemClick(list.getChildAt(row), row, row);
		CommunityDetailActivity detail = Resident.follow(manage, CommunityDetailActivity.class);
		assertEquals("碧海花园", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertFalse(((TextView) detail.findViewById(R.id.tv_passtime)).getText().toString().isEmpty());
		detail.findViewById(R.id.tv_bt_cancel_bing).performClick();
		Resident.settle();
		JSONArray bound = Resident.api("s", "vip/listCommunity", "userId", me.userId).getJSONArray("data");
		// After unbinding, exactly one binding must remain, and it must be the original village 1.
		assertEquals(1, bound.length());
		assertEquals("1", bound.getJSONObject(0).getString("village_id"));

		// the community the resident lives in now cannot be unbound from its page
		list.performItemClick(list.getChildAt(0), 0, 0);
		CommunityDetailActivity current = Resident.follow(manage, CommunityDetailActivity.class);
		current.findViewById(R.id.tv_bt_cancel_bing).performClick();
		assertEquals("不能解绑当前所在小区", ShadowToast.getTextOfLatestToast());
	}

	/** A resident left with no community is offered to add one when opening a community service. */
	@Test
	public void noCommunityLeadsToAddingOne() throws Exception {
		Resident me = Resident.newLoggedIn();
		// Unbinding village 1 on the server leaves this resident with no community before the home
		// opens.
		assertEquals(1, Resident.api("s", "vip/unbindCommunity", "userId", me.userId, "villageId", "1").getInt("success"));
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.rl_shequzixun).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(Resident.shows(dialog.getWindow().getDecorView(), "您还没有申请社区"));
		// Confirming the dialog must open the community management screen.
		dialog.findViewById(R.id.ok).performClick();
		Resident.follow(home, MemberManagementActivity.class);
	}

	/** When the last bound community is unbound (here on the server), coming back to the list no longer shows it. */
	@Test
	public void theLastUnboundCommunityLeavesTheList() throws Exception {
		Resident me = Resident.newLoggedIn();
		ActivityController<MemberManagementActivity> controller = Robolectric.buildActivity(MemberManagementActivity.class).setup();
		MemberManagementActivity manage = controller.get();
		Resident.settle();
		assertTrue(Resident.shows(manage, "慧享园"));
		// The unbind happens on the server after the list has shown the community, so only the
		// list's reload can remove it.
		assertEquals(1, Resident.api("s", "vip/unbindCommunity", "userId", me.userId, "villageId", "1").getInt("success"));

		controller.pause().stop().restart().start().resume();
		Resident.settle();
		assertFalse(Resident.shows(manage, "慧享园"));
	}

	/** Picks a name in the region/community picker the form opens for the field. */
	private static void pick(Activity form, int field, String name) throws Exception {
		form.findViewById(field).performClick();
		// The field starts the picker for a result; the same intent is used to build the picker
		// and to hand its result back.
		ShadowActivity.IntentForResult started = Shadows.shadowOf(form).getNextStartedActivityForResult();
		// Robolectric records started activities but does not launch them, so the picker is built
		// here from the recorded intent.
		SelectionDropActivity picker = Robolectric.buildActivity(SelectionDropActivity.class, started.intent).setup().get();
		Resident.settle();
		ListView list = (ListView) picker.findViewById(R.id.listview);
		int at = -1;
		// Every adapter row is built fresh with getView, and the last index whose tv_text equals
		// name is kept; -1 means the picker does not list it.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_text);
			if (name.equals(t.getText().toString())) {
				at = i;
			}
		}
		assertTrue("picker lists " + name, at >= 0);
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		ShadowActivity sp = Shadows.shadowOf(picker);
		// The picker's recorded result code and intent are delivered to the form as if the picker
		// had finished, which must set the field's text to the picked name.
		Shadows.shadowOf(form).receiveResult(started.intent, sp.getResultCode(), sp.getResultIntent());
		assertEquals(name, ((TextView) form.findViewById(field)).getText().toString());
	}
}

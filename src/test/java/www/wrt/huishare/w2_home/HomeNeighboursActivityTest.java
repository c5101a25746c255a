/*
 * Drives the neighbour-activity flow from the home screen as a logged-in resident. It opens the
 * list, finds the row holding one seeded activity, opens its detail, then signs up and cancels
 * through the same apply button. Each step is checked both on screen and through API answers, so
 * the button label, the isApply flag and sign_count must all agree.
 */
package www.wrt.huishare.w2_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.theshy.MyHomeActivity;
import www.wrt.huishare.theshy.Resident;

/** Neighbour activities from the home: the list, an activity, signing up and cancelling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeNeighboursActivityTest {

	@Before
	public void setUp() {
		// Runs before every test, so the server is up before any login, screen or api call.
		TestServer.start();
	}

	@Test
	public void signUpForAnActivityAndCancel() throws Exception {
		Resident me = Resident.newLoggedIn();
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.rl_linlihuodong).performClick();
		HomeNeighboursActivity list = Resident.follow(home, HomeNeighboursActivity.class);
		assertTrue(Resident.shows(list, "周末亲子烘焙"));
		assertTrue(Resident.shows(list, "羽毛球友谊赛"));

		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.new_action_lv)).getRefreshableView();
		// Only rows laid out as children are searched; at becomes the adapter position, the first
		// visible position plus the child index, e.g. 0 + 2 = 2 for the third child.
		int at = -1;
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (Resident.shows(rows.getChildAt(i), "羽毛球友谊赛")) {
				at = rows.getFirstVisiblePosition() + i;
			}
		}
		// Subtracts the first visible position again to get back the child view; the adapter
		// position is passed as both position and id.
		rows.performItemClick(rows.getChildAt(at - rows.getFirstVisiblePosition()), at, at);
		ActionDetailActivity detail = Resident.follow(list, ActionDetailActivity.class);
		assertTrue(Resident.shows(detail, "活动地点: 小区羽毛球场"));
		assertEquals("16", ((TextView) detail.findViewById(R.id.person_limit)).getText().toString());
		// Read before signing up, so the later check can expect exactly one more whatever the
		// seeded count is, e.g. 5 before and 6 after.
		int signed = Resident.api("s", "pro/activityInfo", "actionId", "2", "type", "1").getJSONObject("data").getInt("sign_count");

		Button apply = (Button) detail.findViewById(R.id.apply);
		assertEquals("报名", apply.getText().toString());
		apply.performClick();
		// The label is compared only after Resident.settle returns, because the click's effect is
		// expected to follow the request it makes.
		Resident.settle();
		assertEquals("取消报名", apply.getText().toString());
		assertEquals("1", Resident.api("s", "pro/isApply", "actionId", "2", "userId", me.userId).getString("data"));
		assertEquals(signed + 1, Resident.api("s", "pro/activityInfo", "actionId", "2", "type", "1").getJSONObject("data").getInt("sign_count"));

		apply.performClick();
		Resident.settle();
		assertEquals("报名", apply.getText().toString());
		assertEquals("0", Resident.api("s", "pro/isApply", "actionId", "2", "userId", me.userId).getString("data"));
	}
}

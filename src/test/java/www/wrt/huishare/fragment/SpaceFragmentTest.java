/*
 * Hosts two fragments in a bare FragmentActivity and checks their click handling. For the space
 * fragment, clicking each row in a fixed list must start the screen at the same index of a
 * parallel array. For the home fragment, the tiles are shown but starting nothing. The host helper
 * builds the container itself, so each fragment gets a parent with the fl_content id it is added
 * to.
 */
package www.wrt.huishare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import www.wrt.huishare.R;
import www.wrt.huishare.w2_home.Neighbour;
import www.wrt.huishare.w3_space.FeedBackActivity;
import www.wrt.huishare.w3_space.HistoricalRrecordActivity;
import www.wrt.huishare.w3_space.MyCollectionActivity;
import www.wrt.huishare.w3_space.VIPManagementActivity;

/** The fragment versions of the old space and home (no screen hosts them): the space rows open their screens, the home tiles do nothing. */
@RunWith(RobolectricTestRunner.class)
public class SpaceFragmentTest {

	@Test
	public void theSpaceRowsOpenTheirScreens() throws Exception {
		FragmentActivity host = host(new SpaceFragment());
		// rows and screens are parallel arrays: index i of one pairs with index i of the other, so
		// both must keep the same length and order; two targets appear twice because two pairs of
		// rows lead to the same screen.
		int[] rows = {R.id.ll_me_vip, R.id.ll_me_histroy, R.id.ll_me_collection, R.id.ll_me_help, R.id.ll_me_advis, R.id.ll_me_aboutus};
		Class<?>[] screens = {VIPManagementActivity.class, HistoricalRrecordActivity.class, MyCollectionActivity.class,
				HistoricalRrecordActivity.class, FeedBackActivity.class, FeedBackActivity.class};
		for (int i = 0; i < rows.length; i++) {
			host.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop pass sees only
			// the start caused by its own click.
			Intent started = Shadows.shadowOf(host).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void theHomeTilesAreShownAndDoNothing() throws Exception {
		FragmentActivity host = host(new HomeFragment());
		assertTrue(Neighbour.shows(host, "社区账单"));
		host.findViewById(R.id.shequ_zhangdan).performClick();
		host.findViewById(R.id.shequtongxun).performClick();
		// Null here means neither tile click queued an activity start.
		assertNull(Shadows.shadowOf(host).getNextStartedActivity());
	}

	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The FrameLayout gets the fl_content id before it becomes the content view, so the
		// transaction below finds a container with that id.
		FrameLayout content = new FrameLayout(host);
		content.setId(R.id.fl_content);
		host.setContentView(content);
		// commitNow adds the fragment synchronously, so its views are in the host's hierarchy
		// before the caller looks them up.
		host.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commitNow();
		return host;
	}
}

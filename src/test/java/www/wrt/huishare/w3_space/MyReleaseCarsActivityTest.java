/*
 * Tests the car-pool lists of my space against the seeded car-pool. Its publisher sees it on both
 * the published page and the tabbed page. A user who replied to it finds it only after switching
 * the tabbed page to its joined tab.
 */
package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.w2_home.Neighbour;

/** My car-pool lists — the car-pools I published and those I joined by replying. */
@RunWith(RobolectricTestRunner.class)
public class MyReleaseCarsActivityTest {
	/**
	 * Title of seeded car-pool 1, looked for in the rendered rows.
	 */
	private static final String SEEDED_CARPOOL = "工作日早上去科技园";

	@Test
	public void myPublishedCarPoolsAreListed() throws Exception {
		// seed resident 13800000002 published car-pool 1
		Neighbour.logIn("13800000002", "123456");
		MyReleaseCarpoolActivity mine = Robolectric.buildActivity(MyReleaseCarpoolActivity.class).setup().get();
		TestServer.settle();
		assertEquals("我发布的拼车", Neighbour.text(mine, R.id.tv_type_name));
		assertTrue(listed(mine), listed(mine).contains(SEEDED_CARPOOL));

		MyReleaseCarsActivity tabs = Robolectric.buildActivity(MyReleaseCarsActivity.class).setup().get();
		TestServer.settle();
		assertTrue(listed(tabs), listed(tabs).contains(SEEDED_CARPOOL));
	}

	@Test
	public void aCarPoolIRepliedToIsUnderJoined() throws Exception {
		Neighbour me = Neighbour.loggedIn(true);
		// Replying to car-pool 1 through pro/carAdd puts it under the joined tab for this user,
		// who has published nothing.
		Neighbour.api("s", "pro/carAdd", "pid", "1", "userId", me.id, "content", "周三也可以带我吗？");
		MyReleaseCarsActivity tabs = Robolectric.buildActivity(MyReleaseCarsActivity.class).setup().get();
		TestServer.settle();
		assertEquals("nothing published", 0, Neighbour.count(list(tabs)));
		tabs.findViewById(R.id.rl_vipdingdan).performClick();
		TestServer.settle();
		assertTrue(listed(tabs), listed(tabs).contains(SEEDED_CARPOOL));
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview_merchantall);
	}

	/**
	 * Joins the rendered rows into one string. The tests also pass this string as the assertion
	 * message, so a failure shows what was listed.
	 */
	private static String listed(Activity a) {
		return Neighbour.rows(list(a));
	}
}

/*
 * Drives the four-tab shell with the logged-in flag set and the extra "action" set to 3. It checks
 * that the shell opens on the space tab. Clicks on the bottom menu then move the current tab, and
 * the label colours show which tab is selected. The test then reads each tab spec's content
 * intent, checks that it names the expected screen, and builds that screen to confirm it stays
 * open. TestServer.settle follows each launch so the screens' requests are answered before the
 * checks.
 */
package www.wrt.huishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.w1_vip.VipActivity;
import www.wrt.huishare.w0_guide.GuideActivity;
import www.wrt.huishare.w2_home.HomeActivity;
import www.wrt.huishare.w2_home.Neighbour;
import www.wrt.huishare.w3_space.SpaceActivity;

/** The older four-tab shell: guide, VIP, home and space tabs switched from its bottom menu; each tab's screen opens. */
@RunWith(RobolectricTestRunner.class)
public class NoSwitchMainActivityTest {

	@Test
	public void theBottomMenuSwitchesBetweenTheFourTabs() throws Exception {
		// The flag is set before setup(), which creates the shell and its tabs, so it is already
		// in place for them.
		Neighbour.loggedIn(true);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), NoSwitchMainActivity.class).putExtra("action", 3);
		NoSwitchMainActivity main = Robolectric.buildActivity(NoSwitchMainActivity.class, start).setup().get();
		TestServer.settle();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Action 3 selects tab index 3. In the tags array below that index is SPACE.
		assertEquals("action 3 opens on the space tab", 3, tabs.getCurrentTab());
		assertEquals(color(R.color.theme_bar), ((TextView) main.findViewById(R.id.tv_main_space)).getCurrentTextColor());

		main.findViewById(R.id.main_menu_home).performClick();
		assertEquals("HOME", tabs.getCurrentTabTag());
		// The selected label takes theme_bar and the label it left turns gray. Both are compared
		// as resolved colour ints.
		assertEquals(color(R.color.theme_bar), ((TextView) main.findViewById(R.id.tv_main_home)).getCurrentTextColor());
		assertEquals(color(R.color.gray), ((TextView) main.findViewById(R.id.tv_main_space)).getCurrentTextColor());
		main.findViewById(R.id.main_menu_vip).performClick();
		assertEquals("VIP", tabs.getCurrentTabTag());
		main.findViewById(R.id.main_menu_guide).performClick();
		assertEquals("GUIDE", tabs.getCurrentTabTag());

		// These are parallel arrays: index i pairs a tab tag with the activity class its content
		// intent must name.
		String[] tags = {"GUIDE", "VIP", "HOME", "SPACE"};
		Class<?>[] screens = {GuideActivity.class, VipActivity.class, HomeActivity.class, SpaceActivity.class};
		for (int i = 0; i < tags.length; i++) {
			// The TabHost shadow looks up the spec by tag, and the spec's shadow returns the
			// Intent the tab was built with.
			Intent content = Shadows.shadowOf(Shadows.shadowOf(tabs).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
			// asSubclass turns the wildcard Class<?> into a Class<? extends Activity>, which
			// buildActivity needs.
			Activity tab = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), content).setup().get();
			TestServer.settle();
			assertTrue(tags[i], !tab.isFinishing());
		}
	}

	/**
	 * This resolves a colour resource id to the int that getCurrentTextColor returns, so the two
	 * can be compared with equals.
	 */
	private static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}
}

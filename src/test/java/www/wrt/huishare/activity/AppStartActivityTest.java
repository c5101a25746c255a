/*
 * Checks both start paths of AppStartActivity, chosen by the isFirstIn flag in the isFirstStart
 * preferences. On a first start, four welcome pages are shown, and the button on the last page
 * opens MainActivity and clears the flag. On a later start, no pager is shown and MainActivity is
 * started after one second of main-looper time. The first test then follows into the tab screen,
 * checks the home tab's content intent, and checks that the space tab shows its no-login header.
 */
package www.wrt.huishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.theshy.MyHomeActivity;
import www.wrt.huishare.theshy.MySpaceActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void firstStartShowsWelcomePagesThenMainTabs() throws Exception {
		// No preference is written before this, so the flag's default makes this a first start.
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		ViewPager pager = (ViewPager) start.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Jumps straight to the last of the four pages (index 3) without animation; idle lets that
		// page's views be laid out so start_login can be found inside the pager.
		pager.setCurrentItem(3, false);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.start_login).performClick();

		Intent main = AccountSteps.next(start);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(start.isFinishing());
		// The flag is read with a default of true, so false proves the activity wrote it.
		assertFalse(start.getSharedPreferences("isFirstStart", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));

		MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		assertEquals("HOME", host.getCurrentTabTag());
		ShadowTabHost shadow = Shadow.extract(host);
		ShadowTabHost.ShadowTabSpec home = Shadow.extract(shadow.getSpecByTag("HOME"));
		assertEquals(MyHomeActivity.class.getName(), home.getContentAsIntent().getComponent().getClassName());
		// showTab starts the tab's activity on its own, because the stock TabHost shadow starts no
		// tab content.
		MySpaceActivity space = (MySpaceActivity) AccountSteps.showTab(tabs, R.id.ll_zh_main_menu_space, "SPACE");
		assertEquals(View.VISIBLE, space.findViewById(R.id.ll_top_nologin).getVisibility());
	}

	@Test
	public void laterStartGoesToMainTabsAfterOneSecond() {
		// commit writes synchronously, so the flag is in place before the activity reads it during
		// setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirstStart", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		assertNull(start.findViewById(R.id.viewpager));
		// Nothing is started yet; the move to MainActivity waits on the main looper, and one
		// second of idle time lets it run.
		assertNull(AccountSteps.next(start));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MainActivity.class.getName(), AccountSteps.next(start).getComponent().getClassName());
		assertTrue(start.isFinishing());
	}
}

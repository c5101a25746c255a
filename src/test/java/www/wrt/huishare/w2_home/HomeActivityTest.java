/*
 * Robolectric tests of the community home for a resident, for a logged-in non-resident, and for
 * switching between two bound communities. Users are set up through Neighbour, data comes from
 * TestServer, and the next() helper taps a view and returns the intent it started. The community
 * switch is checked on screen, in the stored user preferences, and again through a fresh login on
 * the server.
 */
package www.wrt.huishare.w2_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.utils.Util;

/** The old community home — notices and ads of the user's community, the service tiles (residents only), switching community. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void aResidentSeesTheCommunityNoticesAndOpensTheServices() throws Exception {
		Neighbour.loggedIn(true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestServer.settle();
		assertEquals("慧享园", Neighbour.text(home, R.id.tv_village_name));
		String notice = Neighbour.text(home, R.id.tv_notice);
		// Either of the community's two notices may be the one shown, so the check accepts both.
		assertTrue(notice, notice.equals("关于小区停水的通知") || notice.equals("端午节社区活动预告"));
		assertNotNull("the ad banner is filled", ((android.widget.AdapterView<?>) home.findViewById(R.id.viewflow)).getAdapter());

		// next() removes each started intent from the queue, so every tap below is checked on its
		// own intent.
		assertEquals(CommunityBillsActivity.class.getName(), next(home, R.id.shequ_zhangdan).getComponent().getClassName());
		assertEquals(CommunityAontactsActivity.class.getName(), next(home, R.id.shequtongxun).getComponent().getClassName());
		Neighbour.type(home, R.id.et_search, "停水");
		Intent search = next(home, R.id.ib_search);
		assertEquals(HomeSearchActivity.class.getName(), search.getComponent().getClassName());
		// The home search hands the typed text to the search screen in the "search" extra.
		assertEquals("停水", search.getStringExtra("search"));

		home.findViewById(R.id.image_home_advertising).performClick();
		// The advertising tap opens a dialog, and its rl_chuanlian entry then opens a second
		// dialog offering to install the smart-home app.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.rl_chuanlian).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您未安装我们的智能家居产品，是否下载安装？", Shadows.shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.settle();
		Intent download = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("www.wrt.huishare.appupdate.DownloadService", download.getComponent().getClassName());
		// Accepting starts the app's DownloadService with a path ending in _BleCurtain.apk.
		assertTrue(download.getStringExtra("path"), download.getStringExtra("path").endsWith("_BleCurtain.apk"));
	}

	@Test
	public void aMemberWhoIsNotAResidentIsToldToApply() throws Exception {
		Neighbour.loggedIn(false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestServer.settle();
		home.findViewById(R.id.shequ_zhangdan).performClick();
		TestServer.settle();
		// For a non-resident the bills tile starts nothing and shows a dialog titled 验证提示.
		assertEquals(null, Shadows.shadowOf(home).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("验证提示", Shadows.shadowOf(dialog).getTitle());
	}

	@Test
	public void theCommunityIsSwitchedFromTheTitle() throws Exception {
		Neighbour me = Neighbour.loggedIn(true);
		// A second community is bound on the server before the screen loads, so the title popup
		// lists two.
		Neighbour.api("s", "vip/bindCommunity", "userId", me.id, "villageId", "2", "address", "8栋101");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestServer.settle();
		home.findViewById(R.id.tv_village_name).performClick();
		TestServer.settle();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView communities = (ListView) popup.getContentView().findViewById(R.id.lv_community);
		assertEquals(2, communities.getAdapter().getCount());
		// The order of the two communities is not fixed, so the row of 碧海花园 is found by comparing
		// where each name appears in the list text.
		int other = Neighbour.rows(communities).indexOf("碧海花园") < Neighbour.rows(communities).indexOf("慧享园") ? 0 : 1;
		communities.performItemClick(communities.getAdapter().getView(other, null, communities), other, other);
		TestServer.settle();
		assertEquals("碧海花园", Neighbour.text(home, R.id.tv_village_name));
		// The switch is saved in the user preferences as village_id "2", and the home reloads that
		// community's notice.
		assertEquals("2", Util.getSharedUser(RuntimeEnvironment.getApplication()).getString("village_id", ""));
		assertEquals("碧海花园电梯年检", Neighbour.text(home, R.id.tv_notice));
		// A fresh login shows the server kept the switch, with "pw1234" as the password the test
		// user logs in with.
		assertEquals("2", Neighbour.api("s", "User/login", "phone", me.phone, "password", "pw1234").getJSONObject("data").getString("village_id"));
	}

	/**
	 * Taps the view and returns the intent it started, or null if it started none.
	 */
	private static Intent next(Activity a, int id) {
		a.findViewById(id).performClick();
		return Shadows.shadowOf(a).getNextStartedActivity();
	}
}

/*
 * Tests the community home screen against the local server, each test making its own resident and
 * home through Resident. Values that the server decides, such as ads, notices and the current
 * village, are read back from its API. The assertions therefore compare the screen with whatever
 * the server holds. Popups, dialogs and started activities or services are read from Robolectric's
 * shadows after each click, and TestServer.settle follows each step whose request must finish
 * first. The side-menu test registers a launcher activity in the shadow package manager before the
 * home opens, so one companion app counts as installed.
 */
package www.wrt.huishare.theshy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.LoginActivity;
import www.wrt.huishare.appupdate.DownloadService;
import www.wrt.huishare.children.UrlForAdvertisingActivity;
import www.wrt.huishare.w2_home.CommunityInformationDetailsActivity;
import www.wrt.huishare.widget.bannerview.ViewFlow;

/** Community home (tab 0 of the main screen): banner, notices, badges, community switch, intro page, side menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyHomeActivityTest {
	@Before
	public void setUp() {
		TestServer.start();
	}

	/** When the network comes up the banner shows the server's home ads; tapping one opens its page. */
	@Test
	public void bannerShowsAdsAndOpensTheTappedOne() throws Exception {
		Resident.newLoggedIn();
		MyHomeActivity home = Resident.openHome();
		// The connectivity broadcast stands for the network coming up, which in this test is what
		// starts the banner's ad load.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestServer.settle();
		JSONArray ads = Resident.api("s", "Home/ad", "type", "3").getJSONArray("data");
		ViewFlow flow = (ViewFlow) home.findViewById(R.id.viewflow);
		assertNotNull(flow.getAdapter());
		// The selected position is reduced modulo the ad count to find the ad, e.g. position 7
		// with 3 ads gives ad 1, which allows for a banner that repeats its items.
		int index = flow.getSelectedItemPosition() % ads.length();
		flow.getSelectedView().performClick();
		Intent page = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(UrlForAdvertisingActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(ads.getJSONObject(index).getString("ad_url"), page.getStringExtra("weburl"));
		assertEquals(ads.getJSONObject(index).getString("ad_name"), page.getStringExtra("title"));
	}

	/** The ticker shows the community's notices, a tap opens one; the news badge counts the unread ones. */
	@Test
	public void noticesTickerAndUnreadBadge() throws Exception {
		Resident me = Resident.newLoggedIn();
		// The logged-in user's property_id and village_id select the notice list the home should
		// be showing.
		JSONArray notices = Resident.api("s", "pro/notice", "proId", me.user.getString("property_id"),
				"villageId", me.user.getString("village_id")).getJSONArray("data");
		List<String> titles = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < notices.length(); i++) {
			titles.add(notices.getJSONObject(i).getString("title"));
			ids.add(notices.getJSONObject(i).getString("id"));
		}
		MyHomeActivity home = Resident.openHome();
		TextView dot = (TextView) home.findViewById(R.id.tv_dot_sqzx);
		assertEquals(View.VISIBLE, dot.getVisibility());
		// The badge text must equal the number of notices the API returns for the community.
		assertEquals(String.valueOf(notices.length()), dot.getText().toString());
		String shown = ((TextView) home.findViewById(R.id.tv_notice)).getText().toString();
		// The ticker may still be empty when read, so empty is accepted; otherwise it must be one
		// of the server's titles, and the shown text is the failure message.
		assertTrue(shown, shown.isEmpty() || titles.contains(shown));

		home.findViewById(R.id.rl_my_onclick).performClick();
		Intent detail = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(CommunityInformationDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent must carry the id of one of the community's notices under zxid.
		assertTrue(ids.contains(detail.getStringExtra("zxid")));
	}

	/** A resident bound to two communities picks the other one; the ticker shows its notices and the server switches. */
	@Test
	public void switchingCommunityShowsItsNotices() throws Exception {
		Resident me = Resident.newLoggedIn();
		// Binding village 2 first gives the resident two communities to choose between in the
		// popup.
		assertEquals(1, Resident.api("s", "vip/bindCommunity", "userId", me.userId, "villageId", "2", "address", "5栋101").getInt("success"));
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.iv_village_name).performClick();
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(Resident.shows(pop.getContentView(), "慧享园"));
		ListView list = (ListView) pop.getContentView().findViewById(R.id.lv_community);
		int other = -1;
		// Each row is built fresh with getView, and the last one named 碧海花园 is kept; -1 fails the
		// assertion below.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals("碧海花园")) {
				other = i;
			}
		}
		assertTrue(other >= 0);
		list.performItemClick(list.getAdapter().getView(other, null, list), other, other);
		TestServer.settle();
		// The switch must be stored in the resident's preferences as village_id 2.
		assertEquals("2", me.prefs().getString("village_id", ""));
		assertTrue(Resident.shows(home, "碧海花园电梯年检"));
		// Logging in again reads the server's current village, showing the switch was sent to the
		// server and not only stored locally.
		assertEquals("2", Resident.api("s", "User/login", "phone", me.phone, "password", "pw1234", "type", "1")
				.getJSONObject("data").getString("village_id"));
	}

	/** A resident whose community has no notices yet opens the home: it shows the community and an empty ticker. */
	@Test
	public void aCommunityWithoutNoticesOpensTheHome() throws Exception {
		Resident me = Resident.newLoggedIn();
		// Village 3 is bound and then made current on the server, and Resident.seeded is called
		// with the same credentials before the home opens.
		assertEquals(1, Resident.api("s", "vip/bindCommunity", "userId", me.userId, "villageId", "3", "address", "2幢501").getInt("success"));
		assertEquals(1, Resident.api("s", "vip/changeCommunity", "userId", me.userId, "villageId", "3").getInt("success"));
		Resident.seeded(me.phone, "pw1234");
		MyHomeActivity home = Resident.openHome();
		// With no notices the ticker text is the empty string.
		assertEquals("", ((TextView) home.findViewById(R.id.tv_notice)).getText().toString());
		home.findViewById(R.id.iv_village_name).performClick();
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("西溪花园", ((TextView) pop.getContentView().findViewById(R.id.tv_total_adress)).getText().toString());
	}

	/** A visitor who has not logged in is asked to log in before a community service opens. */
	@Test
	public void visitorIsAskedToLogIn() throws Exception {
		// No resident is logged in here, so the home opens as a visitor.
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.rl_baoxiu).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你还未登录，请登录。", Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.settle();
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** The logo opens the community's introduction page. */
	@Test
	public void logoOpensCommunityIntroduction() throws Exception {
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.iv_test231).performClick();
		Intent page = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(UrlForAdvertisingActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("慧享园简介", page.getStringExtra("title"));
		// Only the URL's ending is compared, so the check does not depend on the host the app
		// uses.
		assertTrue(page.getStringExtra("weburl").endsWith("mobile.php?s=help/info"));
	}

	/** A companion app that is installed is opened; one that is not is offered for download. */
	@Test
	public void sideMenuOpensOrDownloadsCompanionApps() throws Exception {
		// The activity is added with a MAIN/LAUNCHER filter so it resolves as that package's
		// launcher activity; no other package is registered.
		ActivityInfo launcher = new ActivityInfo();
		launcher.packageName = "com.lansato.smarthome";
		launcher.name = "com.lansato.smarthome.MainActivity";
		ComponentName cn = new ComponentName(launcher.packageName, launcher.name);
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, filter);

		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.iv_open_right_menu).performClick();
		assertTrue(Resident.shows(home, "蓝牙门禁"));
		home.findViewById(R.id.rl_zhinenghulian).performClick();
		// The installed app's launcher component must be started directly.
		assertEquals(cn, Shadows.shadowOf(home).getNextStartedActivity().getComponent());

		home.findViewById(R.id.rl_shipinjiankong).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您未安装我们的智能家居产品，是否下载安装？", Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.settle();
		// Confirming the download offer must start DownloadService with an apk path in its path
		// extra.
		Intent download = Shadows.shadowOf(home).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra("path").endsWith("EasyN-P-HRT.apk"));
	}
}

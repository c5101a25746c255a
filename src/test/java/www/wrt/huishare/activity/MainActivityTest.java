/*
 * Two MainActivity checks. In the first, with this package's LocalActivityManager, TabHost and
 * TabSpec shadows, the tab content runs inside MainActivity, so the side button replaces the
 * current tab activity and the text it shows. In the second, the installed versionCode is set to 0
 * so the server's version 1 brings up the update dialog. Accepting it starts DownloadService with
 * the server's path, and running that service writes the bytes the server serves to
 * WRTapp/huishare.apk on external storage.
 */
package www.wrt.huishare.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.appupdate.DownloadService;
import www.wrt.huishare.theshy.MyHomeActivity;
import www.wrt.huishare.theshy.MySpaceActivity;
import www.wrt.huishare.theshy.ShadowLocalActivityManager;
import www.wrt.huishare.theshy.ShadowTabHost;
import www.wrt.huishare.theshy.ShadowTabSpec;
import www.wrt.huishare.w2_home.Neighbour;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	/** The home tab shows the community home; the 我的 side button shows the my-space tab in its place. */
	@Test
	@Config(shadows = {ShadowLocalActivityManager.class, ShadowTabHost.class, ShadowTabSpec.class})
	public void homeTabShowsAndTheSpaceButtonSwitchesToMySpace() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestServer.settle();
		// The shadows named in Config let the tab activities run through the local activity
		// manager, so the current activity can be checked here.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MyHomeActivity);
		// The home tab's label must be shown here and absent after the switch, which shows that
		// the space tab took its place.
		assertTrue(Neighbour.shows(main, "切换社区"));

		main.findViewById(R.id.ll_zh_main_menu_space).performClick();
		TestServer.settle();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MySpaceActivity);
		assertTrue(Neighbour.shows(main, "个人资料"));
		assertFalse(Neighbour.shows(main, "切换社区"));
	}

	/** An installed version older than the server's is offered the update; 更新 downloads the package the server names. */
	@Test
	public void olderVersionIsOfferedAndDownloadsTheUpdate() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Setting the installed versionCode to 0 in the package info makes the server's version
		// newer; the 0 and the 1 appear in the dialog text checked below.
		Shadows.shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = null;
		// The version check answers through a background request, so settle is repeated up to ten
		// times until a dialog appears; if none appears, dialog stays null and the next line
		// throws.
		for (int i = 0; i < 10 && dialog == null; i++) {
			TestServer.settle();
			dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		}
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message, message.contains("当前版本号：0;\n最新版本号：1"));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The positive button starts a service, not an activity; its path extra carries the
		// download address.
		Intent service = Shadows.shadowOf(main).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		String url = service.getStringExtra("path");
		assertEquals("http://203.0.113.10/download/huishare.apk", url);

		// External storage is reported as mounted before the service runs, so it has a directory
		// to write the package to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		// The service ends by showing a toast, so the wait stops once any toast appears, or after
		// twenty settles.
		for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
			TestServer.settle();
		}
		byte[] served;
		// The same URL is fetched directly, so the saved file can be compared byte for byte with
		// what the server serves.
		try (InputStream in = new URL(url).openStream()) {
			served = in.readAllBytes();
		}
		assertTrue(served.length > 0);
		assertArrayEquals(served, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "WRTapp/huishare.apk").toPath()));
		// not a package signed as this app, so the installer is not opened
		assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
	}
}

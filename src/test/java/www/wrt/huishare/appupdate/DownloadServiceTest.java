/*
 * Runs DownloadService once on an update URL and checks the whole outcome after the service's
 * toast appears. The file saved under WRTapp on external storage must equal the bytes fetched
 * straight from the same URL. The progress notification must be gone, and no activity may be
 * started. External storage is marked mounted before the service starts.
 */
package www.wrt.huishare.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import www.wrt.huishare.TestServer;

/**
 * The update download — the package is fetched in three ranged parts into /sdcard/WRTapp with a progress notification;
 * the installer opens only for a package with this app's name and signature, so the stand-in server's bytes end in "下载失败！".
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Test
	public void thePackageIsDownloadedButOnlyThisAppsSignedPackageIsInstalled() throws Exception {
		TestServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		String path = "http://203.0.113.10/download/huishare.apk";
		Robolectric.buildService(DownloadService.class, new Intent(app, DownloadService.class).putExtra("path", path)).create().startCommand(0, 1);
		// Polls for the first toast at most 200 × 50 ms, about 10 s. Idling the main looper each
		// round runs whatever the service's background work posted to it, such as the toast.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
		File saved = new File(Environment.getExternalStorageDirectory(), "WRTapp/huishare.apk");
		assertArrayEquals("all three parts written", fetch(path), Files.readAllBytes(saved.toPath()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 456 is looked up and must no longer be present.
		assertNull("the progress notification is gone", Shadows.shadowOf(nm).getNotification(456));
		assertNull("no installer", Shadows.shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Reads the whole response into memory until the stream ends, giving the reference bytes for
	 * the file comparison.
	 */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		}
	}
}

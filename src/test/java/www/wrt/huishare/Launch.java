package www.wrt.huishare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import www.wrt.huishare.theshy.ShadowLocalActivityManager;
import www.wrt.huishare.theshy.ShadowTabHost;
import www.wrt.huishare.theshy.ShadowTabSpec;

/**
 * The host's part: starts the back-end stand-in, then the manifest's launcher activity (or the one
 * named by -Dlaunch.activity=) with the real Application under Robolectric (with the host shadows that
 * let MainActivity's TabHost show its tab activities), runs the main looper so
 * timed steps happen, follows each activity that is started and writes a PNG of every screen to
 * target/screens/. Run with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowLocalActivityManager.class, ShadowTabHost.class, ShadowTabSpec.class})
public class Launch {

	@Test
	public void launch() throws Exception {
		TestServer.start();
		String name = System.getProperty("launch.activity");
		Intent intent;
		if (name != null && !name.isEmpty()) {
			intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
		} else {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int step = 0; intent != null && step < 8; step++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			Activity activity = controller.get();
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			TestServer.settle();
			File png = new File(dir, step + "-" + cls.getSimpleName() + ".png");
			screenshot(activity, png);
			System.out.println("Launch: " + cls.getName() + " -> " + png);
			intent = Shadows.shadowOf(activity).getNextStartedActivity();
			if (intent == null) {
				intent = tapThroughPager(activity, dir, step);
			}
			while (intent != null && intent.getComponent() == null) {
				System.out.println("Launch: outside intent " + intent);
				intent = Shadows.shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	/**
	 * A screen that only shows pages (the first-run welcome guide) is read as a person would: each page
	 * is shown in turn and the button on the last page is tapped.
	 */
	private static Intent tapThroughPager(Activity activity, File dir, int step) throws Exception {
		ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
		if (pager == null || pager.getAdapter() == null) {
			return null;
		}
		int last = pager.getAdapter().getCount() - 1;
		for (int page = 1; page <= last; page++) {
			pager.setCurrentItem(page, false);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			screenshot(activity, new File(dir, step + "-" + activity.getClass().getSimpleName() + "-page" + page + ".png"));
		}
		Button button = find(pager.getChildAt(pager.getChildCount() - 1), Button.class);
		for (int i = 0; button == null && i < pager.getChildCount(); i++) {
			button = find(pager.getChildAt(i), Button.class);
		}
		if (button == null) {
			return null;
		}
		button.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Draws the window's decor view into a bitmap and writes it as PNG. */
	public static void screenshot(Activity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int w = decor.getWidth() > 0 ? decor.getWidth() : 720;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 1280;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

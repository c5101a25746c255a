package www.wrt.huishare.w3_space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import www.wrt.huishare.AppContext;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Test helper of the my-space tests: clicks, typing and reading through the real views. */
public final class SpaceUi {
	private SpaceUi() {
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The intent of the screen a started last (another area's screen, not started here), checked to be the expected one. */
	public static Intent started(Activity a, Class<? extends Activity> screen) {
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen started from " + a.getClass().getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Starts the screen that a started last, as the system would, and checks it is the expected one. */
	public static <T extends Activity> ActivityController<T> follow(Activity a, Class<T> screen) {
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen started from " + a.getClass().getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup();
	}

	/** Presses the positive button of the dialog shown last, then lets the requests it starts finish. */
	public static void confirm() throws InterruptedException {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", d);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.settle();
	}

	/** The message of BaseActivity.showSuccessfulDialog shown last. */
	public static String success() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", d);
		return ((TextView) d.findViewById(R.id.tv_str)).getText().toString();
	}

	/** The row a list shows for item i (after its header views), once the screen has been laid out. */
	public static View row(ListView list, int i) {
		later(0);
		View v = list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
		assertNotNull("no row " + i, v);
		return v;
	}

	/** How many items a list's adapter holds, without its header and footer views. */
	public static int items(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Takes every screen's window down at the end of a test. The code-sending screens start a 60 s java.util.Timer
	 * that keeps changing their button text from its own thread; with the windows gone that no longer lays out views
	 * while the next test starts.
	 */
	public static void closeAll() {
		for (Activity a : new ArrayList<Activity>(AppContext.activityList)) {
			try {
				a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
			} catch (RuntimeException e) {
				// not shown, or already taken down
			}
		}
	}

	/** Runs what the screens post for later (closing after a success message...). */
	public static void later(int seconds) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}

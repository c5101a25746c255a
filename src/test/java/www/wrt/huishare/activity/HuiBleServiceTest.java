/*
 * Sets up a door owner, a phone and one nearby door in the DoorStation stub, and syncs
 * authorisations through the door library's tab screen. It then turns on the shake-to-open
 * checkbox in SettingActivity and destroys the tab screen. With only HuiBleService left running, a
 * shake is sent, and five seconds of main-looper time let the service open the door. The door's
 * openedCount and the toast confirm exactly one opening.
 */
package www.wrt.huishare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lansato.bledoor.DoorTests;
import com.lansato.bledoor.ui.MainFragmentTabs;
import com.lansato.bledoor.ui.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubdoor.DoorStation;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HuiBleServiceTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	/**
	 * An owner turns on shake-to-open in the door settings and leaves the door screen; with the community app in front,
	 * the background door service opens the nearby door on a shake.
	 */
	@Test
	public void shakeOpensTheDoorInTheBackground() throws Exception {
		DoorTests.owner("1栋1单元303");
		DoorTests.phone();
		DoorStation.Door door = DoorStation.add("C8:FD:19:00:00:02", "东门", "D0002", -40);
		ActivityController<MainFragmentTabs> tabs = DoorTests.controller(MainFragmentTabs.class, null);
		DoorTests.syncAuthorisations(tabs.get());
		((android.widget.TabHost) tabs.get().findViewById(android.R.id.tabhost)).setCurrentTab(0);
		tabs.get().getSupportFragmentManager().findFragmentByTag("ble").onOptionsItemSelected(new RoboMenuItem(1));
		Intent settings = shadowOf(tabs.get()).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		SettingActivity setting = DoorTests.start(SettingActivity.class, settings);
		// The checkbox is found by its label text, searched from the content view down.
		checkBox((ViewGroup) setting.findViewById(android.R.id.content), "摇一摇开门").performClick();
		// The door screen is torn down, so the opening below can only come from the background
		// service.
		tabs.pause().stop().destroy();

		// Runs the service with flags 0 and start id 1; idle then runs whatever the service posted
		// to the main looper.
		Robolectric.buildService(HuiBleService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		DoorTests.shake();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		// A count of exactly 1 shows that a single shake opened the door once.
		assertEquals(1, door.openedCount);
		assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Searches depth-first and returns the first CheckBox whose text equals text, or null when
	 * none matches.
	 */
	private static CheckBox checkBox(View view, String text) {
		if (view instanceof CheckBox && text.equals(((CheckBox) view).getText().toString())) {
			return (CheckBox) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CheckBox found = checkBox(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

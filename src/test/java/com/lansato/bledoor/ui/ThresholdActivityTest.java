/*
 * Drives the door app from its main tabs into the threshold settings screen and checks what
 * leaving that screen stores. Two clicks on a hidden view and a typed key in a dialog must make
 * the tabs start ThresholdActivity, and that intent is reused to launch it. The seek bar and auto
 * switch are changed, and the exit is confirmed. The "door_ble" preferences are then read back,
 * and the result is fed to the tabs, which must then hide the manual button.
 */
package com.lansato.bledoor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import com.lansato.bledoor.DoorTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ThresholdActivityTest {

	@Before
	public void setUp() {
		// The server is started before each test so the screens' network calls have something to
		// answer them.
		TestServer.start();
	}

	/** The hidden corner, the admin key, then a nearer opening distance and auto-open, saved on leaving. */
	@Test
	public void savedThresholdsSwitchTheDoorTabToAutoOpen() throws Exception {
		DoorTests.doorUser();
		DoorTests.phone();
		MainFragmentTabs tabs = DoorTests.start(MainFragmentTabs.class, null);
		View hideSetting = tabs.findViewById(R.id.hideSetting);
		// The key dialog is read only after this second click, so the pair of clicks must be what
		// raises it.
		hideSetting.performClick();
		hideSetting.performClick();
		AlertDialog key = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) key.findViewById(R.id.input)).setText("2015");
		key.findViewById(R.id.ok).performClick();
		// This is the intent the tabs passed to startActivity, or null if nothing was started, in
		// which case the next line fails.
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ThresholdActivity.class.getName(), intent.getComponent().getClassName());

		ThresholdActivity threshold = DoorTests.start(ThresholdActivity.class, intent);
		((SeekBar) threshold.findViewById(R.id.seekbarManual)).setProgress(10);
		((CompoundButton) threshold.findViewById(R.id.switchAuto)).performClick();
		// Back: on a device Activity.onBackPressed ends in finish(), which this screen overrides (Robolectric's back skips it).
		threshold.finish();
		// finish() in this screen raises a confirmation dialog, and the activity only counts as
		// finishing once its ok button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
		assertTrue(threshold.isFinishing());

		SharedPreferences pref = tabs.getSharedPreferences("door_ble", Context.MODE_PRIVATE);
		// With progress 10 the stored near_value must be 30. The default of 0 makes a missing key
		// fail the assertion.
		assertEquals(30, pref.getInt("near_value", 0));
		assertTrue(pref.getBoolean("autoconnect", false));
		// Replays the return from ThresholdActivity with RESULT_OK, so the tabs rerun their result
		// handling with auto-open now stored.
		shadowOf(tabs).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals(View.GONE, tabs.findViewById(R.id.btnManual).getVisibility());
	}
}

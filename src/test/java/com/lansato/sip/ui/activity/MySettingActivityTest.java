/*
 * Walks the device-settings screen for a user bound to 1002 and logged in. A helper clicks a row,
 * checks which screen was started and builds it from that intent. Local switches are checked by
 * opening the same screen a second time. The call-transfer switch is read from the server, saved
 * there, and read back when the screen is reopened.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lansato.sip.icfeat.IcUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Device settings: each row's screen; a switch is kept; the call transfer setting is saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {
	private IcUser user;

	@Before
	public void setUp() throws Exception {
		user = IcUser.create().bind("1002").login();
	}

	@After
	public void tearDown() throws Exception {
		user.unbind("1002");
	}

	/**
	 * Fails the test when the row starts any other screen; otherwise it returns a fully set-up
	 * instance built from the started intent.
	 */
	private static <T extends Activity> T open(MySettingActivity s, int row, Class<T> expected) {
		s.findViewById(row).performClick();
		android.content.Intent i = Shadows.shadowOf(s).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(expected, i).setup().get();
	}

	@Test
	public void rowsOpenTheirScreensAndSwitchesAreKept() throws Exception {
		MySettingActivity s = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		VideoSettingActivity v = open(s, R.id.video_rel, VideoSettingActivity.class);
		CheckBox camera = (CheckBox) v.findViewById(R.id.openCameraSwitch);
		// The camera switch starts on for a new user.
		assertTrue(camera.isChecked());
		camera.performClick();
		// A second, fresh instance must show the switch off, so the change was persisted and not
		// just held in the first view.
		assertFalse(((CheckBox) open(s, R.id.video_rel, VideoSettingActivity.class).findViewById(R.id.openCameraSwitch)).isChecked());

		AudioSettingActivity au = open(s, R.id.audio_rel, AudioSettingActivity.class);
		au.findViewById(R.id.openAudioSwitch).performClick();
		assertFalse(((CheckBox) open(s, R.id.audio_rel, AudioSettingActivity.class).findViewById(R.id.openAudioSwitch)).isChecked());
		LogSettingActivity lg = open(s, R.id.log_rel, LogSettingActivity.class);
		// Logging starts enabled; this row is only checked, not toggled.
		assertTrue(((CheckBox) lg.findViewById(R.id.allow_log)).isChecked());
		OtherSettingActivity ot = open(s, R.id.other_rel, OtherSettingActivity.class);
		ot.findViewById(R.id.status_enable).performClick();
		assertTrue(((CheckBox) open(s, R.id.other_rel, OtherSettingActivity.class).findViewById(R.id.status_enable)).isChecked());
		BindedPhoneActivity safe = open(s, R.id.safe_rel, BindedPhoneActivity.class);
		// The bound-phone screen shows the logged-in phone.
		assertEquals(user.phone, ((TextView) safe.findViewById(R.id.nameTxt)).getText().toString());
	}

	@Test
	public void callTransferIsReadAndSavedOnTheServer() throws Exception {
		MySettingActivity s = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		CallingSettingActivity c = open(s, R.id.calling_rel, CallingSettingActivity.class);
		// The switch's initial state comes from the server, so it is settled before being read.
		TestServer.settle();
		CheckBox transfer = (CheckBox) c.findViewById(R.id.time_out_transfer);
		assertFalse(transfer.isChecked());
		transfer.performClick();
		TestServer.settle();
		assertEquals("保存配置成功！", ShadowToast.getTextOfLatestToast());
		// The server row holds the saved value in key:value form.
		assertEquals("timeoutIsTransfer:1", IcUser.serverRow("cloud", "userName", user.phone).getString("configSetting"));
		// Reopening and settling reads the value back from the server, which must now be on.
		c = open(s, R.id.calling_rel, CallingSettingActivity.class);
		TestServer.settle();
		assertTrue(((CheckBox) c.findViewById(R.id.time_out_transfer)).isChecked());
	}
}

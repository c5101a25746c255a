/*
 * Tests preference screens for a user bound to 1002 and logged in. The first test sets the video
 * size and reorders video codecs in the editor, checking the engine's codec order and the saved
 * list. Other tests check that an empty SIP port is rejected and that the alarm server's address
 * is validated and stored. Two more check that the call-transfer setting is read and saved on the
 * server, and that a failed query closes its dialog. Preference listeners are called directly, the
 * same way their dialogs would call them.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.icfeat.IcViews;
import com.lansato.sip.sql.CodesConfigHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.wrtsip;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Advanced SIP preferences, codec order editor, alarm server, call-transfer safe setting. */
@RunWith(RobolectricTestRunner.class)
public class MyPreferencesActivityTest {
	private IcUser user;

	@After
	public void tearDown() throws Exception {
		// The alarm test creates no user, so this null check is what keeps tearDown from failing
		// there.
		if (user != null) {
			user.unbind("1002");
		}
	}

	@Test
	public void videoSizeAndCodecOrder() throws Exception {
		user = IcUser.create().bind("1002").login();
		MyPreferencesActivity a = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
		// The preferences are hosted in a fragment placed at the content view, where
		// findPreference looks them up.
		PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
		ListPreference size = (ListPreference) f.findPreference("video_size");
		// what the list dialog does when "VGA" is picked
		if (size.getOnPreferenceChangeListener().onPreferenceChange(size, "vga")) {
			// The value is stored only when the listener accepts it, as the dialog does.
			size.setValue("vga");
		}
		assertEquals("vga", size.getSummary());
		assertEquals("vga", PreferenceManager.getDefaultSharedPreferences(a).getString("video_size", null));

		Preference codecs = f.findPreference("video_codes_config");
		// The click listener is invoked directly; it starts the codec editor instead of opening a
		// dialog.
		codecs.getOnPreferenceClickListener().onPreferenceClick(codecs);
		Intent edit = Shadows.shadowOf(a).getNextStartedActivity();
		// Extra value 1 selects the video codec list in the editor.
		assertEquals(1, edit.getIntExtra("codes_type", -1));
		ActivityController<PreCodesEditerActivity> c = Robolectric.buildActivity(PreCodesEditerActivity.class, edit).setup();
		ListView list = (ListView) c.get().findViewById(R.id.listview);
		assertEquals(Arrays.asList("H264 90000", "VP8 90000", "MP4V-ES 90000"), IcViews.rows(list));
		// Sort mode is switched on before the drop.
		c.get().findViewById(R.id.right_btn).performClick(); // 排序
		c.get().drop(2, 0); // what the list calls when the user drops row 2 on top
		try {
			assertEquals(Arrays.asList("MP4V-ES 90000", "H264 90000", "VP8 90000"), IcViews.rows(list));
			// Engine codec ids in their new order; they line up with the rows: MP4V-ES 3, H264 1,
			// VP8 2.
			assertArrayEquals(new long[] {3, 1, 2}, wrtsip.wrtsipgetvideocodecs());
			// Destroying the editor comes before reading the stored per-user list, so the saved
			// order is what gets checked.
			c.pause().stop().destroy();
			assertEquals(Arrays.asList("MP4V-ES 90000", "H264 90000", "VP8 90000"),
					CodesConfigHelper.requestCodesList(RuntimeEnvironment.getApplication(), user.phone, CodesConfigHelper.TYPE_VIDEO));
		} finally {
			// Runs even when an assertion fails, moving codec 3 back so later tests see the
			// engine's original order.
			wrtsip.wrtsipcodecsmove(3, -2); // the engine stand-in's codec order is shared by the JVM
		}
	}

	@Test
	public void emptySipPortIsNotTaken() throws Exception {
		user = IcUser.create().bind("1002").login();
		MyPreferencesActivity a = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
		PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
		EditTextPreference sip = (EditTextPreference) f.findPreference("port_sip_local");
		// The summary before the edit, compared after the rejected value.
		CharSequence shown = sip.getSummary();
		// what the edit dialog does when the field is cleared and OK is tapped
		if (sip.getOnPreferenceChangeListener().onPreferenceChange(sip, "")) {
			sip.setText("");
		}
		// The empty value was refused: the summary is unchanged and the screen stays open.
		assertEquals(shown, sip.getSummary());
		assertFalse(a.isFinishing());
	}

	@Test
	public void alarmServerIsKept() throws Exception {
		// No user is logged in here, so the server is started directly.
		TestServer.start();
		ConfigAlarm a = Robolectric.buildActivity(ConfigAlarm.class).setup().get();
		assertEquals("6020", ((EditText) a.findViewById(R.id.port_editText)).getText().toString());
		a.findViewById(R.id.right_btn).performClick();
		// Saving with no IP is refused with an error on the field and does not close the screen.
		assertNotNull(((EditText) a.findViewById(R.id.ip_editText)).getError());
		((EditText) a.findViewById(R.id.ip_editText)).setText("192.168.1.50");
		a.findViewById(R.id.right_btn).performClick();
		// A valid IP closes the screen and is stored under alarm_address.
		assertTrue(a.isFinishing());
		assertEquals("192.168.1.50", PreferenceManager.getDefaultSharedPreferences(a).getString("alarm_address", null));
	}

	@Test
	public void safeSettingReadsAndSavesCallTransfer() throws Exception {
		user = IcUser.create().bind("1002").login();
		SafeSettingActivity a = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
		TestServer.settle();
		CheckBox transfer = (CheckBox) a.findViewById(R.id.time_out_transfer);
		// A new user starts with transfer off, as read back from the server.
		assertEquals(false, transfer.isChecked());
		transfer.performClick();
		TestServer.settle();
		assertEquals("保存配置成功！", ShadowToast.getTextOfLatestToast());
		// The server stores the setting as a key:value string, with 1 for enabled.
		assertEquals("timeoutIsTransfer:1", IcUser.serverRow("cloud", "userName", user.phone).getString("configSetting"));
	}

	@Test
	public void safeSettingQueryFailureClosesItsDialog() throws Exception {
		user = IcUser.create().bind("1002").login();
		String port = System.getProperty("https.proxyPort");
		// Pointing the HTTPS proxy at port 1 makes the settings query fail to connect.
		System.setProperty("https.proxyPort", "1");
		try {
			Robolectric.buildActivity(SafeSettingActivity.class).setup();
			TestServer.settle();
		} finally {
			// Restored in finally so later tests can reach the server again.
			System.setProperty("https.proxyPort", port);
		}
		// After the failure the progress dialog is dismissed and the failure toast is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("查询配置失败！", ShadowToast.getTextOfLatestToast());
	}
}

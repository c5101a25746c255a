/*
 * Tests push notices delivered through the engine. setUp starts the test server and the engine,
 * mounts storage, clears the shared message manager and logs in a user bound to 1002. In the first
 * test a push fetches a notice and stores the ring advert URL; the notice is then listed, opened
 * with its picture and deleted. In the second a video notice opens an external player intent.
 * Lists are read after settling, since their contents come from server replies.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lansato.sip.PushMsgManager;
import com.lansato.sip.config.MsgConfig;
import com.lansato.sip.icfeat.IcEngine;
import com.lansato.sip.icfeat.IcUser;
import com.lansato.sip.icfeat.IcViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.wrtsip;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** W_MSG push notices fetched by id, listed, opened with their picture, deleted; a ring advert is kept. */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {
	private IcUser user;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PushMsgManager.msgManager = null; // one per process in the app; each test is a new app here
		IcEngine.start();
		user = IcUser.create().bind("1002").login();
	}

	@After
	public void tearDown() throws Exception {
		user.unbind("1002");
		IcEngine.stop();
	}

	@Test
	public void noticeIsListedOpenedAndDeleted() throws Exception {
		// Two settle rounds let a request started by the first reply also complete before the
		// stored ring URL is checked.
		wrtsip.pushNotify(2, 1);
		TestServer.settle();
		TestServer.settle();
		assertEquals("http://203.0.113.10/img/ring.png", MsgConfig.getMsgConfig().getString(RuntimeEnvironment.getApplication(), "key_ring"));

		PushActivity a = Robolectric.buildActivity(PushActivity.class).setup().get();
		TestServer.settle();
		ListView list = (ListView) a.findViewById(R.id.listView);
		List<String> rows = IcViews.rows(list);
		// The first row carries the notice text.
		assertTrue(rows.toString(), rows.get(0).contains("5月20日9:00-17:00全小区停水。"));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = Shadows.shadowOf(a).getNextStartedActivity();
		PushDetailActivity d = Robolectric.buildActivity(PushDetailActivity.class, detail).setup().get();
		// Settled so the picture download has finished and replaced the placeholder before its
		// width is checked.
		TestServer.settle();
		assertEquals("5月20日9:00-17:00全小区停水。", ((EditText) d.findViewById(R.id.textview)).getText().toString());
		ImageView picture = (ImageView) d.findViewById(R.id.imageView);
		assertEquals(160, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth()); // the notice's picture, not the placeholder
		picture.performClick();
		Intent image = Shadows.shadowOf(d).getNextStartedActivity();
		assertEquals(ImageWebActivity.class.getName(), image.getComponent().getClassName());
		// The image viewer gets a path to a file that was written to storage.
		assertTrue(new File(image.getStringExtra("path")).isFile());

		// Menu item 1 is clicked before the row is selected and delete is pressed.
		Shadows.shadowOf(a).clickMenuItem(1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		a.findViewById(R.id.deletebutton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the posted delete work before the screen is rebuilt.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		a = Robolectric.buildActivity(PushActivity.class).setup().get();
		TestServer.settle();
		// The adapter keeps one row beyond the notices, so a count of 1 means no notice is left.
		assertEquals(0, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount() - 1);
	}

	@Test
	public void videoNoticeOpensThePlayer() throws Exception {
		wrtsip.pushNotify(3);
		TestServer.settle();
		PushActivity a = Robolectric.buildActivity(PushActivity.class).setup().get();
		TestServer.settle();
		ListView list = (ListView) a.findViewById(R.id.listView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PushDetailActivity d = Robolectric.buildActivity(PushDetailActivity.class, Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
		// A video notice hides the picture view.
		assertEquals(View.GONE, d.findViewById(R.id.imageView).getVisibility());
		d.findViewById(R.id.videoImageView).performClick();
		// The player intent is read from the application's shadow, not the activity's, because
		// that is where the started intent is recorded.
		Intent play = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals("http://203.0.113.10/video/drill.mp4", play.getDataString());
	}
}

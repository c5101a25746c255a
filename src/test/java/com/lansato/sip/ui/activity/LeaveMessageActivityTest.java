/*
 * Puts a recording and a non-recording file into the leave-message folder on mounted external
 * storage, then opens the recordings screen. It checks that only the recording is listed, with its
 * name and a duration taken from the media info the test registers. Clicking the row switches its
 * icon to the stop image. A long press followed by the first dialog item deletes the file and
 * empties the list.
 */
package com.lansato.sip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.lansato.sip.icfeat.IcViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** Voice messages the engine recorded in WRT_FILE/leave: listed, played, deleted. */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageActivityTest {

	@Test
	public void listsPlaysAndDeletesRecordings() throws Exception {
		// External storage must report mounted, or the screen would not read the folder at all.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "WRT_FILE/leave");
		dir.mkdirs();
		File wav = new File(dir, "leave_00010001010010100000001.wav");
		// An empty file is enough; its duration comes from the media info registered below, not
		// from file contents.
		new FileOutputStream(wav).close();
		// A non-wav file in the same folder; the count of 1 below shows it is not listed.
		new FileOutputStream(new File(dir, "notes.txt")).close();
		// what the phone's decoder would report for the recording: 7 s long
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(7000, 0));

		LeaveMessageActivity a = Robolectric.buildActivity(LeaveMessageActivity.class).setup().get();
		TestServer.settle();
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Exactly one row, so notes.txt was skipped.
		assertEquals(1, list.getAdapter().getCount());
		String row = IcViews.rows(list).get(0);
		// Row text runs name, a middle field, then the duration; 7000 ms is shown as 7 followed by
		// the localized seconds word.
		assertTrue(row, row.startsWith("leave_00010001010010100000001.wav | "));
		assertTrue(row, row.endsWith(" | 7" + a.getString(R.string.second)));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// A freshly built row view is read so the icon reflects the adapter's state after the
		// click started playback.
		ImageView play = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imageview);
		assertEquals(R.drawable.btn_voice_stop, Shadows.shadowOf(play.getDrawable()).getCreatedFromResId());

		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		// Item 0 of the long-press dialog is clicked; the asserts that follow confirm it deletes.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Runs work posted to the main looper, so the file removal and list refresh are done
		// before the checks.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wav.exists());
		assertEquals(0, list.getAdapter().getCount());
	}
}

/*
 * Robolectric tests of the personal phone book. Screens are chained by open(), which builds
 * whatever activity the previous one started, and contacts are seeded or checked directly through
 * Neighbour.api against TestServer. The device side is the AddressBook provider registered under
 * the contacts authority, which feeds the import and records what the export inserts.
 */
package www.wrt.huishare.w2_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** The personal phone book — add a contact and find it by search; edit, call and delete one; import from and export to the device. */
@RunWith(RobolectricTestRunner.class)
public class CommunityAontactsActivityTest {
	/**
	 * The logged-in user, whose id is sent with the direct API calls so they reach the same phone
	 * book the screens show.
	 */
	private Neighbour me;

	@Before
	public void setUp() throws Exception {
		me = Neighbour.loggedIn(false);
	}

	@Test
	public void aContactAddedIsFoundBySearch() throws Exception {
		CommunityAontactsActivity book = Robolectric.buildActivity(CommunityAontactsActivity.class).setup().get();
		TestServer.settle();
		// A freshly logged-in user starts with an empty phone book.
		assertEquals(0, Neighbour.count(list(book)));

		book.findViewById(R.id.iv_add).performClick();
		Activity add = open(book);
		Neighbour.type(add, R.id.et_unit, "物业管家");
		Neighbour.type(add, R.id.et_username, "刘师傅");
		Neighbour.type(add, R.id.et_phone, "13912345678");
		add.findViewById(R.id.bt_add).performClick();
		TestServer.settle();
		// Advances the main looper's clock by three seconds so any task posted with a delay up to
		// that long runs before the next started screen is read.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		book = (CommunityAontactsActivity) open(add);
		// Each row's text is name, unit and phone separated by spaces; the whole list text is
		// passed as the message so a failure shows what was listed.
		assertTrue(Neighbour.rows(list(book)), Neighbour.rows(list(book)).contains("刘师傅 物业管家 13912345678"));

		// A second contact is added straight on the server so the search for "刘" has a row to
		// leave out.
		Neighbour.api("s", "survey/addressAdd", "userId", me.id, "name", "陈阿姨", "phone", "13700000000", "unit", "家政");
		Neighbour.type(book, R.id.et_search, "刘");
		book.findViewById(R.id.ib_search).performClick();
		TestServer.settle();
		assertEquals(Neighbour.rows(list(book)), 1, Neighbour.count(list(book)));
		assertTrue(Neighbour.rows(list(book)).contains("刘师傅"));
	}

	@Test
	public void aContactIsCalledEditedAndDeletedFromItsSwipeMenu() throws Exception {
		// The contact is seeded on the server before the screen is built, so the first load lists
		// it.
		Neighbour.api("s", "survey/addressAdd", "userId", me.id, "name", "王保安", "phone", "13800138000", "unit", "保安室");
		CommunityAontactsActivity book = Robolectric.buildActivity(CommunityAontactsActivity.class).setup().get();
		TestServer.settle();
		assertEquals(1, Neighbour.count(list(book)));

		// The swipe-menu buttons are, in order: 0 call, 1 edit, 2 delete.
		menuButton(book, 0, 0).performClick();
		Intent call = Shadows.shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:13800138000"), call.getData());

		menuButton(book, 0, 1).performClick();
		Activity edit = open(book);
		assertEquals("王保安", Neighbour.text(edit, R.id.et_username));
		// In the edit screen the phone field stays disabled until the modify-phone button is
		// pressed.
		assertFalse(edit.findViewById(R.id.et_phone).isEnabled());
		edit.findViewById(R.id.bt_modify_phone).performClick();
		assertTrue(edit.findViewById(R.id.et_phone).isEnabled());
		Neighbour.type(edit, R.id.et_phone, "13800138111");
		edit.findViewById(R.id.bt_add).performClick();
		TestServer.settle();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		book = (CommunityAontactsActivity) open(edit);
		assertTrue(Neighbour.rows(list(book)), Neighbour.rows(list(book)).contains("王保安 保安室 13800138111"));
		// The server still holds exactly one entry, so saving an edit changes the entry and does
		// not add a second one.
		assertEquals(1, Neighbour.api("s", "survey/getAddress", "userId", me.id).getJSONArray("data").length());

		menuButton(book, 0, 2).performClick();
		TestServer.settle();
		assertEquals(0, Neighbour.count(list(book)));
		assertEquals(0, Neighbour.api("s", "survey/getAddress", "userId", me.id).getJSONArray("data").length());
	}

	@Test
	public void aDeviceContactIsImportedAndAnEntryExportedToTheDevice() throws Exception {
		// Registering the provider under ContactsContract.AUTHORITY sends the screen's contact
		// queries to this in-memory address book.
		AddressBook device = Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		device.add(7, "周医生", "13655556666", "社区医院", "全科");
		CommunityAontactsActivity book = Robolectric.buildActivity(CommunityAontactsActivity.class).setup().get();
		TestServer.settle();
		book.findViewById(R.id.bt_import).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(book).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The pick result is the URI contacts/7, which AddressBook.query answers through its
		// contacts branch before the phone and organisation rows are read.
		Shadows.shadowOf(book).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		TestServer.settle();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		book = (CommunityAontactsActivity) open(book);
		// An imported row also carries the company and title from the device's organisation row.
		assertTrue(Neighbour.rows(list(book)), Neighbour.rows(list(book)).contains("周医生 社区医院 全科 13655556666"));

		Neighbour.api("s", "survey/addressAdd", "userId", me.id, "name", "孙保洁", "phone", "13711112222", "unit", "保洁");
		book = Robolectric.buildActivity(CommunityAontactsActivity.class).setup().get();
		TestServer.settle();
		// The order of the two entries is not fixed, so the row index is chosen by checking
		// whether the first listed line is the new entry.
		int row = Neighbour.rows(list(book)).split("\n")[0].contains("孙保洁") ? 0 : 1;
		ListView l = list(book);
		// Adapter positions include the list's header views, so the header count is added to the
		// row index.
		l.getAdapter().getView(row + l.getHeaderViewsCount(), null, l).findViewById(R.id.bt_export).performClick();
		String saved = device.rows.toString();
		// The export's inserted data rows show up in the provider's rows, with the name under
		// data2 and the number under data1.
		assertTrue(saved, saved.contains("data2=孙保洁") && saved.contains("data1=13711112222"));
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview_merchantall);
	}

	/** The index-th button of the swipe menu of a row (the menu a left swipe opens). */
	private static View menuButton(Activity book, int position, int index) {
		ListView l = list(book);
		ViewGroup row = (ViewGroup) l.getAdapter().getView(position + l.getHeaderViewsCount(), null, l);
		// Child 0 of a row view is its content and child 1 is the menu container whose children
		// are the buttons.
		return ((ViewGroup) row.getChildAt(1)).getChildAt(index);
	}

	/**
	 * Builds the activity that the given one started last, using the same intent so its extras
	 * arrive, then settles the server work it triggers.
	 */
	private static Activity open(Activity from) throws Exception {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		TestServer.settle();
		return a;
	}
}

/*
 * Opens the phone book from the community home of a newly logged-in resident. It checks that the
 * book lists entries of the resident's own community but not another's. Clicking the view that
 * holds the 保安值班室 label must start a dial intent for that entry's number.
 */
package www.wrt.huishare.theshy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;

/** The community phone book from the home; a tap dials the number. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyAddressListActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void phoneBookOfTheCommunity() throws Exception {
		Resident.newLoggedIn();
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.rl_shequtongxu).performClick();
		MyAddressListActivity book = Resident.follow(home, MyAddressListActivity.class);
		assertTrue(Resident.shows(book, "物业服务中心"));
		assertTrue(Resident.shows(book, "0755-86000002"));
		assertFalse(Resident.shows(book, "碧海花园物业"));
		((android.view.View) Resident.find(book.getWindow().getDecorView(), "保安值班室").getParent()).performClick();
		Intent dial = Shadows.shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL with a tel: URI opens the dialer with the number filled in rather than
		// placing the call.
		assertEquals("tel:0755-86000002", dial.getDataString());
	}
}

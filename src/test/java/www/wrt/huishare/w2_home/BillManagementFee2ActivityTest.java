/*
 * Robolectric test of the management-fee bill reached from the home screen, at a fixed screen
 * size. It checks the seeded bill three months back and that a start date after the end date is
 * refused.
 */
package www.wrt.huishare.w2_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.theshy.MyHomeActivity;
import www.wrt.huishare.theshy.Resident;

/** The management-fee bill from the home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BillManagementFee2ActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void managementFeeBillOfTheLastYear() throws Exception {
		// seed resident 13800000001 has a management fee of 186.00 three months ago
		Resident.seeded("13800000001", "123456");
		// The home is opened as the seeded resident and the fee tile is followed to the bill
		// screen.
		MyHomeActivity home = Resident.openHome();
		home.findViewById(R.id.rl_guanlifei).performClick();
		BillManagementFee2Activity bill = Resident.follow(home, BillManagementFee2Activity.class);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -3);
		// The month is formatted as year, dash and two-digit month; the +1 turns Calendar's
		// zero-based month into a calendar month, so April prints as "04".
		String month = String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
		assertTrue(Resident.shows(bill, "管理费"));
		assertTrue(Resident.shows(bill, month));
		assertTrue(Resident.shows(bill, "186.00元"));

		bill.findViewById(R.id.tv_start_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.YEAR, 1);
		// The start is set to the first of the month one year ahead, so it lies after the end date
		// the screen uses by default.
		picker.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.settle();
		bill.findViewById(R.id.bt_search).performClick();
		// The search is refused with the toast saying the start time may not be later than the end
		// time.
		assertEquals("起始时间不能比结束时间大", ShadowToast.getTextOfLatestToast());
	}
}

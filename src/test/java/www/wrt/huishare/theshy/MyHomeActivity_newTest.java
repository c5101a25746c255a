/*
 * Checks the newer home screen for a logged-in user with a community and for one without. Before
 * each test a BluetoothLeService is created and its binder registered with the shadow application,
 * so the home's bind request is answered with that binder. With a community, the notice ticker
 * must show one of two known titles, and the fee and phone-book tiles start their screens. Without
 * one, a tile opens the not-applied dialog, whose ok button starts the community management
 * screen.
 */
package www.wrt.huishare.theshy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.lansato.bledoor.services.BluetoothLeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import www.wrt.huishare.R;
import www.wrt.huishare.TestServer;
import www.wrt.huishare.w2_home.BillManagementFee2Activity;
import www.wrt.huishare.w2_home.Neighbour;

/** The newer home variant: the community's notices, and its tiles opening the community's screens once the user has a community. */
@RunWith(RobolectricTestRunner.class)
public class MyHomeActivity_newTest {

	@Before
	public void bluetoothServiceCanBeBound() {
		// the home binds the door's BluetoothLeService; Robolectric binds only services registered for the intent
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, BluetoothLeService.class);
		// create() runs the service's onCreate, so onBind is called on a set-up service.
		BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class, intent).create().get();
		// The intent, component name and binder are registered together, so a bind with an equal
		// intent connects to this service.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, BluetoothLeService.class),
				service.onBind(intent));
	}

	@Test
	public void aResidentSeesTheNoticesAndOpensTheCommunityScreens() throws Exception {
		Neighbour.loggedIn(true);
		MyHomeActivity_new home = Robolectric.buildActivity(MyHomeActivity_new.class).setup().get();
		TestServer.settle();
		String notice = Neighbour.text(home, R.id.tv_notice);
		// Either title is accepted because which notice the ticker shows at this point is not
		// fixed.
		assertTrue(notice, notice.equals("关于小区停水的通知") || notice.equals("端午节社区活动预告"));
		home.findViewById(R.id.ll_glfw).performClick();
		assertEquals(BillManagementFee2Activity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.ll_sqtx).performClick();
		assertEquals(MyAddressListActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutACommunityTheUserIsAskedToJoinOne() throws Exception {
		Neighbour.loggedIn(false);
		MyHomeActivity_new home = Robolectric.buildActivity(MyHomeActivity_new.class).setup().get();
		TestServer.settle();
		home.findViewById(R.id.ll_glfw).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		TextView message = (TextView) ask.findViewById(R.id.message);
		// The dialog message is compared with the string resource rather than literal text.
		assertEquals(home.getString(R.string.notApplyCommunity), message.getText().toString());
		ask.findViewById(R.id.ok).performClick();
		assertEquals(MemberManagementActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}

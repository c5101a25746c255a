/*
 * Drives push messages through the app's notification path. custom() builds the message JSON.
 * tap() hands it to PushAgent.deliver, expects MyPushIntentService to be started, and runs that
 * service. runService() then waits for notification 0x1024, tapNotification() fires its content
 * intent, and started() collects the launched activities. Every path must start exactly two
 * activities: MainActivity first, then the screen the push's type selects, with the push fields
 * copied as string extras. The second test starts MyUmentCustomInfoService directly with a "body"
 * extra. The third calls MyShowNotificationRevicer.onReceive with door-authorisation messages,
 * which launch MainFragmentTabs without a notification.
 */
package www.wrt.huishare.theshy.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lansato.bledoor.ui.MainFragmentTabs;
import com.lansato.bledoor.umeng.MyPushIntentService;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import www.wrt.huishare.TestServer;
import www.wrt.huishare.activity.MainActivity;
import www.wrt.huishare.theshy.MySheQuDiaoChaActivity;
import www.wrt.huishare.w2_home.BillManagementFee2Activity;
import www.wrt.huishare.w2_home.CommunityInformationDetailsActivity;
import www.wrt.huishare.w2_home.MaintenanceDetailsActivity;
import www.wrt.huishare.w2_home.Neighbour;

/**
 * A custom push is shown as a notification by the Umeng push service; tapping it opens the app's main screen and the
 * screen the push's type names (1 notice, 2 and 5 property request, 3 management fee, 4 survey).
 */
@RunWith(RobolectricTestRunner.class)
public class MyShowNotificationRevicerTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// seed resident 13800000001: notices of community 1 and property requests 1-3 are his
		Neighbour.logIn("13800000001", "123456");
	}

	@Test
	public void aPushOfEachTypeOpensItsScreen() throws Exception {
		// For type 1, umeng_id and umeng_vid are copied onto CommunityInformationDetailsActivity
		// as string extras.
		List<Intent> opened = tap(custom(1, "\"umeng_id\":\"1\",\"umeng_vid\":\"1\""));
		assertEquals(CommunityInformationDetailsActivity.class.getName(), opened.get(1).getComponent().getClassName());
		assertEquals("1", opened.get(1).getStringExtra("umeng_id"));
		assertEquals("1", opened.get(1).getStringExtra("umeng_vid"));

		// umeng_type is a JSON number here, yet it arrives as the string "0".
		opened = tap(custom(2, "\"umeng_id\":\"1\",\"umeng_type\":0"));
		assertEquals(MaintenanceDetailsActivity.class.getName(), opened.get(1).getComponent().getClassName());
		assertEquals("0", opened.get(1).getStringExtra("umeng_type"));

		// With empty fields, custom adds nothing after "type":3, so this case needs no extras.
		opened = tap(custom(3, ""));
		assertEquals(BillManagementFee2Activity.class.getName(), opened.get(1).getComponent().getClassName());

		// umeng_property arrives under the extra name umeng_proId, and the numeric umeng_vid 1
		// arrives as "1".
		opened = tap(custom(4, "\"umeng_property\":\"1\",\"umeng_vid\":1"));
		assertEquals(MySheQuDiaoChaActivity.class.getName(), opened.get(1).getComponent().getClassName());
		assertEquals("1", opened.get(1).getStringExtra("umeng_proId"));
		assertEquals("1", opened.get(1).getStringExtra("umeng_vid"));

		opened = tap(custom(5, "\"umeng_id\":\"2\",\"umeng_type\":2"));
		assertEquals(MaintenanceDetailsActivity.class.getName(), opened.get(1).getComponent().getClassName());
		assertEquals("2", opened.get(1).getStringExtra("umeng_id"));
		assertEquals("2", opened.get(1).getStringExtra("umeng_type"));
		// The screen is built from the tapped intent, so the request it shows must come from the
		// pushed id 2.
		Activity screen = Robolectric.buildActivity(MaintenanceDetailsActivity.class, opened.get(1)).setup().get();
		TestServer.settle();
		assertTrue("the pushed request is shown", Neighbour.shows(screen, "建议增加快递柜"));
	}

	@Test
	public void theOtherPushServiceShowsTheSameNotification() throws Exception {
		String message = custom(3, "");
		// The whole message travels in the "body" extra, not through PushAgent.
		Intent intent = new Intent(app, MyUmentCustomInfoService.class).putExtra("body", message);
		Notification shown = runService(MyUmentCustomInfoService.class, intent);
		// The title comes from the "title" field inside body.custom.
		assertEquals("物业通知", shown.extras.getString(Notification.EXTRA_TITLE));
		List<Intent> opened = tapNotification(shown);
		assertEquals(BillManagementFee2Activity.class.getName(), opened.get(1).getComponent().getClassName());
	}

	@Test
	public void aDoorAuthorisationPushOpensTheDoorTabs() throws Exception {
		// Each row holds pushType, type and the int expected in the "msg" extra; for example
		// "auth"/"owner_add" expects 2.
		String[][] pushes = {{"auth", "owner_add", "2"}, {"authApply", "apply", "4"}};
		for (String[] push : pushes) {
			JSONObject extra = new JSONObject().put("pushType", push[0]).put("type", push[1]);
			// Door messages carry body.extra as a JSON object and are passed under the "msg"
			// extra.
			String message = new JSONObject().put("body", new JSONObject().put("extra", extra)).toString();
			new MyShowNotificationRevicer().onReceive(app, new Intent().putExtra("msg", message));
			// No PendingIntent is fired here, so onReceive itself must start both activities.
			List<Intent> opened = started();
			assertEquals(MainFragmentTabs.class.getName(), opened.get(1).getComponent().getClassName());
			assertEquals(Integer.parseInt(push[2]), opened.get(1).getIntExtra("msg", -1));
		}
	}

	/** A custom ("透传") push as Umeng sends it: display_type custom, body.custom a JSON text with the notification's texts and the type. */
	private static String custom(int type, String fields) throws Exception {
		// custom(3, "") yields {"ticker":…,"type":3}; with fields present they are appended after
		// a comma inside the same braces.
		String custom = "{\"ticker\":\"慧享园\",\"title\":\"物业通知\",\"text\":\"您有一条新消息\",\"type\":" + type
				+ (fields.isEmpty() ? "" : "," + fields) + "}";
		JSONObject body = new JSONObject().put("custom", custom);
		// body.custom holds the inner JSON as a string, so it ends up escaped inside the outer
		// message.
		return new JSONObject().put("display_type", "custom").put("body", body).toString();
	}

	/** Umeng delivers the push to the app's push service, which shows a notification; the user taps it. Returns the activities started. */
	private List<Intent> tap(String message) throws Exception {
		// The test requires deliver to report true before it looks for the started service.
		assertTrue(PushAgent.getInstance(app).deliver(message));
		Intent started = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(MyPushIntentService.class.getName(), started.getComponent().getClassName());
		return tapNotification(runService(MyPushIntentService.class, started));
	}

	private Notification runService(Class<? extends android.app.Service> service, Intent intent) throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing all notifications first stops one left by an earlier tap from satisfying the
		// wait.
		nm.cancelAll();
		// startCommand receives flags 0 and start id 1.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
		Notification shown = null;
		// This polls up to 100 times at 50 ms each, about five seconds, idling the main looper
		// each round so work posted there runs. It stops as soon as the notification appears.
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			shown = Shadows.shadowOf(nm).getNotification(0x1024);
		}
		assertNotNull("notification shown", shown);
		return shown;
	}

	private List<Intent> tapNotification(Notification shown) throws Exception {
		// Sending the content intent records the activities it starts, which started() then reads.
		shown.contentIntent.send();
		return started();
	}

	/** The activities started since the last look: the main screen, then the one the push names. */
	private List<Intent> started() {
		// The main looper is idled first so starts posted to it are recorded.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		List<Intent> opened = new ArrayList<Intent>();
		// The queue hands back the latest start first, so inserting each intent at the front puts
		// them in start order. Draining the queue also means the next call sees only new starts.
		for (Intent i; (i = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
			opened.add(0, i);
		}
		// The list itself is the failure message, so an unexpected launch count shows what did
		// start.
		assertEquals(opened.toString(), 2, opened.size());
		assertEquals(MainActivity.class.getName(), opened.get(0).getComponent().getClassName());
		// A non-null component lets callers read the class name without a null check.
		assertFalse(opened.get(1).getComponent() == null);
		return opened;
	}
}

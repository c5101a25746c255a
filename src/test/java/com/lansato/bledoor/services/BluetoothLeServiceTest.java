package com.lansato.bledoor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.lansato.bledoor.sql.AuthMsgHelper;
import com.lansato.bledoor.sql.map.AuthMsgMap;
import com.lansato.sip.config.CloudConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubdoor.DoorStation;

/**
 * Manual opening through the app's BluetoothLeService against the stand-in door reader.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {

	/**
	 * Prefix of the result broadcasts' actions. The receiver strips it off, so results hold only
	 * the suffix, such as ACTION_DOORS_OPEN.
	 */
	private static final String ACTION = "com.lansato.bledoor.broadcast.";

	@Test
	public void manualOpenWithAuthorisationOpensTheDoor() {
		Application app = RuntimeEnvironment.getApplication();
		DoorStation.install(app);
		DoorStation.Door door = DoorStation.add("C8:FD:19:4A:00:01", "一号门", "10001", -45);
		authorise(app, "13800000001", "10001", "AUTH-10001");

		assertTrue(manualOpen(app).contains("ACTION_DOORS_OPEN"));
		assertEquals(1, door.openedCount);
		assertEquals("AUTH-10001", door.lastAuthMsg);
	}

	@Test
	public void doorWithoutAuthorisationStaysShut() {
		Application app = RuntimeEnvironment.getApplication();
		DoorStation.install(app);
		DoorStation.Door door = DoorStation.add("C8:FD:19:4A:00:02", "二号门", "10002", -45);
		// The authorisation names door 10001, but the only door present is 10002, so no stored row
		// matches it.
		authorise(app, "13800000002", "10001", "AUTH-10001");

		List<String> results = manualOpen(app);
		assertTrue(results.contains("ACTION_DOORS_OPEN_NO"));
		assertFalse(results.contains("ACTION_DOORS_OPEN"));
		assertEquals(0, door.openedCount);
		// The door still records a command, 0x01, even though it is never opened.
		assertEquals(0x01, door.lastCommand);
	}

	/** A door row as AuthFragment stores it: unlimited opens, effective, valid for the hour around now. */
	private static void authorise(Context app, String username, String doorId, String authMsg) {
		// The same username is written to CloudConfig and used as the key for the insert, so the
		// row belongs to the account in the config.
		CloudConfig.getCloudConfig().putString(app, CloudConfig.KEY_USERNAME, username);
		AuthMsgMap map = new AuthMsgMap();
		map.setSerialNumber("M0001");
		map.setName("门 " + doorId);
		map.setDoor_id(doorId);
		map.setAuthMsg(authMsg);
		map.setOpenNumber(-1);
		map.setEffective(1);
		map.setStartTime(System.currentTimeMillis() - 3600000L);
		map.setEndTime(System.currentTimeMillis() + 3600000L);
		AuthMsgHelper.insert(app, username, map);
	}

	/** Binds the service as BleMainDoorFragment does, opens manually and returns the result broadcasts. */
	private static List<String> manualOpen(Application app) {
		final List<String> results = new ArrayList<String>();
		IntentFilter filter = new IntentFilter(ACTION + "ACTION_DOORS_OPEN");
		filter.addAction(ACTION + "ACTION_DOORS_OPEN_NO");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent.getAction().substring(ACTION.length()));
			}
		}, filter, Context.RECEIVER_EXPORTED);

		Intent intent = new Intent(app, BluetoothLeService.class);
		BluetoothLeService created = Robolectric.buildService(BluetoothLeService.class, intent).create().get();
		// Registers the created service's binder for this intent, so the bindService call below
		// can connect to it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, BluetoothLeService.class), created.onBind(intent));
		final BluetoothLeService[] bound = new BluetoothLeService[1];
		app.bindService(intent, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				bound[0] = ((BluetoothLeService.LocalBinder) service).getService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// The connection callback is delivered on the main looper, so it has to run before
		// bound[0] is read.
		shadowOf(Looper.getMainLooper()).idle();

		bound[0].manualOpen();
		// Moves the main looper's clock forward five seconds and runs the tasks due in that time,
		// so broadcasts sent in that window reach the receiver before the list is returned.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return results;
	}
}

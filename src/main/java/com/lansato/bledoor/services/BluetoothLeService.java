/*
 * Drives one door-opening attempt at a time as a state machine kept on the main thread. Scan
 * sightings and the GATT callbacks are posted to mHandler, and a non-null target marks an attempt
 * in progress. An attempt runs open(), connection, service discovery, subscribe() sending the
 * challenge, onFrame() checking the door's answer and replying with an authorisation, then
 * onFrame() reading the verdict and calling succeed() or fail(), both of which finish through
 * end(). Callbacks from a connection other than mBluetoothGatt are dropped, so closing or
 * replacing it silences the old one. Manual opening samples the scan for two seconds; automatic
 * opening reacts to each sighting, with opened throttling repeats per door.
 */
package com.lansato.bledoor.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lansato.bledoor.coder.AESCoder;
import com.lansato.bledoor.coder.StringRandom;
import com.lansato.bledoor.coder.WRTCoder;
import com.lansato.bledoor.data.BleUUID;
import com.lansato.bledoor.data.SampleGattAttributes;
import com.lansato.bledoor.network.CmdID;
import com.lansato.bledoor.network.Protocol;
import com.lansato.bledoor.network.ProtocolAdapter;
import com.lansato.bledoor.sql.AuthMsgHelper;
import com.lansato.bledoor.sql.OpenSuccessHelper;
import com.lansato.bledoor.sql.map.AuthMsgMap;
import com.lansato.bledoor.sql.map.OpenSuccessMap;
import com.lansato.bledoor.util.DateUtil;
import com.lansato.bledoor.util.L;
import com.lansato.bledoor.util.NumberByteUtil;
import com.lansato.bledoor.util.ScannerServiceParser;
import com.lansato.sip.config.CloudConfig;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Opens doors over Bluetooth LE with the authorisations stored in the door table.
 * <p>
 * Exchange with a door reader (frames FA|len|cmd|data, data AES-encrypted): app 0x01 random
 * challenge; door 0x06 with result two (bytes 0-3 = low 4 bytes of Math2B(challenge)), its own
 * challenge (bytes 4-7) and its door id (bytes 8-15, zero padded); app 0x07 with result three
 * (low 4 bytes of Math3B(door challenge)) followed by the authMsg of that door; door 0x07 with
 * 0 = opened, 1 = refused.
 * <p>
 * Thresholds from prefs door_ble, a value v meaning the signal strength -(v + 25) dBm:
 * near_value (manual and automatic opening need at least this), far_value (after an automatic
 * opening a door is opened again only once it went below this or was out of sight for a while),
 * shake_value (acceleration beyond gravity, m/s^2, that counts as a shake).
 * Automatic opening starts with the service when pref autoconnect is on. Results go out as the
 * com.lansato.bledoor.broadcast.ACTION_* broadcasts.
 */
public class BluetoothLeService extends Service {

	private static final String TAG = "BluetoothLeService";
	private static final String ACTION = "com.lansato.bledoor.broadcast.";
	/** Open the door with an authorisation (the command id CmdID leaves free). */
	private static final byte[] SEND_OPEN_DOOR = new byte[]{0x07};
	private static final int RSSI_OFFSET = 25;
	/**
	 * How long manualOpen collects sightings before choosing the strongest near door.
	 */
	private static final long SCAN_PERIOD = 2000;
	/**
	 * Covers the whole attempt, not just the connection: end() cancels it, not connecting, so a
	 * door that connects but never answers also fails after 8 s.
	 */
	private static final long CONNECT_TIMEOUT = 8000;
	private static final long REARM_TIME = 10000;
	private static final long SHAKE_INTERVAL = 2000;

	/** True while the service exists. */
	public static boolean booStart;
	/** Automatic opening acts only while true (the door screen clears it while it is not shown). */
	public static boolean booMain = true;

	private final IBinder mBinder = new LocalBinder();
	/**
	 * Scan and GATT callbacks are posted here, so the attempt state below is read and written on
	 * one thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattService mGattService;
	private SharedPreferences pref;
	private SensorManager sensorManager;

	/**
	 * Door of the attempt in progress, null when idle; manualOpen and automatic opening start
	 * nothing while it is set, and fail() does nothing while it is null.
	 */
	private ScanInfo target;
	/** The authorisation used for the current door, counted once the door opens. */
	private AuthMsgMap pending;
	private String randomCode;
	private boolean autoMode;
	/**
	 * Mirrors startLeScan's result, so a scan that failed to start is tried again by the next
	 * startScan().
	 */
	private boolean scanning;
	private ScanInfo nearest;
	/** Doors opened automatically: MAC and when they were last seen inside the far range. */
	private final HashMap<String, Long> opened = new HashMap<String, Long>();
	private long lastShake;

	/**
	 * Gives a bound client in the same process the service object itself, so it can call
	 * connectMac, manualOpen, autoOpen and clearConnect directly.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		booStart = true;
		// Thresholds are read from here on each sighting or sensor event, so changed values apply
		// at once; autoconnect is read only in onCreate.
		pref = getSharedPreferences("door_ble", Context.MODE_PRIVATE);
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager != null) {
			// Without a Bluetooth manager the adapter stays null, and open(), startScan() and
			// manualOpen() then do nothing.
			mBluetoothAdapter = manager.getAdapter();
		}
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
		if (pref.getBoolean("autoconnect", false)) {
			autoOpen();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Also removes every queued handler callback, so no timeout or delayed write runs after
		// the service is gone.
		clearConnect();
		if (sensorManager != null) {
			sensorManager.unregisterListener(shakeListener);
		}
		booStart = false;
		super.onDestroy();
	}

	/**
	 * Opens the given door; autoConnect true keeps automatic opening going afterwards.
	 */
	public void connectMac(ScanInfo info, boolean autoConnect) {
		// Unlike manualOpen, this does not check target: open() closes any connection in progress
		// and starts over with this door. With autoConnect false, scanning stops, which also ends
		// automatic opening.
		autoMode = autoConnect;
		if (autoConnect) {
			startScan();
		} else {
			stopScan();
		}
		open(info);
	}

	/**
	 * Scans briefly and opens the strongest door inside the near range.
	 */
	public void manualOpen() {
		if (target != null || mBluetoothAdapter == null) {
			return;
		}
		// Cleared so that only sightings from the next 2 s are compared, even when automatic
		// scanning was already filling it.
		nearest = null;
		startScan();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Automatic opening keeps using the scan, so the scan is stopped only for a purely
				// manual open.
				if (!autoMode) {
					stopScan();
				}
				if (nearest == null) {
					sendLog("附近没有可开的门禁");
					send("ACTION_NONE_DEVICE");
					send("ACTION_DOORS_OPEN_NO");
				} else {
					open(nearest);
				}
			}
		}, SCAN_PERIOD);
	}

	/**
	 * Keeps scanning and opens each door that comes inside the near range.
	 */
	public void autoOpen() {
		autoMode = true;
		startScan();
		sendLog("自动开门已开启");
	}

	/**
	 * Stops automatic opening, scanning and any connection.
	 */
	public void clearConnect() {
		autoMode = false;
		mHandler.removeCallbacksAndMessages(null);
		stopScan();
		closeGatt();
		target = null;
	}

	/**
	 * Example: near_value 25 gives -(25 + 25) = -50 dBm and far_value 65 gives -90 dBm; a larger
	 * stored value accepts weaker signals.
	 */
	private int rssiLimit(String key, int def) {
		return -(pref.getInt(key, def) + RSSI_OFFSET);
	}

	private void startScan() {
		if (!scanning && mBluetoothAdapter != null) {
			scanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}

	private void stopScan() {
		if (scanning && mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		scanning = false;
	}

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// Sightings at or below -90 dBm, and devices not advertising the door service, are
			// dropped on the scan thread before anything is posted.
			if (rssi <= -90 || !ScannerServiceParser.decodeDeviceAdvData(scanRecord, BleUUID.WRT_SERVICE_UUID)) {
				return;
			}
			String name = ScannerServiceParser.decodeDeviceName(scanRecord, "UTF-8");
			final ScanInfo info = new ScanInfo(name == null ? "未知" : name, device.getAddress(), rssi);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onDoorSeen(info);
				}
			});
		}
	};

	private void onDoorSeen(ScanInfo info) {
		// Example with near_value 25 (limit -50 dBm): a reading of -48 is near, -55 is not.
		boolean near = info.getRssi() >= rssiLimit("near_value", 25);
		if (near && (nearest == null || info.getRssi() > nearest.getRssi())) {
			nearest = info;
		}
		if (!autoMode) {
			return;
		}
		long now = System.currentTimeMillis();
		Long seen = opened.get(info.getAddress());
		if (seen != null) {
			// Readings at or below -90 dBm never arrive, so with a far limit of -90 dBm or lower
			// (far_value 65 or more) only a 10 s gap without sightings re-arms a door.
			if (info.getRssi() >= rssiLimit("far_value", 65) && now - seen < REARM_TIME) {
				opened.put(info.getAddress(), now);
				return;
			}
			// Re-armed: the same reading may open the door again below if it is near.
			opened.remove(info.getAddress());
		}
		// The door is recorded before opening, so sightings after this attempt are throttled
		// instead of starting another one.
		if (near && booMain && target == null) {
			opened.put(info.getAddress(), now);
			sendLog("触发方式 自动开门");
			open(info);
		}
	}

	private void open(ScanInfo info) {
		if (mBluetoothAdapter == null || info == null) {
			return;
		}
		// Closing first nulls mBluetoothGatt, so callbacks of the old connection no longer match.
		closeGatt();
		target = info;
		randomCode = StringRandom.getStringRandom();
		sendLog("连接 " + info.getName() + " " + info.getAddress() + " " + info.getRssi());
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(info.getAddress());
		mHandler.removeCallbacks(timeout);
		mHandler.postDelayed(timeout, CONNECT_TIMEOUT);
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
	}

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			fail("连接超时", true);
		}
	};

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Drops callbacks from a connection that was closed or replaced.
					if (gatt != mBluetoothGatt) {
						return;
					}
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						sendLog("已连接，查找服务");
						gatt.discoverServices();
					} else if (target != null) {
						fail("连接断开", true);
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt == mBluetoothGatt) {
						// A failed discovery passes null, which subscribe() reports as not a door.
						subscribe(status == BluetoothGatt.GATT_SUCCESS ? gatt.getService(BleUUID.WRT_SERVICE_UUID) : null);
					}
				}
			});
		}

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			final byte[] datas = characteristic.getValue();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt == mBluetoothGatt && target != null) {
						onFrame(datas);
					}
				}
			});
		}
	};

	/**
	 * Turns notifications on and sends the challenge.
	 */
	private void subscribe(BluetoothGattService service) {
		BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(BleUUID.CHAR_NOTIFY_UUID);
		if (notify == null) {
			fail("不是门禁设备", true);
			return;
		}
		mGattService = service;
		// Notification is switched on in the local stack and, through the configuration
		// descriptor, on the reader; without the descriptor only the local switch is made.
		mBluetoothGatt.setCharacteristicNotification(notify, true);
		BluetoothGattDescriptor descriptor = notify.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
		// writeFrame waits 250 ms before writing, leaving the descriptor write time to finish
		// before the challenge goes out.
		writeFrame(CmdID.SEND_GET_KEY_2, randomCode.getBytes());
	}

	private void onFrame(byte[] datas) {
		// datas[1] is the frame's end counted from its first byte, so data runs from index 3 to
		// datas[1]; example: FA 13 06 plus 16 bytes gives len 19 and 16 data bytes. A len below 3,
		// beyond the array or above 127 (a negative byte) drops the frame; bytes past len are
		// ignored.
		if (datas == null || datas.length < 3 || datas[1] < 3 || datas[1] > datas.length) {
			return;
		}
		sendLog("收到 " + NumberByteUtil.bytesPrintString(datas));
		byte[] params = Arrays.copyOfRange(datas, 3, datas[1]);
		if (datas[2] == CmdID.SEND_GET_DATA[0]) {
			byte[] result2 = AESCoder.desEncrypt(params);
			if (result2 == null || result2.length < 8) {
				fail("数据错误", true);
				return;
			}
			byte[] math2 = low4(WRTCoder.Math2B(randomCode, "<MATH2_KEY_PLACEHOLDER>"));
			// A mismatch with bytes 0-3 is a refusal rather than a connection fault, so no
			// ACTION_EXCEPTION is sent.
			if (!NumberByteUtil.compare(math2, Arrays.copyOfRange(result2, 0, 4))) {
				fail("门禁校验失败", false);
				return;
			}
			// String.trim removes each leading and trailing char up to U+0020, NUL included, so
			// the zero padding falls away; example: A12 followed by five zero bytes in bytes 8-15
			// gives A12.
			String doorId = result2.length > 8 ? new String(result2, 8, result2.length - 8, Charset.forName("UTF-8")).trim() : "";
			AuthMsgMap auth = findAuth(doorId);
			if (auth == null) {
				fail("没有门 " + doorId + " 的有效授权", false);
				return;
			}
			// The door's challenge is bytes 4-7 read as text in the platform's default charset.
			byte[] math3 = low4(WRTCoder.Math3B(new String(result2, 4, 4), "<MATH3_KEY_PLACEHOLDER>"));
			byte[] authMsg = auth.getAuthMsg() == null ? new byte[0] : auth.getAuthMsg().getBytes(Charset.forName("UTF-8"));
			// Example: a 20-byte authMsg gives 24 bytes of reply data, which AESCoder.encrypt pads
			// to 32.
			byte[] data = Arrays.copyOf(math3, 4 + authMsg.length);
			System.arraycopy(authMsg, 0, data, 4, authMsg.length);
			// Stored before writing so that succeed() charges the open to this authorisation.
			pending = auth;
			writeFrame(SEND_OPEN_DOOR, data);
		} else if (datas[2] == SEND_OPEN_DOOR[0]) {
			// An empty verdict counts as refused; frames with any other command id are ignored.
			if (params.length > 0 && params[0] == 0) {
				succeed();
			} else {
				fail("门禁拒绝开门", false);
			}
		}
	}

	private static byte[] low4(long value) {
		byte[] all = NumberByteUtil.longToBytes(value);
		return Arrays.copyOfRange(all, 4, 8);
	}

	/**
	 * An effective authorisation for the door id, inside its time window and with opens left.
	 */
	private AuthMsgMap findAuth(String doorId) {
		String username = CloudConfig.getCloudConfig().getString(this, "key_username");
		long now = System.currentTimeMillis();
		// The first matching row in queryAll order wins; door ids compare ignoring case, and both
		// ends of the window are inclusive.
		for (AuthMsgMap map : AuthMsgHelper.queryAll(this, username)) {
			if (doorId.equalsIgnoreCase(map.getDoor_id()) && map.getEffective() == 1
					&& now >= map.getStartTime() && now <= map.getEndTime() && AuthMsgHelper.hasOpenNum(map)) {
				return map;
			}
		}
		return null;
	}

	private void writeFrame(byte[] cmd, byte[] data) {
		final BluetoothGattCharacteristic write = mGattService == null ? null : mGattService.getCharacteristic(BleUUID.CHAR_WRITE_UUID);
		if (write == null) {
			fail("不是门禁设备", true);
			return;
		}
		Protocol protocol = new Protocol();
		protocol.setCommand(cmd);
		protocol.setDatas(AESCoder.encrypt(data));
		final byte[] frame = ProtocolAdapter.buildDatas(protocol);
		// The connection is captured now; if it is closed or replaced during the 250 ms delay, the
		// frame is not written.
		final BluetoothGatt gatt = mBluetoothGatt;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (gatt == mBluetoothGatt && gatt != null) {
					write.setValue(frame);
					gatt.writeCharacteristic(write);
					sendLog("发送 " + NumberByteUtil.bytesPrintString(frame));
				}
			}
		}, 250);
	}

	private void succeed() {
		String username = CloudConfig.getCloudConfig().getString(this, "key_username");
		String address = target.getAddress();
		// Counted per user and door MAC: the first success inserts a row with count 1, later ones
		// add to it.
		if (OpenSuccessHelper.queryDoor(this, username, address)) {
			OpenSuccessHelper.plusCount(this, username, address);
		} else {
			OpenSuccessMap map = new OpenSuccessMap();
			map.setName(target.getName());
			map.setAddress(address);
			map.setCount(1);
			OpenSuccessHelper.insert(this, username, map);
		}
		if (pending != null) {
			AuthMsgHelper.useOpenNum(this, username, pending.getSerialNumber());
		}
		sendLog("开门成功");
		end();
		send("ACTION_DOORS_OPEN");
	}

	/**
	 * Ends the attempt; exception marks a connection fault rather than a refusal.
	 */
	private void fail(String reason, boolean exception) {
		// No attempt running means nothing to report, so a late timeout or disconnect after end()
		// sends no second result.
		if (target == null) {
			return;
		}
		sendLog("开门失败 " + reason);
		end();
		if (exception) {
			send("ACTION_EXCEPTION");
		}
		send("ACTION_DOORS_OPEN_NO");
	}

	private void end() {
		// Clears the attempt's timeout, door, authorisation and connection together; succeed() and
		// fail() both finish here.
		mHandler.removeCallbacks(timeout);
		target = null;
		pending = null;
		closeGatt();
	}

	private void closeGatt() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mGattService = null;
	}

	private final SensorEventListener shakeListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0], y = event.values[1], z = event.values[2];
			// Example: a reading (25, 0, 0) gives 25 - 9.81 = 15.19, over the default 15; (20, 10,
			// 5) gives about 22.91 - 9.81 = 13.10, under it; at rest it is near 0.
			double force = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
			long now = System.currentTimeMillis();
			if (force > pref.getInt("shake_value", 15) && now - lastShake > SHAKE_INTERVAL) {
				lastShake = now;
				// A shake only broadcasts; it opens no door here.
				send("ACTION_SHAKE_MANUAL");
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private void send(String action) {
		sendBroadcast(new Intent(ACTION + action));
	}

	private void sendLog(String text) {
		L.e(TAG, text);
		Intent intent = new Intent(ACTION + "ACTION_LOG");
		// Each log line is prefixed with the current time and sent in the extra log.
		intent.putExtra("log", DateUtil.convert(new Date(), DateUtil.HH_mm_ss_SS) + " " + text);
		sendBroadcast(intent);
	}
}

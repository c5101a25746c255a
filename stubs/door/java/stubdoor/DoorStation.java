// Stand-in for the Bluetooth LE door reader (a device, plain): under Robolectric's Bluetooth shadows it turns the
// adapter on, advertises each door (service FFF0, its name) to the app's LeScanCallbacks, and answers the app's
// GATT frames (FA|len|cmd|data, data AES-encrypted with the app's own coder) as the door firmware would.
package stubdoor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.lansato.bledoor.coder.AESCoder;
import com.lansato.bledoor.coder.StringRandom;
import com.lansato.bledoor.coder.WRTCoder;
import com.lansato.bledoor.data.BleUUID;
import com.lansato.bledoor.data.SampleGattAttributes;
import com.lansato.bledoor.network.Protocol;
import com.lansato.bledoor.network.ProtocolAdapter;
import com.lansato.bledoor.util.NumberByteUtil;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Use: {@code DoorStation.install(context)} (per test: Robolectric resets the Bluetooth shadows), then
 * {@code DoorStation.add(mac, name, doorId, rssi)} for each door in range. Every {@link #ADVERT_MS} ms each
 * advertising door is reported to every LeScanCallback the app registered with startLeScan. connectGatt on a
 * door's address connects (main looper), discoverServices finds FFF0 with notify FFF1 (+2902) and write FFF2,
 * and each frame written to FFF2 is answered on FFF1 through onCharacteristicChanged.
 */
public class DoorStation {

	/** Keys the door firmware shares with the app (the literals BluetoothLeService and GetCardAndModifyName use). */
	static final String MATH2_KEY = "<MATH2_KEY_PLACEHOLDER>";
	static final String MATH3_KEY = "<MATH3_KEY_PLACEHOLDER>";
	public static final long ADVERT_MS = 500;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final List<Door> doors = new ArrayList<Door>();
	private static Handler handler;
	private static BluetoothAdapter adapter;
	private static Runnable advertiser;

	/** Turns Robolectric's default adapter on and starts advertising (no doors until {@link #add}). */
	public static BluetoothAdapter install(Context context) {
		uninstall();
		handler = new Handler(Looper.getMainLooper());
		adapter = BluetoothAdapter.getDefaultAdapter();
		ShadowBluetoothAdapter shadow = Shadow.extract(adapter);
		shadow.setEnabled(true);
		shadow.setState(BluetoothAdapter.STATE_ON);
		advertiser = new Runnable() {
			@Override
			public void run() {
				ShadowBluetoothAdapter s = Shadow.extract(adapter);
				for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(s.getLeScanCallbacks())) {
					for (Door door : new ArrayList<Door>(doors)) {
						if (door.advertising) {
							callback.onLeScan(door.device, door.rssi, door.scanRecord());
						}
					}
				}
				handler.postDelayed(this, ADVERT_MS);
			}
		};
		handler.post(advertiser);
		return adapter;
	}

	/** Stops advertising and forgets the doors. */
	public static void uninstall() {
		if (handler != null) {
			handler.removeCallbacks(advertiser);
		}
		doors.clear();
	}

	/** A door in range: mac in upper case (AA:BB:...), the name it advertises, its door id, signal strength (e.g. -45). */
	public static Door add(String mac, String name, String doorId, int rssi) {
		Door door = new Door(adapter.getRemoteDevice(mac), name, doorId, rssi);
		doors.add(door);
		return door;
	}

	public static List<Door> doors() {
		return Collections.unmodifiableList(doors);
	}

	public static Door door(String mac) {
		for (Door door : doors) {
			if (door.device.getAddress().equalsIgnoreCase(mac)) {
				return door;
			}
		}
		return null;
	}

	/** One door reader and what it has seen. */
	public static class Door implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
		public final BluetoothDevice device;
		public final String doorId;
		public String name;
		public int rssi;
		/** False: out of range (not advertised, connections never come up). */
		public boolean advertising = true;
		/** Accepted authMsgs; null accepts any non-empty authMsg sent for this door id. */
		public List<String> accepted;
		public int openedCount;
		public int lastCommand = -1;
		public Boolean lastAccepted;
		public String lastAuthMsg;
		/** IC cards issued on this reader (a card command issues a new number and cancels an issued one). */
		public final Set<Long> cards = new LinkedHashSet<Long>();

		Door(BluetoothDevice device, String name, String doorId, int rssi) {
			this.device = device;
			this.doorId = doorId;
			this.rssi = rssi;
			ShadowBluetoothDevice shadow = Shadow.extract(device);
			shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
			shadow.setGattConnectionInterceptor(this);
			rename(name);
		}

		public Door accept(String... authMsgs) {
			accepted = authMsgs == null ? null : new ArrayList<String>(Arrays.asList(authMsgs));
			return this;
		}

		void rename(String name) {
			this.name = name;
			ShadowBluetoothDevice shadow = Shadow.extract(device);
			shadow.setName(name);
		}

		/** Advertisement: flags, complete 16-bit service list (FFF0), complete local name, zero padded to 62 bytes. */
		byte[] scanRecord() {
			byte[] n = name.getBytes(UTF8);
			long uuid16 = BleUUID.WRT_SERVICE_UUID.getMostSignificantBits() >>> 32;
			byte[] head = {2, 0x01, 0x06, 3, 0x03, (byte) uuid16, (byte) (uuid16 >> 8), (byte) (n.length + 1), 0x09};
			byte[] record = Arrays.copyOf(head, Math.max(62, head.length + n.length + 1));
			System.arraycopy(n, 0, record, head.length, n.length);
			return record;
		}

		@Override
		public void onNewGattConnection(BluetoothGatt gatt) {
			final ShadowBluetoothGatt shadow = Shadow.extract(gatt);
			final Link link = new Link(this, gatt, shadow.getGattCallback());
			shadow.setGattCallback(link);
			shadow.addDiscoverableService(link.service);
			shadow.allowCharacteristicNotification(link.notify);
			if (advertising) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						shadow.notifyConnection(device.getAddress());
					}
				});
			}
		}
	}

	/** One GATT connection to a door: its services, the door's challenge, and the app's callback it answers through. */
	static class Link extends BluetoothGattCallback {
		final Door door;
		final BluetoothGatt gatt;
		final BluetoothGattCallback app;
		final BluetoothGattService service = new BluetoothGattService(BleUUID.WRT_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleUUID.CHAR_NOTIFY_UUID,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleUUID.CHAR_WRITE_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		String challenge;
		boolean verified;

		Link(Door door, BluetoothGatt gatt, BluetoothGattCallback app) {
			this.door = door;
			this.gatt = gatt;
			this.app = app;
			notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
			service.addCharacteristic(notify);
			service.addCharacteristic(write);
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState != BluetoothProfile.STATE_CONNECTED) {
				verified = false;
				challenge = null;
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			app.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			byte[] frame = characteristic.getValue();
			app.onCharacteristicWrite(g, characteristic, status);
			if (BleUUID.CHAR_WRITE_UUID.equals(characteristic.getUuid()) && frame != null) {
				onFrame(frame.clone());
			}
		}

		/** The door firmware: one frame in, at most one frame out. */
		void onFrame(byte[] frame) {
			int len = frame.length < 3 ? 0 : Math.min(frame[1] & 0xFF, frame.length);
			if ((frame.length > 0 && frame[0] != ProtocolAdapter.HEADER[0]) || len < 3) {
				return;
			}
			int cmd = frame[2];
			door.lastCommand = cmd;
			byte[] plain = AESCoder.desEncrypt(Arrays.copyOfRange(frame, 3, len));
			if (cmd == 0x01) {
				if (plain == null) {
					return;
				}
				// Result two, the door's own challenge and its door id.
				challenge = StringRandom.getStringRandom().substring(0, 4);
				byte[] id = door.doorId.getBytes(UTF8);
				byte[] data = new byte[8 + Math.max(8, id.length)];
				System.arraycopy(low4(WRTCoder.Math2B(new String(trim(plain), UTF8), MATH2_KEY)), 0, data, 0, 4);
				System.arraycopy(challenge.getBytes(UTF8), 0, data, 4, 4);
				System.arraycopy(id, 0, data, 8, id.length);
				answer(0x06, AESCoder.encrypt(data));
			} else if (cmd == 0x07) {
				// Open with result three and an authorisation.
				String authMsg = plain == null || plain.length < 4 ? "" : new String(trim(Arrays.copyOfRange(plain, 4, plain.length)), UTF8);
				boolean ok = checkResultThree(plain) && authMsg.length() > 0 && (door.accepted == null || door.accepted.contains(authMsg));
				door.lastAuthMsg = authMsg;
				door.lastAccepted = ok;
				if (ok) {
					door.openedCount++;
				}
				answer(0x07, new byte[]{(byte) (ok ? 0 : 1)});
			} else if (cmd == 0x02) {
				// Result three alone: unlocks the reader's settings (rename) on this connection; no answer.
				verified = checkResultThree(plain);
			} else if (cmd == 0x05) {
				String name = plain == null ? "" : new String(trim(plain), UTF8);
				boolean ok = verified && name.length() > 0;
				if (ok) {
					door.rename(name);
				}
				answer(0x05, new byte[]{(byte) (ok ? 0 : 1)});
			} else if (cmd == 0x08) {
				// Issue / cancel an IC card: result three (bytes 0-3) and the card number's low 4 bytes (4-7).
				boolean ok = checkResultThree(plain);
				if (ok) {
					long card = ((plain[4] & 0xFFL) << 24) | ((plain[5] & 0xFFL) << 16) | ((plain[6] & 0xFFL) << 8) | (plain[7] & 0xFFL);
					if (!door.cards.remove(card)) {
						door.cards.add(card);
					}
				}
				answer(0x04, new byte[]{(byte) (ok ? 0 : 1)});
			}
		}

		private boolean checkResultThree(byte[] plain) {
			return challenge != null && plain != null && plain.length >= 8
					&& NumberByteUtil.compare(low4(WRTCoder.Math3B(challenge, MATH3_KEY)), Arrays.copyOfRange(plain, 0, 4));
		}

		private void answer(int cmd, byte[] data) {
			Protocol protocol = new Protocol();
			protocol.setCommand(new byte[]{(byte) cmd});
			protocol.setDatas(data);
			final byte[] frame = ProtocolAdapter.buildDatas(protocol);
			handler.post(new Runnable() {
				@Override
				public void run() {
					ShadowBluetoothGatt shadow = Shadow.extract(gatt);
					if (shadow.isConnected()) {
						// As BluetoothGatt does: the value is set, and from API 33 the callback taking the value is
						// called (its default calls the older one).
						notify.setValue(frame);
						if (Build.VERSION.SDK_INT >= 33) {
							app.onCharacteristicChanged(gatt, notify, frame.clone());
						} else {
							app.onCharacteristicChanged(gatt, notify);
						}
					}
				}
			});
		}
	}

	static byte[] low4(long value) {
		return Arrays.copyOfRange(NumberByteUtil.longToBytes(value), 4, 8);
	}

	/** Drops the zero padding. */
	static byte[] trim(byte[] b) {
		int n = b.length;
		while (n > 0 && b[n - 1] == 0) {
			n--;
		}
		return Arrays.copyOf(b, n);
	}
}

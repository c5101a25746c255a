package com.lansato.bledoor.data;

import java.util.UUID;

/**
 * GATT UUIDs of the door reader: the service it advertises, the characteristic it notifies
 * answers on and the one frames are written to.
 */
public class BleUUID {

	public static final UUID WRT_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID CHAR_NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID CHAR_WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
}

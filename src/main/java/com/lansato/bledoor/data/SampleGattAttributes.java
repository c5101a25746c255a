package com.lansato.bledoor.data;

/**
 * Standard GATT attributes the door code uses.
 */
public class SampleGattAttributes {

	/**
	 * Client Characteristic Configuration descriptor (switches notifications on).
	 */
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}

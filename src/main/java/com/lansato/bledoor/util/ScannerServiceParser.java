package com.lansato.bledoor.util;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Reads a BLE advertisement (scan record): a run of fields, each [length][type][data], length
 * counting type and data.
 */
public class ScannerServiceParser {

	private static final int SERVICES_MORE_16_BIT = 0x02;
	private static final int SERVICES_COMPLETE_16_BIT = 0x03;
	private static final int SERVICES_MORE_128_BIT = 0x06;
	private static final int SERVICES_COMPLETE_128_BIT = 0x07;
	private static final int SHORTENED_LOCAL_NAME = 0x08;
	private static final int COMPLETE_LOCAL_NAME = 0x09;
	/** Low half of the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805F9B34FB. */
	private static final long BASE_UUID_LSB = 0x800000805F9B34FBL;

	/**
	 * True when the advertisement lists the service requiredUUID (as a 16-bit or 128-bit UUID).
	 */
	public static boolean decodeDeviceAdvData(byte[] data, UUID requiredUUID) {
		if (data == null || requiredUUID == null) {
			return false;
		}
		int index = 0;
		while (index < data.length - 1) {
			int length = data[index] & 0xFF;
			if (length == 0 || index + length >= data.length) {
				break;
			}
			int type = data[index + 1] & 0xFF;
			if (type == SERVICES_MORE_16_BIT || type == SERVICES_COMPLETE_16_BIT) {
				for (int i = index + 2; i + 1 <= index + length; i += 2) {
					int uuid16 = (data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8);
					if (requiredUUID.equals(new UUID(((long) uuid16 << 32) | 0x1000L, BASE_UUID_LSB))) {
						return true;
					}
				}
			} else if (type == SERVICES_MORE_128_BIT || type == SERVICES_COMPLETE_128_BIT) {
				for (int i = index + 2; i + 15 <= index + length; i += 16) {
					long lsb = 0;
					long msb = 0;
					for (int j = 7; j >= 0; j--) {
						lsb = (lsb << 8) | (data[i + j] & 0xFF);
						msb = (msb << 8) | (data[i + 8 + j] & 0xFF);
					}
					if (requiredUUID.equals(new UUID(msb, lsb))) {
						return true;
					}
				}
			}
			index += length + 1;
		}
		return false;
	}

	/**
	 * The advertised local name in charset, null when the advertisement has none.
	 */
	public static String decodeDeviceName(byte[] data, String charset) {
		if (data == null) {
			return null;
		}
		int index = 0;
		while (index < data.length - 1) {
			int length = data[index] & 0xFF;
			if (length == 0 || index + length >= data.length) {
				break;
			}
			int type = data[index + 1] & 0xFF;
			if (type == COMPLETE_LOCAL_NAME || type == SHORTENED_LOCAL_NAME) {
				try {
					return new String(data, index + 2, length - 1, charset);
				} catch (UnsupportedEncodingException e) {
					return new String(data, index + 2, length - 1);
				}
			}
			index += length + 1;
		}
		return null;
	}
}

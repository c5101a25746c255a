package com.lansato.bledoor.util;

/**
 * The intercom's NumberByteUtil (int2bs, bs2int, compare...) plus what the door frames need:
 * hex text to bytes and back, and a long as 8 big-endian bytes.
 */
public class NumberByteUtil extends com.lansato.sip.util.NumberByteUtil {

	/**
	 * Bytes as upper-case hex pairs separated by spaces, e.g. "FA 03 01", for logs.
	 */
	public static String bytesPrintString(byte[] bs) {
		StringBuilder sb = new StringBuilder();
		if (bs != null) {
			for (byte b : bs) {
				sb.append(String.format("%02X ", b & 0xFF));
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Bytes as lower-case hex text without separators, e.g. "fa0301".
	 */
	public static String bytes2string(byte[] bs) {
		StringBuilder sb = new StringBuilder();
		if (bs != null) {
			for (byte b : bs) {
				sb.append(String.format("%02x", b & 0xFF));
			}
		}
		return sb.toString();
	}

	/**
	 * Hex text ("fa0301", any case) to bytes; an odd last digit is ignored.
	 */
	public static byte[] str2hexbyte(String hex) {
		byte[] bs = new byte[hex.length() / 2];
		for (int i = 0; i < bs.length; i++) {
			bs[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bs;
	}

	/**
	 * The long as 8 bytes, most significant first.
	 */
	public static byte[] longToBytes(long number) {
		byte[] bs = new byte[8];
		for (int i = 7; i >= 0; i--) {
			bs[i] = (byte) number;
			number >>= 8;
		}
		return bs;
	}
}

package com.lansato.bledoor.coder;

import com.lansato.bledoor.util.NumberByteUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Challenge answers of the door protocol: the answer to a challenge text is the MD5 of the text
 * followed by the step's key (Math2 for result two, Math3 for result three). The plain forms
 * give the 16-byte digest as hex text; the B forms give its first 4 bytes as an unsigned number
 * (the new readers compare 4 bytes).
 */
public class WRTCoder {

	public static String Math2(String challenge, String key) {
		return NumberByteUtil.bytes2string(digest(challenge, key));
	}

	public static String Math3(String challenge, String key) {
		return NumberByteUtil.bytes2string(digest(challenge, key));
	}

	public static long Math2B(String challenge, String key) {
		return first4(digest(challenge, key));
	}

	public static long Math3B(String challenge, String key) {
		return first4(digest(challenge, key));
	}

	private static byte[] digest(String challenge, String key) {
		try {
			return MessageDigest.getInstance("MD5").digest((challenge + key).getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long first4(byte[] d) {
		return ((d[0] & 0xFFL) << 24) | ((d[1] & 0xFFL) << 16) | ((d[2] & 0xFFL) << 8) | (d[3] & 0xFFL);
	}
}

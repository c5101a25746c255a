package com.lansato.bledoor.coder;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC of the door frames' data, zero-padded to whole 16-byte blocks (door readers expect
 * no PKCS padding). Key and IV are placeholders shared with the door firmware.
 */
public class AESCoder {

	private static final byte[] KEY = "<AES_KEY_PLACE>!".getBytes();
	private static final byte[] IV = "<AES_IV_PLACEH>!".getBytes();

	public static byte[] encrypt(byte[] data) {
		if (data == null) {
			return null;
		}
		return doFinal(Cipher.ENCRYPT_MODE, Arrays.copyOf(data, (data.length + 15) / 16 * 16));
	}

	/**
	 * Decrypts; the zero padding stays on. Null for data that is not whole blocks.
	 */
	public static byte[] desEncrypt(byte[] data) {
		if (data == null || data.length == 0 || data.length % 16 != 0) {
			return null;
		}
		return doFinal(Cipher.DECRYPT_MODE, data);
	}

	private static byte[] doFinal(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

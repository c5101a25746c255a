package com.lansato.bledoor.coder;

import java.security.SecureRandom;

/**
 * Random challenge text sent to a door at the start of each exchange.
 */
public class StringRandom {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final int LENGTH = 8;
	private static final SecureRandom random = new SecureRandom();

	public static String getStringRandom() {
		StringBuilder sb = new StringBuilder(LENGTH);
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}

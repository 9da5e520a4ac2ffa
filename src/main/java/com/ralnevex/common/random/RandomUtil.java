/*
 * Builds strings of any length from 36 digits and lower-case letters, each picked uniformly by one
 * shared SecureRandom.
 */
package com.ralnevex.common.random;

import java.security.SecureRandom;

/**
 * Random text, for generated names.
 */
public class RandomUtil {

	private static final String DIGITS_AND_LETTERS = "0123456789abcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom random = new SecureRandom();

	/** length characters from digits and lower-case letters. */
	public static String randomString(int length) {
		StringBuilder out = new StringBuilder(length);
		// A length of 0 gives an empty string.
		for (int i = 0; i < length; i++) {
			out.append(DIGITS_AND_LETTERS.charAt(random.nextInt(DIGITS_AND_LETTERS.length())));
		}
		return out.toString();
	}
}

package com.welvelia.utilities;

import java.util.Base64;

/**
 * Base64 codec for the encoded data that the content server sends (bar code images, tab icons,
 * validation data).
 */
public class Base64Coder {

	/**
	 * Decodes Base64 text; line breaks and other characters outside the Base64 alphabet are
	 * skipped. Throws IllegalArgumentException for badly padded text.
	 */
	public static byte[] decode(String s) {
		return Base64.getMimeDecoder().decode(s);
	}
}

package com.dalveria.ontime.eclipse.util;

/**
 * Base64 helpers over java.util.Base64.
 */
public class Base64 {

	/**
	 * Line breaks and other characters outside the Base64 alphabet are skipped.
	 */
	public static byte[] decode(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	/**
	 * With lineSeparators the output is broken into lines of 76 characters, otherwise it is one
	 * line.
	 */
	public static String encodeToString(byte[] data, boolean lineSeparators) {
		if (lineSeparators)
			return java.util.Base64.getMimeEncoder().encodeToString(data);
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}

package com.dalveria.ontime.eclipse.util;

public class StringFormatUtil {

	/**
	 * Builds a left-justified column pattern that ends in a newline, e.g. (10, 5) gives
	 * "%-10s%-5s%n".
	 */
	public static String getFormatString(int... dimensions) {
		final StringBuilder sb = new StringBuilder();
		for (final int i : dimensions) {
			sb.append("%-" + i + "s");
		}
		sb.append("%n");
		return sb.toString();
	}

	public static String firstLowerCase(String input) {
		// Null and empty input come back unchanged.
		if (ValidationUtil.isEmptyText(input)){
			return input;
		} else if (input.length() > 1){
			return input.substring(0, 1).toLowerCase() + input.substring(1);
		} else {
			return input.toLowerCase();
		}
	}
}

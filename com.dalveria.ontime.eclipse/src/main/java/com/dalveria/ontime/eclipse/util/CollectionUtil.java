package com.dalveria.ontime.eclipse.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between int arrays, string arrays and lists, for values kept in dialog settings.
 */
public class CollectionUtil {

	public static String[] toStringArray(int[] values) {
		String[] strings = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			strings[i] = String.valueOf(values[i]);
		}
		return strings;
	}

	/**
	 * Every entry must be an integer, or a NumberFormatException is thrown.
	 */
	public static int[] toIntArray(String[] values) {
		int[] ints = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			ints[i] = Integer.parseInt(values[i].trim());
		}
		return ints;
	}

	/**
	 * Returns a new mutable list.
	 */
	public static List<Integer> toList(int[] values) {
		List<Integer> list = new ArrayList<Integer>(values.length);
		for (int value : values) {
			list.add(Integer.valueOf(value));
		}
		return list;
	}

	public static int[] toArray(List<Integer> values) {
		int[] ints = new int[values.size()];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = values.get(i).intValue();
		}
		return ints;
	}
}

package com.zenbedor.base.utils;

/**
 * String helpers.
 */
public class StringUtils {

	/** The number in s, or def for null or non-numbers. */
	public static int String2Int(String s, int def) {
		if (s == null)
			return def;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}

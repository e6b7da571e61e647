/*
 * Formats whole-number text for display, grouping thousands with dots.
 */
package com.rennolix.bigcoin.util;

import java.util.Locale;

/**
 * Number text for display.
 */
public class TextNumberUtil {

	/**
	 * Groups the thousands of a whole number with ".", e.g. "1500000" gives "1.500.000". Text that
	 * is not a whole number is handed back unchanged.
	 */
	public static String convert(String number) {
		try {
			// Locale.US makes "%,d" group with commas, which become dots, so "-1234" gives
			// "-1.234". Null input throws NullPointerException at trim and comes back as null.
			return String.format(Locale.US, "%,d", Long.parseLong(number.trim())).replace(',', '.');
		} catch (Exception e) {
			// Catches text such as "12.5", an empty string or a value beyond the long range.
			return number;
		}
	}
}

/*
 * String helpers for display text: title-casing words, capitalizing a trimmed name, and taking the
 * tail of a string.
 */
package evlaria.util;

import android.text.TextUtils;

@SuppressWarnings({"unused", "WeakerAccess"})
public class BringgTextUtils {

	public static String toTitleCase(String str) {
		if (str == null || str.isEmpty()) {
			return "";
		}

		// Runs of spaces split into empty words, which are skipped, so "a  b" becomes "A B". Only
		// the first letter of each word is changed, so "mcDONALD" becomes "McDONALD".
		final String[] words = str.split(" ");
		StringBuilder strBuilder = new StringBuilder();
		for (String word : words) {
			if (!word.isEmpty()) {
				if (word.length() == 1) {
					strBuilder.append(Character.toUpperCase(word.charAt(0))).append(" ");
				} else {
					strBuilder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
				}
			}
		}
		return (strBuilder.toString()).trim();
	}

	public static String capitalize(String name) {
		// Null or empty input gives "", the same as toTitleCase. Otherwise the value is trimmed
		// first, so " bob" becomes "Bob".
		final String nameToCapitalize = name == null || name.isEmpty() ? "" : name.trim();
		return nameToCapitalize.isEmpty() ? nameToCapitalize : Character.toUpperCase(nameToCapitalize.charAt(0)) + nameToCapitalize.substring(1);
	}

	public static String getLastChars(String s, int count) {
		if (TextUtils.isEmpty(s) || s.length() <= count) {
			// Null, empty, or strings no longer than count are returned unchanged:
			// getLastChars("1234", 6) gives "1234", while getLastChars("123456", 4) gives "3456".
			return s;
		}
		return s.substring(s.length() - count, s.length());
	}
}

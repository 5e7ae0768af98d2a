package com.lanrifen.ui.list;

/**
 * A keyword longer than the value can never fit, so it fails before indexing.
 */
public class StringMatcher {
	 // Matches the keyword from the first position where its first character appears;
	 // a later mismatch ends the search without backtracking.
	 public static boolean match(String value, String keyword) {
        if (value == null || keyword == null) {
            return false;
        }
        if (keyword.length() > value.length()) {
            return false;
        }

        int i = 0, j = 0;
        do {
            if (keyword.charAt(j) == value.charAt(i)) {
                i++;
                j++;
            } else if (j > 0) {
                break;
            } else {
               i++;
            }
        } while (i < value.length() && j < keyword.length());

        // True only when every keyword character matched in one unbroken run, e.g. "ana" in
        // "banana".
        return (j == keyword.length()) ? true : false;
    }
}

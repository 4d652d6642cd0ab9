package com.weltarel.openplatform.sdk.utils;

import java.util.List;

/**
 * String helpers shared by the providers and the message factory.
 */
public class TextUtils {

    /**
     * Tells whether the given string is null or has no characters.
     */
    public static boolean isNullOrEmpty(String text) {
        // A string of blanks is not empty here.
        return text == null || text.isEmpty();
    }

    /**
     * Joins the strings of the list, in list order, with the separator between them; a null list
     * gives null.
     */
    public static String joinStringListIntoString(List<String> strings, String separator) {
        if (strings == null) {
            return null;
        }
        // An empty list gives "" and one element gives itself without a separator. A null element
        // becomes "null".
        return String.join(separator, strings);
    }
}

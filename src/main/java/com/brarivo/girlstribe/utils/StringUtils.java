/*
 * Checks strings for blankness or for a decimal number, and pulls the first integer out of text.
 */
package com.brarivo.girlstribe.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * An optional minus, digits, and an optional fraction: "-3.5" matches, while ".5" and "3." do
     * not.
     */
    private static final Pattern NUMERIC = Pattern.compile("-?\\d+(\\.\\d+)?");
    private static final Pattern INTEGER = Pattern.compile("\\d+");

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str.trim()).matches();
    }

    /**
     * The first run of digits in str (so "125.6" gives 125), or 0 when there is none.
     */
    public static int getIntegerFromStr(String str) {
        if (str == null) {
            return 0;
        }
        Matcher m = INTEGER.matcher(str);
        // find takes the first digit run, so "-5" gives 5; a run beyond int range makes parseInt
        // throw NumberFormatException.
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }
}

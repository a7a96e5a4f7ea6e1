package com.brarivo.girlstribe.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigDecimal;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Byte length counting a non-ASCII (e.g. Chinese) character as 2 and any other as 1.
     */
    public static int getTotalBytes(String str) {
        if (str == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < str.length(); i++) {
            total += str.charAt(i) > 0x7f ? 2 : 1;
        }
        return total;
    }

    /**
     * The longest head of str that is at most length Chinese characters wide, where an ASCII
     * character counts half.
     */
    public static String getSubStringByCNlength(String str, int length) {
        if (str == null) {
            return null;
        }
        int maxBytes = length * 2;
        int bytes = 0;
        for (int i = 0; i < str.length(); i++) {
            bytes += str.charAt(i) > 0x7f ? 2 : 1;
            if (bytes > maxBytes) {
                return str.substring(0, i);
            }
        }
        return str;
    }

    /**
     * 10000 and up as 万 with one decimal, e.g. "12500" becomes "1.2万"; smaller or non-numeric
     * values unchanged.
     */
    public static String transFormNumber(String number) {
        try {
            BigDecimal value = new BigDecimal(number.trim());
            if (value.compareTo(BigDecimal.valueOf(10000)) < 0) {
                return number;
            }
            return value.divide(BigDecimal.valueOf(10000)).setScale(1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString() + "万";
        } catch (RuntimeException e) {
            return number;
        }
    }
}

package com.brarivo.girlstribe.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing helpers: MD5 digests as hex, and the current time in milliseconds.
 */
public class Utils {

    /**
     * Upper-case MD5 hex of the UTF-8 bytes.
     */
    public static String MD5(String value) {
        return MDString(value).toUpperCase();
    }

    /**
     * Lower-case MD5 hex of the UTF-8 bytes (the request sign).
     */
    public static String MDString(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long timeStamp() {
        return System.currentTimeMillis();
    }
}

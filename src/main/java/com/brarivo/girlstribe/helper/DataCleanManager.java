/*
 * Measures the app's cache folders by walking each tree and adding up file lengths.
 */
package com.brarivo.girlstribe.helper;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanManager {

    /**
     * Size of the internal and external cache folders, in MB with two decimals, e.g. "1.25(MB)".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(context.getExternalCacheDir());
        // Dividing by 1024 twice turns bytes into MB, so 1310720 bytes becomes 1.25.
        return new BigDecimal(size / 1024.0 / 1024.0).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "(MB)";
    }

    /**
     * Works recursively: a file counts its length and a directory the sum of its children. A null
     * or missing path counts 0, so a device without external cache still gets a size. A directory
     * that cannot be listed adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }
}

package com.brarivo.txcloud.utils;

public class TCUtils {

    /**
     * Maps a SeekBar progress in 0..seekMax onto 0..max. For example max 9, seekMax 100 and
     * progress 50 give 4.
     */
    public static int filtNumber(int max, int seekMax, int progress) {
        return progress * max / seekMax;
    }
}

package com.brarivo.txcloud.utils;

/**
 * Filter (lookup table) list type of the beauty panel; the panel declares it but never fills it.
 */
public class LookupAdapter {
}

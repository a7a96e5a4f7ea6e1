package com.lzy.okhttputils.cache;

/**
 * Stand-in for okhttputils' CacheMode enum (com.lzy.net:okhttputils, not served), with only the
 * constant the app passes. NetworkInterface does no response caching.
 */
public enum CacheMode {
    DEFAULT
}

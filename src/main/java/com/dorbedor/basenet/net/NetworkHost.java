package com.dorbedor.basenet.net;

/**
 * The server environment the app talks to.
 */
public enum NetworkHost {
    DEVELOP,
    DEBUG,
    PUBLISH
}

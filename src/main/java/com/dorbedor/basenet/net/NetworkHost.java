package com.dorbedor.basenet.net;

/**
 * The server environment the app talks to.
 */
public enum NetworkHost {
    DEVELOP,
    DEBUG,
    PUBLISH,
    /**
     * A server named at run time by the system property {@link #LOCAL_PROPERTY}; it has no built-in
     * address, and NetworkInterface resolves URLs given without scheme and host against it.
     */
    LOCAL;

    public static final String LOCAL_PROPERTY = "girlstribe.host";
}

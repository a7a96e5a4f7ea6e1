package com.dorbedor.basenet.net;

/**
 * Result of a request made through NetworkInterface, called on the main thread.
 */
public abstract class ResponseCallback {

    /**
     * @param resultInfo the response body as byte[] when httpErr is 0, otherwise null
     * @param httpErr    0 on success, the HTTP status on an HTTP error, -1 without a connection
     */
    public abstract boolean onResponse(Object resultInfo, int httpErr, String errMsg, int id, boolean loadFromCache);
}

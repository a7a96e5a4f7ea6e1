/*
 * Request method for NetworkInterface.connected: POST sends a JSON body, GET a query string.
 */
package com.dorbedor.basenet.net;

public enum HttpMethod {
    GET,
    POST
}

package com.brarivo.girlstribe.server.response;

/**
 * The {code, msg} part of every reply; subclasses add data.
 */
public class BaseResponse {
    protected int code;
    protected String msg;
}

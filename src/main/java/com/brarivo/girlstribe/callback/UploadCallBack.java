/*
 * Upload result callback: success gets a code and a message, while fail gets only a code.
 */
package com.brarivo.girlstribe.callback;

public interface UploadCallBack {
    void success(int code , String msg);
    void fail(int code);
}

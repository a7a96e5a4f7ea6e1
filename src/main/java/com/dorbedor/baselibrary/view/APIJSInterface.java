/*
 * Bridge object whose annotated method JavaScript in a WebView can call; it maps recharge type
 * codes 1 and 2 to tag-click callbacks carrying the strings "1" and "2".
 */
package com.dorbedor.baselibrary.view;

import android.webkit.JavascriptInterface;

public class APIJSInterface {

    public static final String JS_FUNCTION_NAME = "weiqu";
    private LSWebView webView;
    private OnTagClickListener tagClickListener;

    public APIJSInterface(LSWebView webView) {
        this.webView = webView;
    }

    /**
     * The WebView calls this on a background thread, not the UI thread, so the listener also runs
     * off the main thread.
     */
    @JavascriptInterface
    public void androidRecharge(int type, String params) {
        // Only types 1 and 2 reach the listener; other types do nothing, and params is not used
        // for any type.
        switch (type) {
            case 1:
                // With no listener set, the call does nothing.
                if (tagClickListener != null) {
                    tagClickListener.tagClick("1");
                }
                break;
            case 2:
                if (tagClickListener != null) {
                    tagClickListener.tagClick("2");
                }
                break;
        }
    }

    public interface OnTagClickListener {
        void tagClick(String tag);
    }

    public void setOnTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }


}

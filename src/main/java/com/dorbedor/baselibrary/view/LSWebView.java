/*
 * Each constructor runs init, so the interface object exists before any caller can reach
 * setOnTagClickListener. That method only hands the listener on to the interface object.
 */
package com.dorbedor.baselibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView with JavaScript on and an APIJSInterface bound under APIJSInterface.JS_FUNCTION_NAME.
 */
public class LSWebView extends WebView {
    private APIJSInterface jsInterface;

    public LSWebView(Context context) {
        super(context);
        init();
    }

    public LSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        jsInterface = new APIJSInterface(this);
        // Script in pages loaded in this view can reach the interface object under this name.
        addJavascriptInterface(jsInterface, APIJSInterface.JS_FUNCTION_NAME);
    }

    public void setOnTagClickListener(APIJSInterface.OnTagClickListener listener) {
        jsInterface.setOnTagClickListener(listener);
    }
}

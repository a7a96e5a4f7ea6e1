package com.brarivo.girlstribe.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * WebView hosting the live-room H5 games. loadData hands a typed message to the page's
 * loadData(type, data) function: 1 the room resumed, 2 the new coin balance, 3 game data.
 */
public class GameWebView extends WebView {

    public GameWebView(Context context) {
        super(context);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadData(int type, String data) {
        // evaluateJavascript runs the call as written (a javascript: URL would be percent-decoded
        // first), and the data goes in as a quoted JSON string, line breaks escaped.
        evaluateJavascript("loadData(" + type + "," + JSONObject.quote(data == null ? "" : data) + ")", null);
    }

    public void clear_view() {
        stopLoading();
        clearHistory();
        removeAllViews();
        destroy();
    }
}

/*
 * Opens a WebView page from the title, url and share extras, which start puts in the intent and
 * getIntentValue reads back. Links keep loading inside the same WebView. Back walks the page
 * history before leaving the screen, and the WebView is destroyed together with the activity.
 */
package com.brarivo.girlstribe.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.view.LSWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.brarivo.girlstribe.R;

/**
 * In-app web page. The title bar shows the given title, or the page's own title when it is empty;
 * with share set, a "分享" button shares the page URL to WeChat.
 */
public class H5Activity extends BaseActivity {

    private String title;
    private String url;
    private boolean share;
    private TextView tv_title;
    private WebView webView;

    public static void start(Context context, String title, String url, boolean share) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("share", share);
        // A non-Activity context has no task to start in, so NEW_TASK is needed or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        // Without an intent the fields keep their defaults, so no title is set and no page loads.
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            share = intent.getBooleanExtra("share", false);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.ui_activity_h5;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.ui_h5_title);
        tv_title.setText(title);
        findViewById(R.id.ui_h5_back).setOnClickListener(v -> onBackPressed());
        View shareBtn = findViewById(R.id.ui_h5_share);
        // The listener is always attached, but the button stays hidden unless share was requested.
        shareBtn.setVisibility(share ? View.VISIBLE : View.GONE);
        shareBtn.setOnClickListener(v -> share());

        webView = (WebView) findViewById(R.id.ui_h5_web);
        // The page's weiqu.androidRecharge(type) arrives off the main thread; both types open recharge.
        ((LSWebView) webView).setOnTagClickListener(tag -> runOnUiThread(() -> RechargeNewActivity.start(this)));
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage serve the page's scripts. Wide viewport together with
        // overview mode fits the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (TextUtils.isEmpty(title)) {
                    tv_title.setText(pageTitle);
                }
            }
        });
        // A null or empty url leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Shares only the URL and a title (the given one, or the page's current title when it is
     * empty), always to WeChat.
     */
    private void share() {
        ShareAction shareAction = new ShareAction(this);
        UMWeb web = new UMWeb(url);
        web.setTitle(TextUtils.isEmpty(title) ? webView.getTitle() : title);
        shareAction.withMedia(web);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
    }

    @Override
    public void onBackPressed() {
        // Back moves through the web history first; the activity closes only from the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class's own cleanup.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}

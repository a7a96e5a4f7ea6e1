/*
 * Home-screen header that wraps a BannerView found after inflation, showing it when given banners
 * and passing loop start and stop on to it.
 */
package com.brarivo.girlstribe.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.Banner;

import java.util.List;

public class HomeHeadView extends RelativeLayout {
    private BannerView banner_view;

    public HomeHeadView(Context context) {
        this(context, null);
    }

    public HomeHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        banner_view = findViewById(R.id.rl_banner);
    }

    public void setBanners(List<Banner> banners) {
        // A null or empty list only hides the banner view; its earlier data stays in place.
        if (!(banners != null && banners.size() > 0)) banner_view.setVisibility(INVISIBLE);
        else {
            banner_view.setData(banners);
            banner_view.setVisibility(VISIBLE);
        }
    }

    public boolean hasContent() {
        return (hasBanners());
    }

    /**
     * True whenever the child view was found, whether or not it holds banners.
     */
    private boolean hasBanners() {
        return banner_view != null;
    }
    /**
     * Both loop methods need onFinishInflate to have run, because banner_view is null before it.
     */
    public void startLoop() {
        banner_view.startLoop();
    }

    public void stopLoop() {
        banner_view.stopLoop();
    }
}

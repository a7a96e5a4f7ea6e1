/*
 * Shows a paging, auto-advancing banner carousel whose height is a fixed fraction of the screen
 * width. setData stores the list, shows or hides the header, sizes the indicator and resets the
 * pager. The inner adapter inflates one card per page and keeps it in a slot list indexed by page
 * modulo the padded count. Lists of one or two banners are padded to three pages by getRealSize,
 * so the adapter and the indicator both work with at least three positions. Page-selection
 * callbacks map the pager's large position back to an indicator index.
 */
package com.brarivo.girlstribe.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dorbedor.baselibrary.widget.SlidingIndicator;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.Banner;
import com.brarivo.girlstribe.ui.activity.H5Activity;
import com.brarivo.girlstribe.ui.adapter.CardAdapter;
import com.brarivo.girlstribe.ui.adapter.CarouselPagerAdapter;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.widget.CarouselViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * Set by both constructors and used by bind when loading banner images.
     */
    Context context;
    private TickerAdapter mAdapter;
    private List<Banner> banners;
    private CarouselViewPager bannerViewpager;
    private SlidingIndicator indicator;
    private RelativeLayout rl_head;

    public BannerView(Context context) {
        this(context, null);
        this.context=context;
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerViewpager = (CarouselViewPager) findViewById(R.id.banner_viewpager);
        indicator = (SlidingIndicator) findViewById(R.id.indicator);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        float heightRatio = 0.26f;
        // The pager is as wide as the screen and 26% as tall; on a 1080-pixel-wide screen it is
        // 280 pixels tall, because the int cast truncates 280.8.
        bannerViewpager.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), (int) (ScreenUtils.getScreenWidth() * heightRatio)));
        bannerViewpager.addOnPageChangeListener(this);
        // The adapter reads this view's banners field directly, so setData must replace that field
        // before notifying the adapter.
        mAdapter = new TickerAdapter(bannerViewpager);
        bannerViewpager.setAdapter(mAdapter);
        bannerViewpager.setTimeOut(5);
    }

    /**
     * Null or empty input only hides the header and returns, leaving the indicator, adapter and
     * timer as they were.
     */
    public void setData(final List<Banner> banners) {
        this.banners = banners;
        if (this.banners == null || this.banners.size() <= 0) {
            hide();
            return;
        } else show();
        // The indicator gets the padded count, so a single banner still shows three positions.
        indicator.setCount(getRealSize());
        indicator.onItemSelect(0);
        bannerViewpager.setHasData(true);
        // A single banner is not auto-advanced; two or more start the timer.
        if (banners.size() > 1) {
            bannerViewpager.startTimer();
        }

        // Rounds up to the nearest multiple of the padded banner count. For example, 4 banners
        // give 1073741824, while 2 or 3 banners keep 1073741823 as it is.
        int pos = 1073741823;
        while (pos % getRealSize() != 0) {
            pos++;
        }

        indicator.setVisibility(View.VISIBLE);
        if (banners.size() != 0) {
            indicator.onItemSelect(pos % getRealSize());
        }
        // The slots must be resized to the new padded count before notifying, or getCardViewAt and
        // destroyItem would index a list of the old length.
        mAdapter.resetViews();
        mAdapter.notifyDataSetChanged();
        bannerViewpager.setCurrentItem(0);
    }

    /**
     * True only when the last list given to setData held at least one banner.
     */
    public boolean hasBanners() {
        return !(banners == null || banners.size() == 0);
    }


    /**
     * Tells any caller that this view holds no focusable content, whatever its children hold.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }

    /**
     * INVISIBLE keeps the header's space in the layout, unlike GONE.
     */
    public void hide() {
        rl_head.setVisibility(INVISIBLE);
    }

    public void show() {
        rl_head.setVisibility(VISIBLE);
    }

    /**
     * Both loop methods do nothing until onFinishInflate has found the pager.
     */
    public void startLoop() {
        if (bannerViewpager != null) {
            bannerViewpager.startTimer();
        }
    }

    public void stopLoop() {
        if (bannerViewpager != null) {
            bannerViewpager.shutdownTimer();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (banners == null) return;
        // Page 0 leaves nothing to swipe back to, so the pager jumps to a large multiple of the
        // padded count. For example, 4 banners land on 1073741824.
        if (position == 0 && banners.size() > 1) {
            int pos = 1073741823;
            while (pos % getRealSize() != 0) {
                pos++;
            }
            bannerViewpager.setCurrentItem(pos);
        }
        if (banners.size() > 0) {
            // Maps a large pager position back to a slot; with 4 banners, position 1073741825
            // gives indicator index 1.
            int p = position % getRealSize();
            indicator.onItemSelect(p);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pager adapter for the carousel that also exposes the current card view of each padded slot
     * through CardAdapter.
     */
    class TickerAdapter extends CarouselPagerAdapter<CarouselViewPager> implements CardAdapter {

        /**
         * Only stored and returned through the getter and setter; nothing else in this class reads
         * it.
         */
        private int MaxElevationFactor = 9;
        private List<View> mViews;

        public TickerAdapter(CarouselViewPager viewPager) {
            super(viewPager);
            mViews = new ArrayList<>();
        }

        public void resetViews() {
            mViews.clear();
            int size = getRealSize();
            for (int i = 0; i < size; i++) {
                mViews.add(null);
            }
        }

        @Override
        public View getCardViewAt(int position) {
            return mViews.get(position);
        }

        @Override
        public int getMaxElevationFactor() {
            return MaxElevationFactor;
        }

        @Override
        public void setMaxElevationFactor(int MaxElevationFactor) {
            this.MaxElevationFactor = MaxElevationFactor;
        }

        @Override
        public int getRealDataCount() {
            // Zero for a missing or empty list, otherwise the padded count, which is never below
            // three.
            return banners == null || banners.size() == 0 ? 0 : getRealSize();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateRealItem(ViewGroup container, int position) {
            Banner banner = null;
            // Padded positions past the end reuse the last banner; with 2 banners, position 2
            // shows banners.get(1).
            if (banners.size() < 3 && banners.size() <= position) {
                banner = banners.get(banners.size() - 1);
            } else banner = banners.get(position);
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.cell_banner, null);
            final Banner banner1 = banner;
            view.setOnClickListener(v -> {
                // A click does nothing unless the banner has a jump URL and a user is logged in.
                if (!StringUtils.isEmpty(banner1.getJumpUrl()) && UserManager.ins().isLogin()) {
                    String jumpUrl = banner1.getJumpUrl();
                    // Picks the separator so puid joins as its own query parameter; "a?x=1"
                    // becomes "a?x=1&puid=…" and "a" becomes "a?puid=…".
                    if (jumpUrl.contains("?")) {
                        jumpUrl = jumpUrl + "&";
                    } else {
                        jumpUrl = jumpUrl + "?";
                    }
                    LogUtils.e("jumpUrl " + jumpUrl);
                    // The page allows sharing only when the banner's share flag equals 1.
                    H5Activity.start(getContext(), "", jumpUrl + "puid=" + UserManager.ins().getLoginUser().getUid(), banner1.getShare() == 1);
                }
            });
            container.addView(view);
            bind(banner, view);
            // Records the view in its slot so getCardViewAt can return it; destroyItem clears the
            // same slot.
            mViews.set(position % getRealSize(), view);
            return view;
        }

        private void bind(Banner banner, View view) {
            ImageView iv = view.findViewById(R.id.item_iv);
            GlideUtils.loadImage(context, banner.getImgUrl(), R.mipmap.ic_bg_default, true, iv);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mViews.set(position % getRealSize(), null);
        }
    }


    /**
     * Padded page count: the number of banners, but never less than three. Requires banners to be
     * non-null.
     */
    public int getRealSize() {
        return banners.size() >= 3 ? banners.size() : 3;
    }
}

/*
 * Feeds a sectioned home list whose AnchorInfoBean entries are either anchor cells or section
 * headers, and a header can hold an auto-scrolling banner carousel. setNewData inserts two header
 * entries into the incoming list before handing it to the base adapter. convertHead shows the
 * carousel only for headers whose isShowBanner() is true and hides it for the rest. convert binds
 * anchor cells from the bean's t field, using the same badge rules as the grid adapter. Both the
 * carousel pages and the banner click handler read bannerList, so setBannerList has to be called
 * before a banner header binds.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.model.AnchorInfoBean;
import com.brarivo.girlstribe.model.Banner;
import com.brarivo.girlstribe.ui.activity.H5Activity;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.StringUtils;

import java.util.List;

/**
 * 直播首页主播Adapter
 */
public class HomeAnchorAdapter extends BaseSectionQuickAdapter<AnchorInfoBean, BaseViewHolder> {

    /**
     * When true, every live anchor gets the ranking badge, and the cell at layout position 1 gets
     * the special drawable.
     */
    private boolean hasHj = false;
    /**
     * Read by the carousel pages and by the banner click handler.
     */
    private List<Banner> bannerList;

    public HomeAnchorAdapter(int sectionHeadResId, int layoutResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, AnchorInfoBean item) {
        ConvenientBanner convenientBanner = (ConvenientBanner) helper.getView(R.id.convenientBanner);
        if (item.isShowBanner()) {
            convenientBanner.setVisibility(View.VISIBLE);
            // The transformer, pages and indicator are set again each time a banner header binds.
            convenientBanner.getViewPager().setPageTransformer(true, new ZoomOutSlideTransformer());
            convenientBanner.setPages(new CBViewHolderCreator() {
                                          @Override
                                          public Holder<Banner> createHolder() {
                                              return new BannerHolder();
                                          }
                                      },
                    /*第二个参数是数据源*/
                    bannerList)
                    /*设置页码指示器*/
                    .setPageIndicator(new int[]{R.drawable.banner_dot_normal, R.drawable.banner_dot_pressed})
                    /*设置指示器的位置 居中*/
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            /*判断是否在轮播 没有就开启轮播*/
            if (!convenientBanner.isTurning()) {
                // Auto-scroll starts only when it is not already running, so rebinding the header
                // does not restart it; pages advance every 5000 ms.
                convenientBanner.startTurning(5000);
            }
            convenientBanner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes bannerList, so it must be the same list the pages were
                    // built from.
                    Banner banner = bannerList.get(position);
                    //链接点击事件
                    if (!StringUtils.isEmpty(banner.getJumpUrl()) && UserManager.ins().isLogin()) {
                        // Only logged-in users with a non-empty jump url are sent to H5Activity.
                        // The separator depends on whether the url already has a query: "a/b"
                        // becomes "a/b?puid=<uid>" and "a/b?x=1" becomes "a/b?x=1&puid=<uid>". A
                        // share value of 1 is passed as true, anything else as false.
                        String jumpUrl = banner.getJumpUrl();
                        if (jumpUrl.contains("?")) {
                            jumpUrl = jumpUrl + "&";
                        } else {
                            jumpUrl = jumpUrl + "?";
                        }
                        LogUtils.e("jumpUrl " + jumpUrl);
                        H5Activity.start(mContext, "", jumpUrl + "puid=" + UserManager.ins().getLoginUser().getUid(), banner.getShare() == 1 ? true : false);
                    }
                }
            });
        } else {
            convenientBanner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AnchorInfoBean item) {
        AnchorInfo data = item.t;
        // Layout position counts headers too, so with the header at index 0 the first anchor sits
        // at position 1.
        int position = helper.getLayoutPosition();
        if (data.getLiveId() != 0) {
            helper.setVisible(R.id.liveing_layout, true);
            helper.setVisible(R.id.tv_cell_anchor_num, true);
            helper.setText(R.id.tv_cell_anchor_num, data.getNum() + "");
        } else {
            // In this library setGone(id, false) sets GONE and setVisible(id, true) sets VISIBLE,
            // so hidden badges take no space.
            helper.setGone(R.id.liveing_layout, false);
            helper.setGone(R.id.tv_cell_anchor_num, false);
        }


        if (data.isWeekStar()) {
            helper.setVisible(R.id.week_mark, true);

        } else {
            helper.setGone(R.id.week_mark, false);

        }
        if (data.getLiveId() != 0 && (data.getXlRank() >= 0 || hasHj)) {
            helper.setVisible(R.id.hj_bg, true);
            if (hasHj) {
                // Position 1 is the first anchor after the top header, so it gets the special
                // drawable and label when hasHj is set. All other anchors show the prefix plus
                // getXlRankTrue().
                if (position == 1) {
                    helper.setBackgroundRes(R.id.hj_bg, R.drawable.new_hj);
                    helper.setText(R.id.hj_bg, "火箭");
                } else {
                    helper.setBackgroundRes(R.id.hj_bg, R.drawable.new_hot);
                    helper.setText(R.id.hj_bg, "星" + data.getXlRankTrue());
                }
            } else {
                helper.setBackgroundRes(R.id.hj_bg, R.drawable.new_hot);
                helper.setText(R.id.hj_bg, "星" + data.getXlRankTrue());
            }

        } else {
            helper.setGone(R.id.hj_bg, false);
        }


        GlideUtils.loadRoundedCornersImage(mContext, data.getAvatar(), R.mipmap.ic_bg_default, helper.<ImageView>getView(R.id.iv_cell_anchor_cover));
        helper.setText(R.id.tv_cell_anchor_nickname, data.getNickname());

        // With the location setting on, a numeric location becomes "≤ " plus the extracted
        // integer, with no unit suffix. Other text is shown unchanged.
        if (!SPUtils.getInstance("UserSetting").getBoolean("isOpenLocation")) {
            helper.setText(R.id.tv_cell_anchor_address, data.getLoc());
        } else {
            if (StringUtils.isNumeric(data.getLoc())) {
                helper.setText(R.id.tv_cell_anchor_address, "≤ " + StringUtils.getIntegerFromStr(data.getLoc()));
            } else {
                helper.setText(R.id.tv_cell_anchor_address, data.getLoc());
            }
        }
        if (data.isPking()) {
            helper.setVisible(R.id.iv_ispk, true);
        } else {
            helper.setGone(R.id.iv_ispk, false);
        }
        // All four tags are hidden before the tag string is read, clearing tags left from a
        // recycled cell.
        helper.setGone(R.id.live_item_tag1, false);
        helper.setGone(R.id.live_item_tag2, false);
        helper.setGone(R.id.live_item_tag3, false);
        helper.setGone(R.id.live_item_tag4, false);

        if (!StringUtils.isEmpty(data.getTags())) {
            // Each comma-separated tag shows the first of tag1 to tag4 whose digit it contains.
            // For example, "2,4" shows tag2 and tag4.
            String[] tags = data.getTags().split(",");
            for (int i = 0; i < tags.length; i++) {
                if (tags[i].contains("1")) {
                    helper.setVisible(R.id.live_item_tag1, true);
                } else if (tags[i].contains("2")) {
                    helper.setVisible(R.id.live_item_tag2, true);
                } else if (tags[i].contains("3")) {
                    helper.setVisible(R.id.live_item_tag3, true);
                } else if (tags[i].contains("4")) {
                    helper.setVisible(R.id.live_item_tag4, true);
                }
            }
        }

        // Taps on the cover are delivered through the base adapter's child-click listener.
        helper.addOnClickListener(R.id.iv_cell_anchor_cover);
    }

    public void setHasHj(boolean hasHj) {
        this.hasHj = hasHj;
    }

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    @Override
    public void setNewData(List<AnchorInfoBean> data) {
        // The list passed in is changed in place, so it must be non-null and mutable. A header
        // goes in at index 0, then a second header at index 5, or at the end when the list is
        // shorter. Example: 8 anchors become 9 entries after the first insert, and the second
        // header lands at index 5, after 4 anchors. With 3 anchors the list has 4 entries, so the
        // header is appended after all of them.
        data.add(0, new AnchorInfoBean(true, "Banner", false));
        if (data.size() < 5) {
            data.add(new AnchorInfoBean(true, "Banner", true));
        } else {
            data.add(5, new AnchorInfoBean(true, "Banner", true));
        }
        super.setNewData(data);
    }

    /**
     * 首页轮播图
     */
    public class BannerHolder implements Holder<Banner> {
        private ImageView iv;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner_image, null);
            // The ImageView is kept so UpdateUI can load into it each time the page shows a new
            // banner.
            iv = (ImageView) view.findViewById(R.id.iv_);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, Banner data) {
            LogUtils.e("位置:" + position + "," + data.getImgUrl());
            // Loads with the adapter's context, not the one passed to UpdateUI.
            GlideUtils.loadRoundedCornersImage(mContext, data.getImgUrl(), R.mipmap.ic_bg_default, iv);
        }
    }
}

/*
 * Hosts three separate tab groups on one screen, each a SmartTabLayout bound to its own ViewPager
 * and TabAdapter. The first group has five ranking pages, and the second and third each have day,
 * week and total pages. All three adapters share the activity's support FragmentManager, and each
 * pager opens on currentPage, which stays 0. The status bar is styled before the content layout is
 * set, and the back ripple closes the screen.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.smarttab.SmartTabLayout;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.ui.adapter.TabAdapter;
import com.brarivo.girlstribe.ui.fragment.CfDayRankFragment;
import com.brarivo.girlstribe.ui.fragment.CfTotalRankFragment;
import com.brarivo.girlstribe.ui.fragment.CfWeekRankFragment;
import com.brarivo.girlstribe.ui.fragment.DayRankFragment;
import com.brarivo.girlstribe.ui.fragment.HjRankFragment;
import com.brarivo.girlstribe.ui.fragment.MonRankFragment;
import com.brarivo.girlstribe.ui.fragment.ShDayRankFragment;
import com.brarivo.girlstribe.ui.fragment.ShTotalRankFragment;
import com.brarivo.girlstribe.ui.fragment.ShWeekRankFragment;
import com.brarivo.girlstribe.ui.fragment.WeekRankFragment;
import com.brarivo.girlstribe.ui.fragment.XlRankFragment;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

/**
 * 榜单积分列表容器
 */
public class RankFyListActivity extends BaseActivity implements RippleView.OnRippleCompleteListener{
    /**
     * Never changed, so every pager starts on its first tab.
     */
    private int currentPage = 0;

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, RankFyListActivity.class);
        mContext.startActivity(intent);
    }



    @Override
    protected void onBeforeSetContentLayout() {
        // Status bar setup runs here so it is in place before the content layout is set.
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        // Passes true to request the status bar's alternate text colour.
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // The back button is looked up through the activity, while the rest of the views come from
        // mRootView.
        RippleView ripple_set_back_btn = (RippleView) findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);

        tab_layout = mRootView.findViewById(R.id.tab_layout);
        vp_level_content = mRootView.findViewById(R.id.vp_level_content);
        pagerAdapter = new TabAdapter(getSupportFragmentManager());
        // Page order follows the order of addFragment calls, so the rocket list is tab index 0.
        pagerAdapter.addFragment(new HjRankFragment(),"火箭榜");
        pagerAdapter.addFragment(new XlRankFragment(),"星力榜");
        pagerAdapter.addFragment(new DayRankFragment(),"日榜");
        pagerAdapter.addFragment(new WeekRankFragment(),"周榜");
        pagerAdapter.addFragment(new MonRankFragment(),"月榜");
        // With 5 pages, a limit of 5 keeps every page alive while the others are shown, so none is
        // rebuilt when switching tabs.
        vp_level_content.setOffscreenPageLimit(5);
        vp_level_content.setAdapter(pagerAdapter);
        vp_level_content.setCurrentItem(currentPage);
        // Bound after setAdapter, because the tab strip takes its titles and count from the
        // pager's adapter.
        tab_layout.setViewPager(vp_level_content);


        caifu_tab_layout = mRootView.findViewById(R.id.caifu_tab_layout);
        caifu_vp_level_content = mRootView.findViewById(R.id.caifu_vp_level_content);
        // A second adapter on the same FragmentManager serves the second pager's three pages.
        caifuAdapter = new TabAdapter(getSupportFragmentManager());
        caifuAdapter.addFragment(new CfDayRankFragment(),"日榜");
        caifuAdapter.addFragment(new CfWeekRankFragment(),"周榜");
        caifuAdapter.addFragment(new CfTotalRankFragment(),"总榜");
        // A limit of 3 for 3 pages keeps all of them in memory.
        caifu_vp_level_content.setOffscreenPageLimit(3);
        caifu_vp_level_content.setAdapter(caifuAdapter);
        caifu_vp_level_content.setCurrentItem(currentPage);
        caifu_tab_layout.setViewPager(caifu_vp_level_content);



        shouhu_tab_layout = mRootView.findViewById(R.id.shouhu_tab_layout);
        shouhu_vp_level_content = mRootView.findViewById(R.id.shouhu_vp_level_content);
        // The third group mirrors the second, with its own adapter and three fragments.
        shoufuAdapter = new TabAdapter(getSupportFragmentManager());
        shoufuAdapter.addFragment(new ShDayRankFragment(),"日榜");
        shoufuAdapter.addFragment(new ShWeekRankFragment(),"周榜");
        shoufuAdapter.addFragment(new ShTotalRankFragment(),"总榜");
        shouhu_vp_level_content.setOffscreenPageLimit(3);
        shouhu_vp_level_content.setAdapter(shoufuAdapter);
        // Like the other pagers, this one starts at page 0.
        shouhu_vp_level_content.setCurrentItem(currentPage);
        shouhu_tab_layout.setViewPager(shouhu_vp_level_content);

    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the back ripple finishes the activity.
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Fields for the first, five-page group.
     */
    private TabAdapter pagerAdapter;
    private SmartTabLayout tab_layout;
    private ViewPager vp_level_content;


    /**
     * Fields for the second, three-page group.
     */
    private TabAdapter caifuAdapter;
    private SmartTabLayout caifu_tab_layout;
    private ViewPager caifu_vp_level_content;


    /**
     * Fields for the third, three-page group.
     */
    private TabAdapter shoufuAdapter;
    private SmartTabLayout shouhu_tab_layout;
    private ViewPager shouhu_vp_level_content;


    @Override
    public int getContentLayout() {
        return R.layout.rank_list_layout;
    }


}

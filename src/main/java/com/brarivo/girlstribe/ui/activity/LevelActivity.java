/*
 * Hosts two level pages, anchor first and user second, in a ViewPager linked to a SmartTabLayout
 * tab strip. The back ripple finishes the activity.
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
import com.brarivo.girlstribe.ui.fragment.AnchorLevelFragment;
import com.brarivo.girlstribe.ui.fragment.UserLevelFragment;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

public class LevelActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    /**
     * Page selected on open. The value 0 picks the anchor page, because it is added first.
     */
    private int currentPage = 0;
    private TabAdapter pagerAdapter;
    private ViewPager vp_level_content;
    private SmartTabLayout tab_layout;

    public static void start(Context baseContext) {
        Intent intent = new Intent(baseContext, LevelActivity.class);
        baseContext.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_level;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);

        // 切换状态栏布局样式
        StatusBarUtils statusUtil = StatusBarUtils.with(this);
        statusUtil.init();
        statusUtil.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        RippleView ripple_level_back = findViewById(R.id.ripple_level_back);
        ripple_level_back.setOnRippleCompleteListener(this);
        tab_layout = (SmartTabLayout) mRootView.findViewById(R.id.tab_layout);
        vp_level_content = (ViewPager) mRootView.findViewById(R.id.vp_level_content);
        // Pages are added in order, so index 0 is AnchorLevelFragment and index 1 is
        // UserLevelFragment, each titled from a string resource.
        pagerAdapter = new TabAdapter((getSupportFragmentManager()));
        pagerAdapter.addFragment(new AnchorLevelFragment(), getString(R.string.tabs_anchor));
        pagerAdapter.addFragment(new UserLevelFragment(), getString(R.string.tabs_user));
        // A limit of 2 covers the one neighbour each of the two pages has, so both fragments stay
        // created while swiping.
        vp_level_content.setOffscreenPageLimit(2);
        vp_level_content.setAdapter(pagerAdapter);
        vp_level_content.setCurrentItem(currentPage);
        // The tab strip is linked last, after the pager has its adapter and its starting page.
        tab_layout.setViewPager(vp_level_content);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_level_back:
                finish();
                break;
        }
    }

}

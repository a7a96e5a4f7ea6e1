/*
 * Opens a bottom-anchored window that is 70% of the screen tall and full width, holding three
 * tabbed pages of AudienceItemFragment with the time types "day", "all" and "guard". start()
 * stores the AnchorInfo in the intent under "anchorInfo", and getIntentValue reads it back.
 * bindView then hands that same AnchorInfo to every page under "roomOwner". Touching outside the
 * window closes it.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.smarttab.SmartTabLayout;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.ui.adapter.TabAdapter;
import com.brarivo.girlstribe.ui.fragment.AudienceItemFragment;
import com.brarivo.girlstribe.utils.StatusBarUtils;

/**
 * 类描述：根据类型显示
 */
public class AudienceTypeListActivity extends BaseActivity {
    private SmartTabLayout tab_layout;
    private ViewPager vp_level_content;
    private TabAdapter pagerAdapter;
    private int currentPage = 0;
    private AnchorInfo anchorInfo;

    /**
     * The extra key "anchorInfo" must match the key read in getIntentValue, or the fragments
     * receive null.
     */
    public static void start(Context context, AnchorInfo anchorInfo) {
        Intent intent = new Intent(context, AudienceTypeListActivity.class);
        intent.putExtra("anchorInfo", anchorInfo);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        // With no intent, anchorInfo stays null and each page gets null as "roomOwner".
        if (intent != null)
            anchorInfo = (AnchorInfo) intent.getSerializableExtra("anchorInfo");
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle mSavedInstanceState) {
        // The window is smaller than the screen, so a tap on the uncovered area finishes the
        // activity.
        setFinishOnTouchOutside(true);
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        // The attributes are edited and then reapplied with setAttributes. A 2000 px tall display
        // gives a 1400 px window.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        //高度占据屏幕70%
        params.height = (int) (display.getHeight() * 0.7);
        //宽度占据整个屏幕
        params.width = 1 * display.getWidth();
        //设置为底部
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        tab_layout = mRootView.findViewById(R.id.tab_layout);
        vp_level_content = mRootView.findViewById(R.id.vp_level_content);
        pagerAdapter = new TabAdapter(getSupportFragmentManager());

        dayFragment = new AudienceItemFragment();
        dayFragment.setTimeType("day");
        allFragment = new AudienceItemFragment();
        allFragment.setTimeType("all");
        guardFragment = new AudienceItemFragment();
        guardFragment.setTimeType("guard");
        // One Bundle instance is shared as the arguments of all three pages.
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomOwner", anchorInfo);
        dayFragment.setArguments(bundle);
        allFragment.setArguments(bundle);
        guardFragment.setArguments(bundle);

        pagerAdapter.addFragment(dayFragment, getString(R.string.guiz_tab));
        pagerAdapter.addFragment(allFragment, getString(R.string.sh_tab));
        pagerAdapter.addFragment(guardFragment, getString(R.string.gz_tab));
        // A limit of 3 covers every page, so all three fragments stay alive while the user
        // switches tabs.
        vp_level_content.setOffscreenPageLimit(3);
        vp_level_content.setAdapter(pagerAdapter);
        // currentPage starts at 0, so the "day" page opens first.
        vp_level_content.setCurrentItem(currentPage);
        // The tab strip is bound after the adapter is set, so it can read the three titles added
        // above.
        tab_layout.setViewPager(vp_level_content);
    }

    AudienceItemFragment dayFragment;
    AudienceItemFragment allFragment;
    AudienceItemFragment guardFragment;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_audience_type;
    }
}

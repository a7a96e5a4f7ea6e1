/*
 * Opens as a window pinned to the bottom of the screen, 60% of the display height tall, holding
 * three tabs of RankMlListItemFragment with time types "day", "all" and "guard". start passes an
 * AnchorInfo and a value string; getIntentValue reads them back, and bindView uses value to choose
 * the first tab and hands the anchor to every fragment. The status bar is set up in
 * onBeforeSetContentLayout, before the layout.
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
import com.brarivo.girlstribe.ui.fragment.RankMlListItemFragment;
import com.brarivo.girlstribe.utils.StatusBarUtils;

/**
 * 榜单排行
 *  启动时传入anchorInfo，
 *   在dayFragment、allFragment、guardFragment分别传进这个变量
 */
public class RankMlListActivity extends BaseActivity{
    /**
     * Tab to open on; stays 0 unless value is "1" or "2".
     */
    private int currentPage = 0;
    /**
     * Passed to each fragment under the "roomOwner" argument key.
     */
    private AnchorInfo anchorInfo;
    private String value;

    /**
     * anchorInfo is stored as a Serializable extra and read back with getSerializableExtra.
     */
    public static void start(Context mContext,String value,AnchorInfo anchorInfo) {
        Intent intent = new Intent(mContext, RankMlListActivity.class);
        intent.putExtra("anchorInfo",anchorInfo);
        intent.putExtra("value",value);
        mContext.startActivity(intent);
    }


    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        // If there is no intent, both fields stay null.
        if(null != intent) {
            anchorInfo = (AnchorInfo) intent.getSerializableExtra("anchorInfo");
            value = intent.getStringExtra("value");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();

        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }


    @Override
    public void bindView(Bundle savedInstanceState) {
        setFinishOnTouchOutside(true);//设置点击触摸边界关闭activity

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = this.getWindow().getAttributes();  //获取窗口当前的参数值
        // For example, a display 2000 pixels high gives a window 1200 pixels high, anchored to the
        // bottom by the gravity below.
        p.height = (int) (d.getHeight() * 0.6);   //高度设置为屏幕的0.6
        p.width = d.getWidth() * 1;    //宽度设置为屏幕宽度
        p.gravity = Gravity.BOTTOM;


        // The size and gravity changes take effect only once the modified attributes are set back
        // on the window.
        getWindow().setAttributes(p);

        tab_layout = mRootView.findViewById(R.id.tab_layout);
        vp_level_content = mRootView.findViewById(R.id.vp_level_content);
        pagerAdapter = new TabAdapter(getSupportFragmentManager());
        dayFragment = new RankMlListItemFragment();
        // Each fragment gets a distinct time type before being added, and this decides what it
        // loads.
        dayFragment.setTimeType("day");

        allFragment = new RankMlListItemFragment();
        allFragment.setTimeType("all");

        guardFragment = new RankMlListItemFragment();
        guardFragment.setTimeType("guard");

        // "0", "1" and "2" map to the day, total and guard tabs; any other value keeps page 0.
        if(value.equals("0")) {
            currentPage = 0;
        } else if(value.equals("1")) {
            currentPage = 1;
        } else if(value.equals("2")) {
            currentPage = 2;
        }

        // One Bundle instance is given to all three fragments, so they share the same argument
        // object.
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomOwner", anchorInfo);
        dayFragment.setArguments(bundle);
        allFragment.setArguments(bundle);
        guardFragment.setArguments(bundle);

        // Tab order matches the index values above: day at 0, total at 1 and guard at 2.
        pagerAdapter.addFragment(dayFragment,getString(R.string.day_list));
        pagerAdapter.addFragment(allFragment,getString(R.string.total_list));
        pagerAdapter.addFragment(guardFragment,getString(R.string.guard_list));
        // A limit of 3 keeps all three pages alive while switching.
        vp_level_content.setOffscreenPageLimit(3);
        vp_level_content.setAdapter(pagerAdapter);
        // Selects the tab that value chose before the tab strip is bound.
        vp_level_content.setCurrentItem(currentPage);
        tab_layout.setViewPager(vp_level_content);
    }



    private TabAdapter pagerAdapter;
    private SmartTabLayout tab_layout;
    private ViewPager vp_level_content;

    /**
     * Kept as fields so each fragment can be configured before it is added to the adapter.
     */
    RankMlListItemFragment dayFragment;
    RankMlListItemFragment allFragment;
    RankMlListItemFragment guardFragment;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rank_ml_list;
    }
}

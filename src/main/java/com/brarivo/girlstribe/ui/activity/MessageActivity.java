/*
 * Hosts a MessageFragment in a content frame sized to half the screen height, and closes itself on
 * any touch outside that frame. Intent extras read in getIntentValue become the fragment's
 * arguments. The fragment's user-visible hint follows this activity's resume and pause.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.ui.fragment.MessageFragment;
import com.brarivo.girlstribe.utils.ViewUtil;

public class MessageActivity extends BaseActivity {
    // fragment管理
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * One instance serves both the fragment transaction and the visibility calls in onResume and
     * onPause.
     */
    private MessageFragment fragment = new MessageFragment();

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // Only a non-null extras bundle is kept; otherwise bundle stays null and the fragment
            // gets no arguments.
            bundle = intent.getExtras();
        }
    }
    // 上个页面传来的数据
    private Bundle bundle;

    private FrameLayout content;

    @Override
    public void bindView(Bundle savedInstanceState) {
        content = (FrameLayout) findViewById(R.id.content);
        RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams)content.getLayoutParams();
        int metric = ScreenUtils.getScreenHeight();
        // Height is half the screen height in pixels, so a 1920 screen gives 960; the cast
        // requires the frame to sit in a RelativeLayout.
        params.height = metric / 2;
        content.setLayoutParams(params);

        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();

        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        ft.replace(R.id.content, fragment);
        ft.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        fragment.setUserVisibleHint(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        fragment.setUserVisibleHint(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside content finishes the activity, but the event is still passed to super.
        boolean insideView = ViewUtil.isInsideView(ev, content);
        if (!insideView) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_message;
    }
}

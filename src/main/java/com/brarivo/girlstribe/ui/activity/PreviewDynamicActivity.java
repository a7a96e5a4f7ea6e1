/*
 * Shows a dynamic's media full-screen in a horizontal, page-snapping list that opens at the tapped
 * item. When the user pays to admire it, the amount is posted to "square/shang", all media are
 * unmasked, and the amount is kept. On back, the amount is returned with result code 1012, and an
 * unlock event is sent if it is nonzero.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.event.EventManager;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.model.DynamicSquare;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.adapter.PreviewDynamicAdapter;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 动态 - 大图预览
 */
public class PreviewDynamicActivity extends BaseActivity implements View.OnClickListener, PreviewDynamicAdapter.OnAdmireItemClickListener {

    private String squareId;
    /**
     * goldCoin stays 0 until an admire request succeeds. onBackPressed uses that value to decide
     * whether to send the unlock event.
     */
    private int position, goldCoin = 0;
    private ArrayList<DynamicSquare.SquareMedia> list;
    private PreviewDynamicAdapter adapter;

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils.with(this).init();
    }


    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            this.list = intent.getParcelableArrayListExtra("list");
            // Defaults to the first item when no position is passed.
            this.position = intent.getIntExtra("position", 0);
            this.squareId = intent.getStringExtra("squareId");
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_preview_video;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, this name lets the recycler view take part in a shared-element
            // transition named "element".
            recyclerView.setTransitionName("element");
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
        // Snaps scrolling to one item at a time, so the horizontal list behaves like a pager.
        mPagerSnapHelper.attachToRecyclerView(recyclerView);
        adapter = new PreviewDynamicAdapter(this, list);
        adapter.setOnAdmireItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Jumps straight to the tapped item without animating through the earlier ones.
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onClick(View v) {
        // Only drops fast repeated taps. No view's click is handled beyond that.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
    }

    /**
     * 图片欣赏
     */
    @Override
    public void onAdmired(final int goldCoin) {
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("squareId", squareId);
        params.put("goldCoin", goldCoin);
        // The sign is computed from the common params plus squareId and goldCoin. It is added
        // last, so it does not cover itself.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(TAG, "square/shang", params, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("onAdmired result : " + result);
                if (errCode == 0) {
                    // A successful admire unmasks every media item, not only the one on screen,
                    // and then redraws the list.
                    for (DynamicSquare.SquareMedia media : list) {
                        media.setMask(false);
                    }
                    adapter.notifyDataSetChanged();
                    PreviewDynamicActivity.this.goldCoin = goldCoin;
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("goldCoin", goldCoin);
        if (goldCoin != 0)
            EventManager.ins().sendEvent(EventTag.DETAIL_UNLOCK_DATE, 0, 0, squareId);
        // Result code 1012 carries "goldCoin", which is 0 when nothing was paid. The unlock event
        // above is sent only for a nonzero amount.
        setResult(1012, intent);
        finish();
    }
}

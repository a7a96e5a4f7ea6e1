/*
 * Lists the user's live broadcast records together with monthly and weekly summary figures.
 * bindView attaches an adapter to an empty list and requests the records right away. The callback
 * parses the JSON with Gson, fills the three header views and refills that same list. Error code
 * 2000 opens a dialog that logs the user out; other errors show a toast.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.RecordBean;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.RecordListResponse;
import com.brarivo.girlstribe.ui.adapter.RecordNewAdapter;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.utils.StringUtil;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

public class LiveNewRecordActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    /**
     * Going by the callback, these show the month's days, the month's times and the week's profit
     * from the response.
     */
    private TextView tv_week_money_txt, tv_focus_num_txt, fans_num_tv_txt;
    private WrapRecyclerView wrv_record_list;
    private RecordNewAdapter mAdapter;
    /**
     * Shared by reference with RecordNewAdapter, so it is cleared and refilled in place, never
     * replaced.
     */
    private List<RecordBean> recordBeanList;
    private TipDialog tipDialog;

    public static void start(Context baseContext) {
        Intent intent = new Intent(baseContext, LiveNewRecordActivity.class);
        baseContext.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_reflect_new;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // 切换状态栏布局样式
        StatusBarUtils statusUtil = StatusBarUtils.with(this);
        statusUtil.init();
        statusUtil.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        RippleView ripple_set_back = findViewById(R.id.ripple_set_back_reflect);
        ripple_set_back.setOnRippleCompleteListener(this);

        wrv_record_list = findViewById(R.id.wrv_record_list);
        tv_focus_num_txt = findViewById(R.id.tv_focus_num);
        fans_num_tv_txt = findViewById(R.id.fans_num_tv);
        tv_week_money_txt = findViewById(R.id.tv_week_money);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        wrv_record_list.setLayoutManager(layoutManager);

        // Created once here, and the adapter keeps this exact instance.
        if (recordBeanList == null) {
            recordBeanList = new ArrayList<>();
        }

        mAdapter = new RecordNewAdapter(this, recordBeanList);
        wrv_record_list.setAdapter(mAdapter);

        Api_Live.ins().liveRecordList(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("liveRecordList result : " + result);
                // The body is parsed only for errCode 0 with a non-empty result.
                if (errCode == 0 && !StringUtil.isEmpty(result)) {
                    RecordListResponse response = new Gson().fromJson(result, RecordListResponse.class);
                    // An empty record list skips the whole update. The header figures then keep
                    // their layout values, and the list stays as it was.
                    if (response != null && !(response.getData().getLiveRecordList().size() == 0)) {
                        tv_focus_num_txt.setText(String.valueOf(response.getData().getMonthDays()));
                        fans_num_tv_txt.setText(response.getData().getMonthTimes());
                        LogUtils.e("weekprofit " + response.getData().getWeekProfit());
                        tv_week_money_txt.setText(response.getData().getWeekProfit());
                        // clear then addAll keeps the adapter's list reference valid, and
                        // notifyDataSetChanged then redraws every row.
                        recordBeanList.clear();
                        recordBeanList.addAll(response.getData().getLiveRecordList());
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (errCode == 2000) {
                    exitLogin(errMsg);
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }


    /**
     * One TipDialog is reused across calls, and its title is updated each time. Touching outside
     * does not dismiss it.
     */
    public void exitLogin(String msg) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                // After logout, ActivityUtils.finishToActivity closes the activities back to
                // PhoneLoginActivity. The true flag closes that activity as well.
                UserManager.ins().logout(LiveNewRecordActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            // The back ripple only finishes this screen.
            case R.id.ripple_set_back_reflect:
                finish();
                break;
        }
    }

    private String getTotalTimeStr(long duration) {
        return String.format("%.1f", duration / 60.0);
    }

}

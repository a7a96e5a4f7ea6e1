/*
 * Lists square exchange items fetched from the server in a RecyclerView. getActiveList posts the
 * common request parameters plus a sign to square/exchangeList. It then parses the data array into
 * SquareExchange objects and refills mData, the list shared with DynamicActiveAdapter. The list is
 * requested from bindView and again on every onResume, and each successful response replaces the
 * previous rows.
 */
package com.brarivo.girlstribe.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.model.SquareExchange;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.adapter.DynamicActiveAdapter;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicActiveActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    private WrapRecyclerView rv_active_list;

    private DynamicActiveAdapter mDynamicActiveAdapter;
    /**
     * Shared with the adapter; it is cleared and refilled in place and never replaced.
     */
    private List<SquareExchange> mData;

    @Override
    public int getContentLayout() {
        return R.layout.activity_dynamic_active;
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
        ((RippleView) findViewById(R.id.ripple_bind_back)).setOnRippleCompleteListener(this);

        rv_active_list = (WrapRecyclerView) findViewById(R.id.rv_active_list);
        rv_active_list.setLayoutManager(new LinearLayoutManager(this));
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mDynamicActiveAdapter = new DynamicActiveAdapter(this, mData);
        rv_active_list.setAdapter(mDynamicActiveAdapter);
        getActiveList();
    }

    /**
     * 获取活动列表
     */
    private void getActiveList() {
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        // sign is computed from the common parameters before it is inserted, so the sign is not
        // part of its own input.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(TAG, "square/exchangeList", params, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("getActiveList result : " + result);
                // Rows are cleared only on errCode 0 with a non-empty body; otherwise the old rows
                // stay and the server message is toasted.
                if (errCode == 0 && !StringUtils.isEmpty(result)) {
                    mData.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray array = jsonObject.optJSONArray("data");
                        // Each array element is turned back into a string and parsed by Gson into
                        // one SquareExchange, keeping the server's order.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject_ = array.optJSONObject(i);
                            SquareExchange squareExchange = new Gson().fromJson(jsonObject_.toString(), SquareExchange.class);
                            mData.add(squareExchange);
                        }
                        mDynamicActiveAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A JSON parse error is only logged, and mData was already cleared before
                        // parsing began.
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort(errMsg);
                }

                return false;
            }
        });
    }

    /**
     * 点击
     */
    @Override
    public void onComplete(RippleView rippleView) {
        // A second tap that ClickUtil counts as too fast is ignored, so a quick double tap goes
        // back only once.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (rippleView.getId()) {
            case R.id.ripple_bind_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the list again every time the screen returns to the foreground, replacing the
        // rows on success.
        getActiveList();
    }
}

/*
 * Shows a list of payable items and runs a payment through the SDK's PayTask when one is tapped.
 * bindView builds a vertical list over the shared datas list and calls refresh, whose callback
 * refills datas with the response's Alipay list and notifies the adapter. A tap reaches
 * onClick(String), which asks the server for an order string and passes its "data" field to
 * AliPay. AliPay calls payV2 on a new thread and posts the result map to mHandler, which shows a
 * toast and, on a success or pending status, closes the host activity.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.ui.widget.HorizontalDividerItemDecoration;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseFragment;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.dorbedor.baselibrary.widget.refresh.PtrFrameLayout;
import com.dorbedor.baselibrary.widget.refresh.PtrHandler;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.helper.PayResult;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.PayList;
import com.brarivo.girlstribe.model.ProductListResult;
import com.brarivo.girlstribe.server.api.Api_Pay;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.adapter.PayListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayFragment extends BaseFragment implements PtrHandler,PayListAdapter.PayClickListener,View.OnClickListener{


    private WrapRecyclerView rv_home;
    private List<PayList> datas;
    private PayListAdapter adapter;
    private String urlStr;


    private int currentPage = 1;

    public static AliPayFragment getInstance() {
        AliPayFragment rankFragment = new AliPayFragment();
        return rankFragment;
    }


    @Override
    public void bindView(Bundle savedInstanceState) {
        rv_home = (WrapRecyclerView) mRootView.findViewById(R.id.rv_home);
        rv_home.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getActivity().getResources().getColor(R.color.transparent))
                .size((int) getActivity().getResources().getDimension(R.dimen.d2)).build());
        rv_home.setOverScrollMode(WrapRecyclerView.OVER_SCROLL_NEVER);
        // datas is created only when missing, so a view rebuilt for the same fragment keeps the
        // list object that the new adapter is given.
        if(datas == null){
            datas = new ArrayList<>();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //设置布局管理器
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_home.setLayoutManager(layoutManager);
        // The adapter is given datas, the same list refreshCallback clears and refills before
        // calling notifyDataSetChanged.
        adapter = new PayListAdapter(getContext(),datas);
        adapter.setOnPayClickListener(this);
        rv_home.setAdapter(adapter);

        // The list is loaded here when the view is bound; because checkCanDoRefresh returns false,
        // a pull gesture does not reload it.
        refresh();
    }



    @Override
    public int getContentLayout() {
        return R.layout.fragment_support_list;
    }


    /**
     * RecyclerView刷新
     */
    private void refresh(){
        Api_Pay.ins().getPayList(TAG, refreshCallback);
    }

    /**
     * Called by the adapter with the tapped item's code. On errCode 0 the "data" value of the JSON
     * body, as a string, becomes the order string for AliPay. A JSON error only prints a stack
     * trace, and a non-zero errCode is dropped silently, so no payment starts in either case.
     */
    @Override
    public void onClick(String code) {
        Api_Pay.ins().payAli(TAG, code, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0) {
                    try {
                        String tempmark = new JSONObject(result.toString()).get("data").toString();
                        AliPay(tempmark);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }
    /**
     * Message.what tag for a payment result; handleMessage drops any message with another value
     * through its default branch.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * This Handler is bound to the looper of the thread that creates the fragment, so results
     * posted from the payment thread are handled there, where toasts and finish() are called.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success and the pending status both close the host activity; any other
                        // status leaves the screen open so the user can choose again.
                        showToast("支付成功");
                        //刷新数据
                        UserManager.ins().refreshUserInfo();
                        getActivity().finish();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中...");
                            getActivity().finish();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showToast("支付失败，请重新支付或者选择其他支付方式");
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * payV2 runs on a separate thread because it waits for the payment flow to return. Its result
     * map goes back only through a Message tagged SDK_PAY_FLAG and sent to mHandler.
     */
    public void AliPay(final String tempStr) {
        //  在子线程中发起支付
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(tempStr, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }

    /**
     * Returning false keeps the pull gesture from starting a refresh, so onRefreshBegin is not
     * reached through a pull.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    /**
     * 刷新数据回调
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback(){
        @Override
        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
            if (errCode == 0) {
                // Every successful response clears the old items first, and the adapter is
                // notified even when the new Alipay list is empty.
                if(datas != null){
                    datas.clear();
                }
                // Gson maps the whole response to ProductListResult, and only getZhifubaoList is
                // used; any other lists in the same response are ignored here.
                ProductListResult response = new Gson().fromJson(json.toString(), ProductListResult.class);
                if (response.getZhifubaoList().size() != 0) {
                    datas.addAll(response.getZhifubaoList());
                }
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
    }

    /**
     * Null or empty text is ignored, so callers can pass a message without checking it; other text
     * is shown as a long toast.
     */
    public void showToast(String msg){
        if(TextUtils.isEmpty(msg))return;
        Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
    }
}

/*
 * Lists purchasable pay options and starts a WeChat payment for the one the user taps. bindView
 * builds the list with an adapter over the shared datas list, then calls refresh, whose callback
 * replaces the list contents with the server's weixin product list. When the adapter reports a pay
 * click with a money string, onClick asks the server for an order, copies its fields into a PayReq
 * and hands it to WxpayUtil via payWxin. The result listener shows a toast and, on success, asks
 * UserManager to refresh the user info.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.ui.widget.HorizontalDividerItemDecoration;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseFragment;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.dorbedor.baselibrary.widget.refresh.PtrFrameLayout;
import com.dorbedor.baselibrary.widget.refresh.PtrHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.helper.WxpayResultListener;
import com.brarivo.girlstribe.helper.WxpayUtil;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.PayList;
import com.brarivo.girlstribe.model.ProductListResult;
import com.brarivo.girlstribe.server.api.Api_Pay;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.ui.adapter.PayListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPayFragment extends BaseFragment implements PtrHandler, PayListAdapter.PayClickListener, View.OnClickListener{
    private WrapRecyclerView mRecyclerView;
    private List<PayList> datas ;
    private PayListAdapter adapter;
    private   String urlStr;
    private int currentPage = 1;


    /**
     * Returns a plain new instance; no arguments bundle is attached.
     */
    public static WeixinPayFragment getInstance() {
        WeixinPayFragment rankFragment= new WeixinPayFragment();
        return rankFragment;
    }


    /**
     * Always returns false, which tells the PtrFrameLayout the content cannot currently be pulled
     * to refresh.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    public int getContentLayout() {
        return R.layout.fragment_support_list;
    }

    public void bindView(Bundle savedInstantceState){

        mRecyclerView = (WrapRecyclerView)mRootView.findViewById(R.id.rv_home);

        // The divider is transparent with a d2 height, so it only adds spacing between rows.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).
                color(getResources().getColor(R.color.transparent)).size((int) getResources().
                getDimension(R.dimen.d2)).build());
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The list is created only once and handed to the adapter by reference. Updates must
        // therefore clear and add to this same list, not replace it, or the adapter would keep
        // showing the old one.
        if (datas == null) {
            datas = new ArrayList<PayList>();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new PayListAdapter(getContext(), datas);
        adapter.setOnPayClickListener(this);
        mRecyclerView.setAdapter(adapter);
        // Initial load. Rows appear only after refreshCallback runs.
        refresh();

    }
    @Override
    public void onClick(View v) {

    }

    private void refresh(){
        Api_Pay.ins().getPayList(TAG,refreshCallback);
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean fromNet) {

            // With a non-zero errno the current rows are left as they are.
            if(errno == 0){

                // Old rows are removed before the new response is parsed, so repeated refreshes do
                // not append duplicates.
                if (datas != null) {
                    datas.clear();
                }
                LogUtils.e("wxinjson"+response);
               ProductListResult wexinRestult = new Gson().
                        fromJson(response.toString(), ProductListResult.class);
                if (wexinRestult.getWeixinList().size() != 0) {
                    //在数据里面添加你刚才调接口请求到的数据
                    datas.addAll(wexinRestult.getWeixinList());
                    //在适配器中更新数据集合，并行刷新
                    adapter.notifyDataSetChanged();
                }
            }
            return false;
        }


    };
    /**
     * Called by PayListAdapter with the tapped option's money string, which is sent to the server
     * as is to create the order.
     */
    @Override
    public void onClick(String money) {
        Api_Pay.ins().payWeixin(TAG, money, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean fromNet) {
                try {
                    if(errno == 0){
                        // Maps the server JSON keys one to one onto PayReq fields. If any key is
                        // missing, getString throws, the catch only prints the stack trace, and no
                        // payment is launched.
                        PayReq request = new PayReq();
                        request.appId = response.getString("appid");
                        request.partnerId = response.getString("partnerid");
                        request.prepayId = response.getString("prepayid");
                        request.nonceStr = response.getString("noncestr");
                        request.timeStamp = response.getString("timestamp");
                        request.packageValue = response.getString("package");
                        request.sign = response.getString("sign");
                        payWxin(request);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

    }


    /**
     * The outcome arrives later through the WxpayResultListener. Only payResult refreshes the
     * login user's info; the other three callbacks just show a toast.
     */
    public void payWxin(PayReq payReq) {
        WxpayUtil.weixinPay(payReq, new WxpayResultListener() {
            @Override
            public void payResult(PayResp resp) {
                String prepayId = resp.prepayId;
                Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                UserManager.ins().refreshUserInfo();
            }

            @Override
            public void onError(int errorCode) {
                Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), "支付失败,请重新支付", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notSupport() {
                Toast.makeText(getActivity(), "没有安装微信,或版本太低", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Re-runs the same list request as the initial load.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }
}

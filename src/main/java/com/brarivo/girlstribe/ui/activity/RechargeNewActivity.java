/*
 * Shows recharge packages in a three-column grid and pays for the chosen one through Alipay or
 * WeChat Pay. bindView asks the server for the user's coin balance and for the package list. The
 * package response is kept in productListResult, and payList is refilled from its Alipay or WeChat
 * list according to isAlPay, which the two method areas toggle. The adapter's selected index
 * points into payList, so the confirm button reads the row at that index and passes its code to
 * alPay or wxPay. Each path fetches signed order data from the server and hands it to the matching
 * SDK; Alipay runs on a worker thread and reports back through mHandler.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.helper.PayResult;
import com.brarivo.girlstribe.helper.WxpayResultListener;
import com.brarivo.girlstribe.helper.WxpayUtil;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.PayList;
import com.brarivo.girlstribe.model.ProductListResult;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.server.api.Api_Pay;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.adapter.PayListChoiceAdapter;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.widget.RecyclerSpace;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeNewActivity extends BaseActivity implements View.OnClickListener, PayListChoiceAdapter.OnItemClickListener, RippleView.OnRippleCompleteListener {

    /**
     * Message code that mHandler matches to recognise an Alipay result posted from the pay thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private ImageView wx_ok_choice;//字段 是否选中标记
    private ImageView al_ok_choice;

    private LinearLayout al_pay_layout;
    private LinearLayout wx_pay_layout;
    private LinearLayout other_layout;
    private WrapRecyclerView palistChoiceRecyclerView;
    private PayListChoiceAdapter payListChoiceAdapter;
    /**
     * Shared by reference with the adapter and only cleared and refilled in place, so
     * notifyDataSetChanged shows the new rows without handing the adapter a new list.
     */
    private List<PayList> payList;
    private TextView recharge_pay;
    private TextView tv_item_prop_status_txt;
    /**
     * Chooses both which product list fills payList and which pay call the confirm button makes;
     * it starts on Alipay to match the highlight that bindView sets.
     */
    private boolean isAlPay = true;  //默认为true

    private TipDialog tipDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeNewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Last package list from the server; it stays null until refreshCallback succeeds, and the
     * method tabs refill payList only when it is set.
     */
    ProductListResult productListResult;

    @Override
    public int getContentLayout() {
        return R.layout.activity_new_recharge;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((RippleView) findViewById(R.id.ripple_set_back_reflect)).setOnRippleCompleteListener(this);
        palistChoiceRecyclerView = (WrapRecyclerView) findViewById(R.id.pay_list);
        wx_ok_choice = (ImageView) findViewById(R.id.wx_ok_choice);//wx字段选中标记
        al_ok_choice = (ImageView) findViewById(R.id.al_ok_choice);//al字段选中标记

        al_pay_layout = (LinearLayout) findViewById(R.id.al_pay_layout);//al 支付类型区域
        al_pay_layout.setOnClickListener(this);
        al_pay_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.recharge_choice)); //默认是支付宝所以设置选中背景
        al_ok_choice.setVisibility(View.VISIBLE);//默认支付宝支付
        wx_pay_layout = (LinearLayout) findViewById(R.id.wx_pay_layout);//wx 支付类型区域
        wx_pay_layout.setOnClickListener(this);

        other_layout = (LinearLayout) findViewById(R.id.other_layout);
        recharge_pay = (TextView) findViewById(R.id.recharge_pay);
        recharge_pay.setOnClickListener(this);
        other_layout.setOnClickListener(this);
        tv_item_prop_status_txt = (TextView) findViewById(R.id.tv_item_prop_status);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        palistChoiceRecyclerView.setLayoutManager(layoutManager);
        palistChoiceRecyclerView.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));
        // The new list is assigned to payList in the same expression, so the field and the adapter
        // hold one list.
        payListChoiceAdapter = new PayListChoiceAdapter(this, payList = new ArrayList<>());
        payListChoiceAdapter.setOnItemClickListener(this);

        palistChoiceRecyclerView.setAdapter(payListChoiceAdapter);
        // Both requests are asynchronous; the grid stays empty until refreshCallback fills
        // payList.
        refreshUserInfo();
        refresh();

    }

    @Override
    public void onItemClick(PayList payList, int position) {
        // Only relabels the button; the chosen index lives in the adapter. The price is divided by
        // 100 for display, so a price of 600 shows "6元  确认支付".
        recharge_pay.setText((payList.getPrice() / 100) + "元  确认支付");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.al_pay_layout://支付宝支付
                isAlPay = true;
                al_ok_choice.setVisibility(View.VISIBLE);
                wx_ok_choice.setVisibility(View.GONE);
                al_pay_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.recharge_choice));
                wx_pay_layout.setBackgroundDrawable(null);
                payList.clear();
                if (productListResult != null) {
                    payList.addAll(productListResult.getZhifubaoList());
                    // The adapter's selected index is kept across the switch and is read against
                    // the newly loaded list. An index past its end is dropped.
                    if (payListChoiceAdapter.getSelPostion() >= payList.size()) {
                        payListChoiceAdapter.setSelPostion(-1);
                        recharge_pay.setText("立即充值");
                    }
                    payListChoiceAdapter.notifyDataSetChanged();
                    // A surviving index relabels the button from the row now at that index, e.g.
                    // index 2 in a new list whose third price is 3000 shows 30元.
                    if (payListChoiceAdapter.getSelPostion() >= 0) {
                        recharge_pay.setText((payList.get(payListChoiceAdapter.getSelPostion()).getPrice() / 100) + "元  确认支付");
                    }
                }

                break;
            case R.id.wx_pay_layout://微信支付
                isAlPay = false;
                al_ok_choice.setVisibility(View.GONE);
                wx_ok_choice.setVisibility(View.VISIBLE);
                wx_pay_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.recharge_choice));
                al_pay_layout.setBackgroundDrawable(null);
                payList.clear();
                if (productListResult != null) {
                    payList.addAll(productListResult.getWeixinList());
                    // Same index check as the Alipay branch, made against the WeChat list.
                    if (payListChoiceAdapter.getSelPostion() >= payList.size()) {
                        payListChoiceAdapter.setSelPostion(-1);
                        recharge_pay.setText("立即充值");
                    }
                    payListChoiceAdapter.notifyDataSetChanged();
                    if (payListChoiceAdapter.getSelPostion() >= 0) {
                        recharge_pay.setText((payList.get(payListChoiceAdapter.getSelPostion()).getPrice() / 100) + "元  确认支付");
                    }
                }

                break;
            case R.id.other_layout://其他支付
                // Only reveals the WeChat area and hides this entry; isAlPay and the list stay
                // unchanged until the WeChat area is tapped.
                wx_pay_layout.setVisibility(View.VISIBLE);
                other_layout.setVisibility(View.GONE);
                break;
            case R.id.recharge_pay://确认支付
                // A negative index means no package is chosen; it is checked before payList is
                // read at that index.
                if (payListChoiceAdapter.getSelPostion() < 0) {
                    ToastUtils.showShort("请选择支付金额");
                } else {
                    if (isAlPay) {//支付宝支付
                        alPay(payList.get(payListChoiceAdapter.getSelPostion()).getCode());
                    } else {
                        wxPay(payList.get(payListChoiceAdapter.getSelPostion()).getCode());
                    }
                }

                break;
        }

    }

    public void wxPay(String payCode) {
        // On errCode 0 the server fields are copied one-for-one into a PayReq; a missing key
        // throws JSONException, which is only printed, so no payment starts and nothing is shown.
        // A non-zero errCode is also dropped without a message.
        Api_Pay.ins().payWeixin(TAG, payCode, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0) {
                    try {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        payWxin(req);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    public void payWxin(PayReq req) {
        // Each SDK outcome gets its own toast; success refreshes user info through UserManager but
        // leaves this screen open, unlike the Alipay success path.
        WxpayUtil.weixinPay(req, new WxpayResultListener() {
            @Override
            public void payResult(PayResp payInfo) {
                String prepayId = payInfo.prepayId;
                Toast.makeText(RechargeNewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                UserManager.ins().refreshUserInfo();
            }

            @Override
            public void onError(int error_code) {
                Toast.makeText(RechargeNewActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(RechargeNewActivity.this, "支付失败,请重新支付", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notSupport() {
                Toast.makeText(RechargeNewActivity.this, "没有安装微信,或版本太低", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void alPay(String payCode) {
        Api_Pay.ins().payAli(TAG, payCode, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errCode, String errMsg, int id, boolean fromCache) {
                // The string response is parsed as JSON, and its "data" field, as text, is the
                // order string given to AliPay; parse failures are only printed.
                if (errCode == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String tempmark = jsonObject.get("data").toString();
                        AliPay(tempmark);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

    }

    public void AliPay(String tempmark) {

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread instead of the main
        // thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeNewActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(tempmark, true);

                // The worker thread cannot touch views, so the result map is posted to mHandler,
                // whose handleMessage runs on the thread that created it.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created in a field initializer, so it binds to the main thread's looper that constructs the
     * activity.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShort("支付成功");
                        UserManager.ins().refreshUserInfo();
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showShort("支付结果确认中...");
                        finish();

                    } else {
                        ToastUtils.showShort("支付失败，请重新支付或者选择其他支付方式");
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onComplete(RippleView rippleView) {
        int id = rippleView.getId();
        switch (id) {
            case R.id.ripple_set_back_reflect:
                finish();
                break;
        }
    }


    /**
     * Results arrive in refreshCallback.
     */
    private void refresh() {


        Api_Pay.ins().getPayList(TAG, refreshCallback);
    }

    /**
     * Kept as a field so the callback can pass itself back to getPayList when it retries.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {

            if (errCode == 0) {
                LogUtils.e("recharge json " + json);
                productListResult = new Gson().fromJson(json.toString(), ProductListResult.class);
                payList.clear();
                // isAlPay is read when the response arrives, so a tab switched while waiting gets
                // its own list.
                if (isAlPay) {
                    payList.addAll(productListResult.getZhifubaoList());

                } else {
                    payList.addAll(productListResult.getWeixinList());
                }
                payListChoiceAdapter.notifyDataSetChanged();

            } else if (errCode == 2000) {
                exitLogin(errMsg);
            } else {
                // Any other non-zero code sends the same request again with this callback,
                // repeating until 0 or 2000 comes back.
                Api_Pay.ins().getPayList(TAG, refreshCallback);


            }

            return false;
        }
    };

    /**
     * The dialog is created once and reused; touches outside it do not close it, so the only way
     * out is the logout button.
     */
    public void exitLogin(String info) {//提示并退出登录
        if (null == tipDialog) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setPromptTitle(info);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                ///退出登陆
                UserManager.ins().logout(RechargeNewActivity.this);
                // After logging out, the activity stack is closed back to PhoneLoginActivity
                // through ActivityUtils.
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void refreshUserInfo() {
        // On success the user is saved first, then the coin count is read back through
        // getLoginUser to fill the balance text; other error codes leave the text unchanged.
        Api_User.ins().getUserInfoData(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0) {
                    User user = new Gson().fromJson(json.toString(), User.class);
                    UserManager.ins().saveUserInfo(user);
                    tv_item_prop_status_txt.setText((String.valueOf(UserManager.ins().getLoginUser().getGoldCoin()) == null) ? "0" : String.valueOf(UserManager.ins().getLoginUser().getGoldCoin()));
                }
                return false;
            }
        });

    }

}

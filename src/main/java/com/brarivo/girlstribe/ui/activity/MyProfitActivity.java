/*
 * Shows the user's withdrawal figures and sends a withdrawal to either the bank channel or the
 * al_pay channel. bindView wires the views, highlights the bank option to match the initial
 * choiceTag of 0, calls refresh, and registers for ACCOUNT_UPDATE_DRAW_DATA so that other screens
 * can trigger a reload; onDestroy removes that listener. refresh fills cash, LimitMoney and
 * anchorCoin from Api_User, and the withdraw button later reads cash and choiceTag. The withdraw
 * button asks getBankInfo whether the chosen channel has a card number and then opens either the
 * amount screen or the verification screen.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.event.EventListener;
import com.dorbedor.baselibrary.event.EventManager;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.UserBank;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.widget.RippleView;

import org.json.JSONObject;

/**
 * Implements two listener types: onClick handles the plain views, and onComplete handles the back
 * and history RippleViews.
 */
public class MyProfitActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener{
    

    private LinearLayout al_get_money, bank_get_money;
    /**
     * 0 selects the bank channel (bank_pay) and 1 selects al_pay; onClick of the withdraw button
     * branches on it.
     */
    private int choiceTag = 0;
    private TextView withdraw_monty_txt, with_get_money_txt, rule_txt, intent_xz, with_draw_money_btn, tv_item_prop_status_txt;    private TipDialog tipDialog;

    /**
     * LimitMoney is filled from the server's "cash" key and anchorCoin from "anchorCoin"; both
     * stay 0 until the first successful refresh.
     */
    private long LimitMoney, anchorCoin;

    /**
     * Filled from the server's "limit" key, shown in withdraw_monty_txt, and passed as a string to
     * both withdraw amount screens.
     */
    private int cash;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyProfitActivity.class);
        context.startActivity(starter);
    }
    @Override
    public void bindView(Bundle savedInstanceState) {
        
        ((RippleView) findViewById(R.id.ripple_set_back_reflect)).setOnRippleCompleteListener(this);        
        ((RippleView) findViewById(R.id.draw_history)).setOnRippleCompleteListener(this);
        tv_item_prop_status_txt = (TextView) findViewById(R.id.tv_item_prop_status);
        withdraw_monty_txt = (TextView) findViewById(R.id.withdraw_monty);

        with_get_money_txt = (TextView) findViewById(R.id.with_get_money);
        rule_txt = (TextView) findViewById(R.id.rule);
        rule_txt.setOnClickListener(this);
        intent_xz = (TextView) findViewById(R.id.intent_xz);
        intent_xz.setOnClickListener(this);
        with_draw_money_btn = (TextView) findViewById(R.id.with_draw_money_btn);
        with_draw_money_btn.setOnClickListener(this);
        al_get_money = (LinearLayout) findViewById(R.id.al_pay);
        bank_get_money = (LinearLayout) findViewById(R.id.bank_pay);
        al_get_money.setOnClickListener(this);
        bank_get_money.setOnClickListener(this);
        // Default highlight on bank, kept consistent with choiceTag starting at 0.
        bank_get_money.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay_choice_selcetor));
        al_get_money.setBackgroundDrawable(null);

        refresh();
        // Registered after the first request and kept until onDestroy, so each later event re-runs
        // refresh while the screen is alive.
        EventManager.ins().registListener(EventTag.ACCOUNT_UPDATE_DRAW_DATA, eventListener);
    }
    /**
     * Results arrive in the callback. On a nonzero errCode the fields and texts keep their
     * previous values. Because optLong and optInt return 0 for missing keys, a reply of
     * {"cash":500,"limit":300,"anchorCoin":1200} shows "300", "500" and "1200", and a reply with
     * none of these keys shows zeros.
     */
    private void refresh() {
        Api_User.ins().getWithDrawLimit(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("request anchorid " + json );
                if(errCode == 0) {
                    LimitMoney = json.optLong("cash");
                    cash = json.optInt("limit");
                    anchorCoin = json.optLong("anchorCoin");
                    withdraw_monty_txt.setText(cash + "");
                    with_get_money_txt.setText(LimitMoney + "");
                    tv_item_prop_status_txt.setText(anchorCoin + "");
                }
                return false;
            }
        });
    }
    @Override
    public int getContentLayout() {
        return R.layout.bank_draw_money;
    }
    /**
     * Created as a field initializer, so it already exists when bindView registers it. Event IDs
     * other than ACCOUNT_UPDATE_DRAW_DATA are ignored.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventID, int param1, int param2, Object data) {
            switch (eventID) {
                case EventTag.ACCOUNT_UPDATE_DRAW_DATA:
                    refresh();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.al_pay:
                // Switching channel sets the tag and moves the selector drawable, so only one
                // option is ever highlighted.
                choiceTag = 1;
                al_get_money.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay_choice_selcetor));
                bank_get_money.setBackgroundDrawable(null);
                break;
            case R.id.bank_pay:
                choiceTag = 0;
                bank_get_money.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay_choice_selcetor));
                al_get_money.setBackgroundDrawable(null);
                break;
            case R.id.intent_xz:
                // While anchorCoin is 0, for example before refresh succeeds, tapping does
                // nothing.
                if(anchorCoin != 0) {
                    XbtoXzActivity.start(this,anchorCoin);
                }
                break;
            case R.id.rule:
                // The rule page URL is the platform agreement base plus a fixed path.
                H5Activity.start(this,"兑换/转换星钻·规则",UserManager.ins().getplatformAgreement()+"/rule/exchange_rule/index.html",false);
                break;
            case R.id.with_draw_money_btn:
                if(choiceTag == 0) {
                    getBankInfoMsg();
                }else if(choiceTag == 1) {
                    getAlInfoMsg();
                }
                break;
        }
    }

    /**
     * Reuses one TipDialog across calls. Each call resets the title and the button handler, and
     * that handler logs out and then unwinds the activity stack to PhoneLoginActivity.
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
                UserManager.ins().logout(MyProfitActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class,true);
            }
        });
        tipDialog.show();
    }
    /**
     * Queries channel "0" and maps the whole reply onto UserBank with Gson. A non-null card number
     * opens BankMoneyActivity with the current cash; otherwise the user is sent to verification.
     * An error reply or a null reply does nothing.
     */
    public void getBankInfoMsg() {
        Api_User.ins().getBankInfo(TAG, "0", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0 && json != null) {
                    UserBank userBank = new Gson().fromJson(json.toString(), UserBank.class);
                    LogUtils.e("bank msg " + userBank.toString() );
                    if (userBank != null) {
                        if(userBank.getCardNo() != null) {/**已经验证**/
                            BankMoneyActivity.start(MyProfitActivity.this,cash+"",userBank.getCardNo());
                        }else {/**没有验证提示用户**/
                            BankIdentyAuthActivity.start(MyProfitActivity.this);
                        }
                    }
                }
                return false;
            }
        });
    }
    /**
     * Same flow as getBankInfoMsg for channel "1", routing to AlMoneyActivity or
     * AlIdentyAuthActivity.
     */
    public void getAlInfoMsg() {
        Api_User.ins().getBankInfo(TAG, "1", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0 && json != null) {
                    UserBank userBank = new Gson().fromJson(json.toString(), UserBank.class);
                    LogUtils.e("bank msg " + userBank.toString() );
                    if (userBank != null) {
                        if(userBank.getCardNo() != null) {/**已经验证**/
                            AlMoneyActivity.start(MyProfitActivity.this,cash+"",userBank.getCardNo());
                        }else {/**没有验证提示用户**/
                            AlIdentyAuthActivity.start(MyProfitActivity.this);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Runs after the ripple animation finishes, not on the raw touch.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_set_back_reflect:
                finish();
                break;            
            case R.id.draw_history:
                WithDrawHistoryActivity.start(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventManager from calling refresh on this destroyed activity.
        EventManager.ins().removeListener(EventTag.ACCOUNT_UPDATE_DRAW_DATA, eventListener);
    }
}

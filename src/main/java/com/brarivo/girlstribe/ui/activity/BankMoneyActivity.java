/*
 * Withdrawal screen that shows the card number and today's available amount from intent extras and
 * submits a requested amount through Api_User.getWithDraw. getIntentValue reads the extras into
 * money and cardNo, and bindView shows them. money is also the value that "all" fills in and the
 * bound the text watcher compares the typed amount against. Submitting needs a bound phone on the
 * logged-in user and a non-empty amount. Success sends ACCOUNT_UPDATE_DRAW_DATA through
 * EventManager and finishes the screen.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.event.EventManager;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

import java.text.DecimalFormat;

public class BankMoneyActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    private int choiceTag = 0;
    private EditText bank_money;
    private TextView day_money;
    private TextView all_money;
    private TextView with_draw_money_btn;
    private TextView bank_num;
    private TipDialog tipDialog;

    /**
     * Available amount kept as text. It is used as the label, as the fill value for the "all"
     * button, and as the comparison bound in MyEditChangeListener.
     */
    private String money;
    private String cardNo;

    /**
     * The extra keys "money" and "cardno" must match the ones read in getIntentValue.
     */
    public static void start(Context context, String money, String cardNo) {
        Intent intent = new Intent(context, BankMoneyActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("cardno", cardNo);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            money = intent.getStringExtra("money");
            cardNo = intent.getStringExtra("cardno");
            LogUtils.e("getIntentValue " + money + "getIntentValuecardno " + cardNo);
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
        ((RippleView) findViewById(R.id.ripple_set_back_reflect)).setOnRippleCompleteListener(this);

        bank_num = (TextView) findViewById(R.id.bank_num);
        bank_money = (EditText) findViewById(R.id.bank_money);
        bank_money.addTextChangedListener(new MyEditChangeListener());
        day_money = (TextView) findViewById(R.id.day_money);
        all_money = (TextView) findViewById(R.id.all_money);
        all_money.setOnClickListener(this);
        with_draw_money_btn = (TextView) findViewById(R.id.with_draw_money_btn);
        with_draw_money_btn.setOnClickListener(this);

        bank_num.setText(cardNo);
        day_money.setText("今日可兑换" + money);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_money:
                // Filling the full amount goes through setText, which also runs the text watcher
                // and resets the label.
                bank_money.setText(money);
                break;
            case R.id.with_draw_money_btn:
                // The phone check comes first: a user with no phone gets the bind prompt and no
                // request is sent.
                if (StringUtils.isEmpty(UserManager.ins().getLoginUser().getPhone())){
                    showBindDialog();
                    return;
                }
                if (TextUtils.isEmpty(bank_money.getText().toString())) {
                    ToastUtils.showShort("请输入兑换金额");
                    return;
                }
                getBankMoney();

                break;
        }
    }

    /**
     * Shares tipDialog with exitLogin, so the title, text and buttons are set again on every call.
     * Cancel only dismisses; confirm dismisses and opens BindMobileActivity.
     */
    private void showBindDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setPromptTitle("提示");
        tipDialog.setTextDes("您还未绑定手机号，请先绑定手机");
        tipDialog.setButton1(Rt.getString(R.string.action_cancel), new TipDialog.DialogButtonOnClickListener(){
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
            }
        });
        tipDialog.setButton2(Rt.getString(R.string.action_ok), new TipDialog.DialogButtonOnClickListener(){
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                BindMobileActivity.start(BankMoneyActivity.this);
            }
        });
        tipDialog.show();
    }

    public void getBankMoney() {

        // Sends the amount text exactly as typed, together with the fixed argument "0".
        Api_User.ins().getWithDraw(TAG,
                bank_money.getText().toString(),
                "0",
                new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String content, int errCode,
                                                    String errMsg, int id, boolean isOnCache) {
                        boolean isHandleError = false;
                        // Success is judged on errCode alone, whether or not content is null. The
                        // event lets other listeners refresh their withdrawal data before this
                        // screen closes.
                        if (errCode == 0) {
                            ToastUtils.showShort("兑换申请提交成功");
                            EventManager.ins().sendEvent(EventTag.ACCOUNT_UPDATE_DRAW_DATA,0,0,null);
                            finish();
                        } else {
                            ToastUtils.showShort(errMsg);
                        }
                        return isHandleError;
                    }
                });
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView.getId() == R.id.ripple_set_back_reflect) {
            finish();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.with_draw_money;
    }

    /**
     * 退出登录
     */
    public void exitLogin(String msg) {
        // Hides the second button so "退出" is the only choice. Pressing it logs the user out and
        // finishes activities back to PhoneLoginActivity, which is included because the flag is
        // true.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton2Gone();
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                UserManager.ins().logout(BankMoneyActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
    }

    /**
     * Only afterTextChanged does work; it switches the label between the daily-limit text and
     * UserManager's notice.
     */
    private class MyEditChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.e("afterTextChanged " + s.toString().trim());
            String tempInputMoney = s.toString().trim();
            // Empty input leaves the label as it was. With money "100", typing "150" shows the
            // notice text because 150 > 100, and typing "80" restores "今日可兑换100".
            if (!StringUtils.isEmpty(tempInputMoney)) {
                Double inputMoney = Double.valueOf(tempInputMoney);
                Double tempMoney = Double.valueOf(money);
                if (inputMoney > tempMoney) {
                    day_money.setText(UserManager.ins().getMarkNotice());
                } else {
                    day_money.setText("今日可兑换" + money);
                }
            }
        }
    }

    /**
     * Amounts of 1000 or more are formatted with no decimals, so 1234.4 becomes "1234元". Smaller
     * amounts use Java's default double text, so 999.5 becomes "999.5元" and 5 becomes "5.0元".
     */
    public static String amountConversion(double amount) {
        String amountStr;
        if (amount >= 1000) {
            DecimalFormat df = new DecimalFormat("0");
            amountStr = df.format(amount) + "元";
        } else {
            amountStr = amount + "元";
        }
        return amountStr;
    }


}

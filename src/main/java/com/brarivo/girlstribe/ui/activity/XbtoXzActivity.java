/*
 * Lets the user exchange an amount passed in by the caller and edited in a text field, then
 * submits it through Api_User.getXbToXz. start puts the amount into the intent, getIntentValue
 * reads it into money, and bindView writes it into the field. Writing the field fires
 * MyEditChangeListener, which sets inputMoney and the cost label. The submit button sends
 * inputMoney; on success it broadcasts ACCOUNT_UPDATE_DRAW_DATA and closes, and the history ripple
 * opens XbToXzListActivity.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

public class XbtoXzActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    private TextView tv_finish_back,xh_xb,xh_mark;
    /**
     * Amount read from the intent; 0 when the extra is missing.
     */
    private long money;
    private EditText money_value;
    /**
     * Amount sent on submit, kept in step with the field by MyEditChangeListener.
     */
    private long inputMoney;
    private TipDialog tipDialog;


    public static void start(Context context, long money) {
        Intent intent = new Intent(context, XbtoXzActivity.class);
        intent.putExtra("money",money);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if(intent != null){
            money = intent.getLongExtra("money",0);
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
        ((RippleView) findViewById(R.id.ripple_set_back_reflect))
                .setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.draw_history))
                .setOnRippleCompleteListener(this);
        money_value = (EditText) findViewById(R.id.money_value);
        money_value.addTextChangedListener(new MyEditChangeListener());

        xh_xb = (TextView) findViewById(R.id.xh_xb);
        xh_mark = (TextView) findViewById(R.id.xh_mark);
        xh_mark.setOnClickListener(this);
        tv_finish_back = (TextView) findViewById(R.id.tv_finish_back);
        tv_finish_back.setOnClickListener(this);

        // setText fires afterTextChanged, which parses the text into inputMoney; without it
        // inputMoney would stay 0 until the user types.
        money_value.setText(""+money);
        // Overwrites the label the watcher just set, with the same value.
        xh_xb.setText("消耗星币："+money);
    }

    @Override
    public void onClick(View v) {
        // Only tv_finish_back has a case; xh_mark is registered too, but its clicks match no case
        // and do nothing.
        switch (v.getId()){
            case R.id.tv_finish_back:
                // inputMoney is sent as it stands, which is 0 when the field is empty; on failure
                // the server's errMsg is shown.
                Api_User.ins().getXbToXz(TAG, inputMoney, new StringResponseCallback() {

                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        if (errCode == 0) {
                            ToastUtils.showShort("兑换成功");
                            // Tells other screens that the account data changed, then closes this
                            // one.
                            EventManager.ins().sendEvent(EventTag.ACCOUNT_UPDATE_DRAW_DATA,0,0,null);
                            XbtoXzActivity.this.finish();
                        }  else {
                            ToastUtils.showShort(errMsg);
                        }
                        return false;
                    }
                });
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_set_back_reflect:
                this.finish();
                break;
            case R.id.draw_history:
                // Opens the exchange history list and keeps this screen underneath it.
                XbToXzListActivity.start(this);
                break;
        }
    }

    private class MyEditChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.e("afterTextChanged "+ s.toString().trim());
            String tempInputMoney= s.toString().trim();
            if(!StringUtils.isEmpty(tempInputMoney))
            {
                inputMoney = Long.parseLong(tempInputMoney);

                LogUtils.e("afterTextChanged "+ s.toString().trim());
                // Example: 50000 gives a quotient of 0, and 150000 fails the second test, so both
                // update the label; only values of -100000 or below reach the toast. inputMoney
                // keeps the parsed value in either case.
                if (inputMoney / 100000 != 0 && inputMoney < 100000) {
                    ToastUtils.showShort("单次兑换价值（元）必须为100的整数");
                } else {
                    xh_xb.setText("消耗星币：" + inputMoney);
                }
            }else {
                // The label shows 0 and inputMoney is reset to 0 when the field is cleared.
                inputMoney = 0;
                xh_xb.setText("消耗星币：" + 0);
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.xb_xz_layout;
    }

    //退出登录的处理
    public void exitLogin(String msg) {

        // Same flow as in XbToXzListActivity: one reused dialog whose button logs out and finishes
        // activities back to PhoneLoginActivity, including it.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, final TipDialog dialog) {
                dialog.dismiss();
                UserManager.ins().logout(XbtoXzActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
    }

}

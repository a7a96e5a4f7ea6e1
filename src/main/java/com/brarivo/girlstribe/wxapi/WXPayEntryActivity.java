/*
 * Receives WeChat's callback intents, both at first launch and when the running activity gets a
 * new one. Each intent goes through the SDK's handleIntent, which reports to onReq or onResp. Only
 * pay responses are forwarded, and the activity finishes after every intent.
 */
package com.brarivo.girlstribe.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarivo.girlstribe.helper.WxpayUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat calls back with a pay answer: it hands the answer to WxpayUtil and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The cast below holds because this check selects the pay command. Other response types
        // are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WxpayUtil.onPayResp((PayResp) resp);
        }
    }
}

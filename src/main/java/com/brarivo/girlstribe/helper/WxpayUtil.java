package com.brarivo.girlstribe.helper;

import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends a WeChat Pay request. The listener is kept until the WeChat pay entry activity
 * (wxapi.WXPayEntryActivity) hands the answer to onPayResp.
 */
public class WxpayUtil {
    private static WxpayResultListener resultListener;

    public static void weixinPay(PayReq req, WxpayResultListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(Utils.getApp(), req.appId);
        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            if (listener != null) {
                listener.notSupport();
            }
            return;
        }
        api.registerApp(req.appId);
        resultListener = listener;
        if (!api.sendReq(req) && listener != null) {
            resultListener = null;
            listener.onCancel();
        }
    }

    public static void onPayResp(PayResp resp) {
        WxpayResultListener listener = resultListener;
        resultListener = null;
        if (listener == null) {
            return;
        }
        // as the pay screens read them: onError tells "支付取消", onCancel "支付失败,请重新支付"
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.payResult(resp);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onError(resp.errCode);
        } else {
            listener.onCancel();
        }
    }
}

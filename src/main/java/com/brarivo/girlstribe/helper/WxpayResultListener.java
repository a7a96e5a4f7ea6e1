/*
 * Receives a WeChat Pay outcome: an unsupported client, an error code, a cancel, or the payment
 * response.
 */
package com.brarivo.girlstribe.helper;

import com.tencent.mm.opensdk.modelpay.PayResp;

public interface WxpayResultListener {
        void notSupport();
        void   onError(int msg);
        void onCancel();
        public void payResult(PayResp resp);
}

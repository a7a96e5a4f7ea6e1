/*
 * Callback pair that receives a ReceiveGiftBean at begin and at finish.
 */
package com.brarivo.girlstribe.callback;

import com.brarivo.girlstribe.model.ReceiveGiftBean;

public interface OnStateListener {

    void OnBegin(ReceiveGiftBean giftBean);
    void OnFinish(ReceiveGiftBean giftBean);
}

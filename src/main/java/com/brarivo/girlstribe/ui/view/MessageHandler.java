/*
 * Routes message codes to the LoopView it was built with, on the handler's thread: 1000 redraws
 * the view, 2000 ends a scroll and 3000 reports the selected item.
 */
package com.brarivo.girlstribe.ui.view;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final LoopView loopView;

    MessageHandler(LoopView loopview) {
        this.loopView = loopview;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        if (paramMessage.what == 1000) {
            loopView.invalidate();
        }
        if (paramMessage.what == 2000) {
            LoopView.onScrollFinished(loopView);
        } else if (paramMessage.what == 3000) {
            loopView.onItemSelected();
        }
        super.handleMessage(paramMessage);
    }
}

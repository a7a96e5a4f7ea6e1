/*
 * Routes a received broadcast to one of two screens: a boolean extra picks the maintenance screen
 * or the main screen. Both intents carry FLAG_ACTIVITY_NEW_TASK because the context a receiver is
 * given is not an activity.
 */
package com.brarivo.girlstribe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.brarivo.girlstribe.MainActivity;
import com.brarivo.girlstribe.ui.activity.MaintainActivity;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no "msg" extra defaults to true, so it opens the maintenance screen
        // rather than the main one.
        boolean isMaintain = intent.getBooleanExtra("msg", true);
        if (isMaintain ) {
           Intent intent2 = new Intent();
            intent2.setClass(context, MaintainActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        }else  {
            LogUtils.e("MESSAGE_BODYisFalse  " +isMaintain);
            Intent intent2 = new Intent();
            intent2.setClass(context, MainActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        }
    }
}

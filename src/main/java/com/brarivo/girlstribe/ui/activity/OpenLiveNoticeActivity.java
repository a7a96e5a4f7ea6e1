/*
 * Dispatches a live-start notice without staying on screen: it reads a liveId extra, acts on which
 * live screens are in the activity stack, and finishes in every case. If a PlayerActivity is
 * present it broadcasts "sendcloselive" locally and starts the player for that live id; if an
 * AnchorActivity is present it only shows a toast; with neither it starts the player directly.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.model.AnchorInfo;

public class OpenLiveNoticeActivity extends BaseActivity {

    private String liveId;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public int getContentLayout() {
        return 0;
    }


    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            // liveId has to be a decimal integer string, because each branch that starts the
            // player parses it with Integer.parseInt.
            liveId = intent.getStringExtra("liveId");
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // When a player and an anchor screen are both in the stack, this block and the next one
        // both run.
        if (ActivityUtils.isActivityExistsInStack(PlayerActivity.class)) {//拉流页面存在时
            localBroadcastManager = LocalBroadcastManager.getInstance(this);//获取实例
            Intent intent = new Intent("sendcloselive");//发送广播，通知拉流页面关闭
            localBroadcastManager.sendBroadcast(intent);//发送广播
            AnchorInfo tempAnchor = new AnchorInfo(); //临时主播类对象
            tempAnchor.setLiveId(Integer.parseInt(liveId));//liveId值
            PlayerActivity.noticestart(this, tempAnchor);//启动拉流页面 刷新页面数据
            finish();
        }
        if (ActivityUtils.isActivityExistsInStack(AnchorActivity.class)) {//主播页面存在时
            ToastUtils.showShort("您正在开播，关闭直播间可查看开播通知");
            finish();
        }
        if (!ActivityUtils.isActivityExistsInStack(PlayerActivity.class)
                && !ActivityUtils.isActivityExistsInStack(AnchorActivity.class)) {//两个页面都不存在时
            AnchorInfo tempAnchor = new AnchorInfo(); //临时主播类对象
            tempAnchor.setLiveId(Integer.parseInt(liveId));//liveId值
            PlayerActivity.noticestart(this, tempAnchor);//启动拉流页面
            finish();
        }
    }
}

/*
 * Shown to a viewer when a broadcast ends. It displays the anchor's avatar, name and id from the
 * serialized AnchorInfo extra. The isKicked flag chooses which tip views are visible. The back
 * button finishes this screen and opens MainActivity.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.MainActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.utils.BitmapLoader;
import com.brarivo.girlstribe.utils.StatusBarUtils;

public class LiveFinishActivity extends BaseActivity implements View.OnClickListener {

    private AnchorInfo anchorInfo;
    /**
     * Defaults to false when the extra is absent, which gives the normal-end layout.
     */
    private boolean isKicked = false;
    private RelativeLayout ll_finish_bg;

    public static void start(Context baseContext, AnchorInfo anchorInfo, boolean isKicked) {
        Intent intent = new Intent(baseContext, LiveFinishActivity.class);
        intent.putExtra("anchorInfo", anchorInfo);
        intent.putExtra("isKicked", isKicked);
        baseContext.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            anchorInfo = (AnchorInfo) intent.getSerializableExtra("anchorInfo");
            isKicked = intent.getBooleanExtra("isKicked", false);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_live_finish;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // 切换状态栏布局样式
        StatusBarUtils statusUtil = StatusBarUtils.with(this);
        statusUtil.init();
        statusUtil.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        findViewById(R.id.tv_finish_back).setOnClickListener(this);
        ll_finish_bg = findViewById(R.id.ll_finish_bg);

        ImageView iv_finish_avatar = findViewById(R.id.iv_finish_avatar);
        TextView tv_finish_tip = findViewById(R.id.tv_finish_tip);
        TextView tv_finish_id = findViewById(R.id.tv_finish_id);
        TextView tv_kick_tip = findViewById(R.id.tv_kick_tip);
        TextView tv_finish_name = findViewById(R.id.tv_finish_name);
        // anchorInfo must be non-null here. Its only source is the extra set by start.
        BitmapLoader.ins().loadImage(anchorInfo.getAvatar(), R.mipmap.ic_avatar_default, iv_finish_avatar);
        tv_finish_name.setText(anchorInfo.getNickname());

        // The id text is set in both cases, even though the kicked branch hides it.
        tv_finish_id.setText("ID:" + anchorInfo.getAnchorId());
        // When kicked, the normal tip turns INVISIBLE and keeps its space, the id is GONE, and the
        // kick tip shows. Otherwise it is the reverse.
        if (isKicked) {
            tv_finish_tip.setVisibility(View.INVISIBLE);
            tv_finish_id.setVisibility(View.GONE);
            tv_kick_tip.setVisibility(View.VISIBLE);
        } else {
            tv_finish_tip.setVisibility(View.VISIBLE);
            tv_finish_id.setVisibility(View.VISIBLE);
            tv_kick_tip.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish_back:
                // finish() only schedules the close, so starting MainActivity with this context
                // still works.
                finish();
                MainActivity.start(this);
                break;
        }
    }

}

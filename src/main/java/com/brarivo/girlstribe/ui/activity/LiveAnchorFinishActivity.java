/*
 * Shows an anchor's summary at the end of a broadcast. start serializes an AnchorInfo and a
 * CloseLiveBean into extras, and getIntentValue restores them. bindView then fills the avatar,
 * name, end tip, duration and the bean's counters into views. The button finishes this screen and
 * opens MainActivity.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.brarivo.girlstribe.MainActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.model.CloseLiveBean;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.StatusBarUtils;

public class LiveAnchorFinishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both objects are read from extras in getIntentValue. bindView uses them without a null
     * check, so this screen must be opened through start with both values set.
     */
    private AnchorInfo anchorInfo;
    private CloseLiveBean closeLiveBean;
    private SpringView spring_view;

    public static void start(Context baseContext, AnchorInfo anchorInfo, CloseLiveBean closeLiveBean) {
        Intent intent = new Intent(baseContext, LiveAnchorFinishActivity.class);
        intent.putExtra("closeLiveBean", closeLiveBean);
        intent.putExtra("anchorInfo", anchorInfo);
        baseContext.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            closeLiveBean = (CloseLiveBean) intent.getSerializableExtra("closeLiveBean");
            anchorInfo = (AnchorInfo) intent.getSerializableExtra("anchorInfo");
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_live_anchor_finish;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // 切换状态栏布局样式
        StatusBarUtils statusUtil = StatusBarUtils.with(this);
        statusUtil.init();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        findViewById(R.id.tv_open_beauty).setOnClickListener(this);
        spring_view = findViewById(R.id.spring_view);
        spring_view.setGive(SpringView.Give.NONE);
        spring_view.setHeader(new AcFunHeader(this, 0));
        spring_view.setFooter(new AcFunHeader(this, 0));

        ImageView iv_finish_avatar = findViewById(R.id.iv_finish_avatar);
        TextView tv_finish_name = findViewById(R.id.tv_finish_name);
        TextView tv_finish_tip = findViewById(R.id.tv_finish_tip);
        TextView tv_finish_id = findViewById(R.id.tv_finish_id);
        TextView tv_kb_time = findViewById(R.id.tv_kb_time);
        TextView tv_pt_money = findViewById(R.id.pt_money);
        TextView tv_xy_money = findViewById(R.id.xy_money);
        TextView tv_sh_money = findViewById(R.id.sh_money);
        TextView tv_rq_money = findViewById(R.id.rq_money);
        TextView tv_ds_num = findViewById(R.id.ds_num);
        TextView tv_guards_gift = findViewById(R.id.sh_gift);
        // The avatar is loaded as a circle, with the default avatar as placeholder.
        GlideUtils.loadCircleImage(this, anchorInfo.getAvatar(), R.mipmap.ic_avatar_default, iv_finish_avatar);

        // isKick chooses between the two fixed tip texts: a forced close by the platform or a
        // normal end.
        if (closeLiveBean.isKick()) {
            tv_finish_tip.setText("您已被官方强制关播");
        } else {
            tv_finish_tip.setText("直播已结束");
        }
        // The duration goes into tv_finish_id: a label, the getLiveMinutes value and a minutes
        // suffix.
        tv_finish_id.setText("开播时长：" + closeLiveBean.getLiveMinutes() + "分");
        tv_pt_money.setText(String.valueOf(closeLiveBean.getPtxb()));
        tv_sh_money.setText(String.valueOf(closeLiveBean.getShxb()));
        tv_xy_money.setText(String.valueOf(closeLiveBean.getXyxb()));
        tv_rq_money.setText(String.valueOf(closeLiveBean.getRq()));
        tv_ds_num.setText(String.valueOf(closeLiveBean.getDs()));
        tv_guards_gift.setText(String.valueOf(closeLiveBean.getTsxb()));
        // tv_kb_time shows the ptxb, xyxb and shxb values combined. For numeric values the
        // parentheses make the addition run before string concatenation. With 10, 5 and 3 it shows
        // 18, where without them it would show 1053.
        tv_kb_time.setText("" + (closeLiveBean.getPtxb() + closeLiveBean.getXyxb() + closeLiveBean.getShxb()));
        tv_finish_name.setText(anchorInfo.getNickname());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // finish() only schedules the close, so this activity still works as the context for
            // starting MainActivity right after.
            case R.id.tv_open_beauty:
                finish();
                MainActivity.start(this);
                break;
        }
    }

}

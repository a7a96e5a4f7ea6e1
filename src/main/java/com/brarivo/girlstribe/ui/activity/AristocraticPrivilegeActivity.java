/*
 * Shows one of three privilege tier panels, each with a progress bar and a text that set the
 * logged-in user's VIP experience against a fixed tier cap. bindView wires the click targets,
 * fills all three tiers from the same experience value, then picks the starting panel from the
 * user's VIP level. After that, onClick drives showItem, so the arrows move between panels and
 * every top-up button opens RechargeNewActivity. Taps that ClickUtil flags as fast double clicks
 * are dropped before any of this.
 */
package com.brarivo.girlstribe.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.StatusBarUtils;

/**
 *贵族特权menu
 */
public class AristocraticPrivilegeActivity extends BaseActivity implements View.OnClickListener {
    private SpringView spring_view;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    private ProgressBar pb_experience_1;
    private ProgressBar pb_experience_2;
    private ProgressBar pb_experience_3;
    private TextView tv_experience_1;
    private TextView tv_experience_2;
    private TextView tv_experience_3;

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle mSavedInstanceState) {
        findViewById(R.id.ripple_letter_back).setOnClickListener(this);//返回
        findViewById(R.id.iv_privilege_right_1).setOnClickListener(this);//右侧点击
        findViewById(R.id.iv_privilege_right_2).setOnClickListener(this);//右侧点击
        findViewById(R.id.iv_privilege_left_1).setOnClickListener(this);//左侧点击
        findViewById(R.id.iv_privilege_left_2).setOnClickListener(this);//左侧点击
        findViewById(R.id.tv_privilege_topup_1).setOnClickListener(this);//充值
        findViewById(R.id.tv_privilege_topup_2).setOnClickListener(this);//充值
        findViewById(R.id.tv_privilege_topup_3).setOnClickListener(this);//充值

        this.spring_view = (SpringView) findViewById(R.id.spring_view);
        // Pulling up or down is turned off, even though a header and a footer are still attached.
        spring_view.setGive(SpringView.Give.NONE); // 禁止上拉/下拉;
        spring_view.setHeader(new AcFunHeader(this, 0));
        spring_view.setFooter(new AcFunHeader(this, 0));

        ll_1 = findViewById(R.id.ll_1);
        ll_2 = findViewById(R.id.ll_2);
        ll_3 = findViewById(R.id.ll_3);

        pb_experience_1 = findViewById(R.id.pb_experience_1);
        pb_experience_2 = findViewById(R.id.pb_experience_2);
        pb_experience_3 = findViewById(R.id.pb_experience_3);

        tv_experience_1 = findViewById(R.id.tv_experience_1);
        tv_experience_2 = findViewById(R.id.tv_experience_2);
        tv_experience_3 = findViewById(R.id.tv_experience_3);

        // All three bars get the same experience value, and the int cast drops any fractional
        // part.
        pb_experience_1.setProgress((int)UserManager.ins().loginUser.getVipExp());
        pb_experience_2.setProgress((int)UserManager.ins().loginUser.getVipExp());
        pb_experience_3.setProgress((int)UserManager.ins().loginUser.getVipExp());

        // The tier caps are fixed text, so 350 experience shows "350/1000", "350/10000" and
        // "350/100000".
        tv_experience_1.setText(UserManager.ins().loginUser.getVipExp() + "/" + "1000");
        tv_experience_2.setText(UserManager.ins().loginUser.getVipExp() + "/" + "10000");
        tv_experience_3.setText(UserManager.ins().loginUser.getVipExp() + "/" + "100000");

        // Levels 0 and 1 both open the first panel. Level 2 opens the second and level 3 the
        // third. Any other level falls to default, so panel visibility stays as the layout
        // inflated it.
        switch (UserManager.ins().loginUser.getVipLevel()){
            case 0:
            case 1:
                showItem(1);
                break;
            case 2:
                showItem(2);
                break;
            case 3:
                showItem(3);
                break;
            default:
                break;
        }
    }

    /**
     * For positions 1 to 3 exactly one panel is visible; any other value hides all three.
     */
    public void showItem(int position){
        ll_1.setVisibility(position == 1? View.VISIBLE:View.GONE);
        ll_2.setVisibility(position == 2? View.VISIBLE:View.GONE);
        ll_3.setVisibility(position == 3? View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.iv_privilege_left_1:
                showItem(1);
                break;
            // left_1 shows panel 1, left_2 and right_1 both show panel 2, and right_2 shows panel
            // 3.
            case R.id.iv_privilege_left_2:
            case R.id.iv_privilege_right_1:
                showItem(2);
                break;
            case R.id.iv_privilege_right_2:
                showItem(3);
                break;
            case R.id.ripple_letter_back:
                onBackPressed();
                break;
            case R.id.tv_privilege_topup_1:
            case R.id.tv_privilege_topup_2:
            case R.id.tv_privilege_topup_3:
                ActivityUtils.startActivity(RechargeNewActivity.class);
                break;
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_aristocatic_privilege;
    }
}

/*
 * Shows the about screen: a logo picked by Constant.appTag, a fixed version label, and four ripple
 * rows that open the support screen, open the conduct agreement page, run an update check, or
 * close the screen. bindView points every row at this activity's onComplete, which dispatches on
 * the view id. checkUpdate asks the config API for the latest version. It compares that with the
 * installed version name, both reduced to digit-only integers, and hands off to one of two update
 * managers depending on the server's isUpdate flag.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.brarivo.girlstribe.Constant;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.helper.NoUpdateManager;
import com.brarivo.girlstribe.helper.UpdateManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.LatestVersion;
import com.brarivo.girlstribe.server.api.Api_Config;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.utils.StringUtil;
import com.brarivo.girlstribe.widget.RippleView;

import org.json.JSONObject;

/**
 * 关于我们界面
 */
public class AboutXzActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {


    private TextView aboutVersion;
    private SpringView springview;
    private ImageView login_logo;

    /**
     * Takes no extras; the screen needs nothing passed in.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutXzActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);  //白底黑字
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        springview = (SpringView) this.findViewById(R.id.spring_view);
        springview.setGive(SpringView.Give.NONE);

        springview.setHeader(new AcFunHeader(this, 0));
        springview.setFooter(new AcFunHeader(this, 0));
        login_logo = (ImageView) findViewById(R.id.login_logo);
        // RenYuBuLuo gets nv_icon; every other app tag falls through to nv_icon_sy.
        if (Constant.appTag == Constant.AppTag.RenYuBuLuo){
            login_logo.setBackgroundResource(R.mipmap.nv_icon);
        }else {
            login_logo.setBackgroundResource(R.mipmap.nv_icon_sy);
        }
        ((RippleView)findViewById(R.id.kefu)).setOnRippleCompleteListener(this);
        ((RippleView)findViewById(R.id.xieyi)).setOnRippleCompleteListener(this);
        ((RippleView)findViewById(R.id.check_update)).setOnRippleCompleteListener(this);
        ((RippleView)findViewById(R.id.ripple_set_back)).setOnRippleCompleteListener(this);
        aboutVersion = (TextView) mRootView.findViewById(R.id.aboutVersion);
        // The label is a fixed string, while checkUpdate reads the installed version through
        // StringUtil.getAppVersionName, so changing one does not change the other.
        aboutVersion.setText("版本号" + "3.0.7");
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.kefu:
                KeFuActivity.start(this);
                break;
            case R.id.xieyi:
                // The agreement URL is the platform base from UserManager with
                // "/rule/agreement.html" appended, opened with the title 行为规范.
                H5Activity.start(this, "行为规范", UserManager.ins().getplatformAgreement() + "/rule/agreement.html", false);
                break;
            case R.id.check_update:
                checkUpdate();
                break;
            case R.id.ripple_set_back:
                finish();
                break;

            default:
                break;
        }
    }

    public void checkUpdate() {
        // The request is tagged with this activity's TAG, and the result arrives in the callback
        // below.
        Api_Config.ins().getUpdateUrl(this.TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("updateUrl : " + json);
                // On a non-zero errCode nothing is shown to the user; the response is only logged
                // above.
                if (errCode == 0) {
                    //获取最新版本
                    LatestVersion version = new Gson().fromJson(json.toString(), LatestVersion.class);
                    // Dots are stripped and the rest parsed as one integer. For example, installed
                    // "3.0.7" gives 307 and a server "3.1.0" gives 310, so 307 < 310 counts as
                    // newer. A name with non-digit characters makes Integer.valueOf throw
                    // NumberFormatException.
                    int current =Integer.valueOf( StringUtil.getAppVersionName(AboutXzActivity.this).replace(".", "").trim());
                    int newVer = Integer.valueOf(version.getVersion().replace(".",
                            "").trim());
                    // Equal versions show the toast; an installed version above the server's shows
                    // nothing at all.
                    if( current == newVer){
                        ToastUtils.showShort("当前已是最新版本");
                    }
                    //最新版本大于当前版本 升级
                    if("0".equals(version.getIsUpdate())&&  current <newVer){
                        NoUpdateManager mUpdateManager = new NoUpdateManager(AboutXzActivity.this, version.getDownUrl(), version.getDescript(),
                                version.getVersion());
                        mUpdateManager.checkUpdateInfo();
                    }else if ("1".equals(version.getIsUpdate())&&  current <newVer){
                        UpdateManager  mUpdateManager = new UpdateManager(AboutXzActivity.this, version.getDownUrl(), version.getDescript(),
                                version.getVersion());
                        mUpdateManager.checkUpdateInfo();
                    }


                }
                return false;
            }
        });

    }

    @Override
    public int getContentLayout() {
        return R.layout.person_about_center;
    }
}

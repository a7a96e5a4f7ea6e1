/*
 * Hosts the app's five-tab home screen and runs session-wide chores while it is alive. On creation
 * it checks the server for a newer version, builds the tabs, registers IM and event listeners,
 * offers a recharge dialog once per calendar day, starts a heartbeat task and retries server
 * clean-up for any live, room or PK mix-stream work left pending in SharedPreferences. The static
 * toFragmentIndex carries a tab choice from start(Context, int) or from a tab clicked while logged
 * out, and onResume consumes it. Listeners and the heartbeat are registered in bindView and
 * released in onDestroy, so both methods must stay paired.
 */
package com.brarivo.girlstribe;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.event.EventListener;
import com.dorbedor.baselibrary.event.EventManager;
import com.dorbedor.baselibrary.manager.AppManager;
import com.umeng.analytics.MobclickAgent;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.helper.NoUpdateManager;
import com.brarivo.girlstribe.helper.PermissionHelper;
import com.brarivo.girlstribe.helper.PreferenceHelper;
import com.brarivo.girlstribe.helper.UpdateManager;
import com.brarivo.girlstribe.manager.ImManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.LatestVersion;
import com.brarivo.girlstribe.model.Message;
import com.brarivo.girlstribe.server.api.Api_Config;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.api.Api_LivePk;
import com.brarivo.girlstribe.server.api.Api_Rcloud;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.server.net.ObjectResponseCallback;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.activity.AnchorActivity;
import com.brarivo.girlstribe.ui.activity.H5Activity;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.ui.activity.PlayerActivity;
import com.brarivo.girlstribe.ui.activity.RechargeNewActivity;
import com.brarivo.girlstribe.ui.dialog.NewUserDialog;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.ui.fragment.DynamicFragment;
import com.brarivo.girlstribe.ui.fragment.HomeFragment;
import com.brarivo.girlstribe.ui.fragment.MessageFragment;
import com.brarivo.girlstribe.ui.fragment.PortalFragment;
import com.brarivo.girlstribe.ui.view.MoveImageView;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.DensityUtils;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.utils.StringUtil;
import com.brarivo.girlstribe.utils.ThreadUtils;
import com.brarivo.girlstribe.utils.TimeUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ImManager.OnMessageReceivedListener {
    /**
     * Pending tab to select on the next onResume, or -1 for none; onResume resets it to -1 after
     * use. It is static so a value set by start(Context, int) or before opening the login screen
     * is still there when this activity resumes.
     */
    private static int toFragmentIndex = -1;
    private ImManager mImManager;
    private FragmentTabHost mTabHost;
    /**
     * Tab order is fixed by index across all parallel arrays and click handlers: 0 home, 1
     * dynamic, 2 a plain Fragment placeholder that is never selected by clicking, 3 messages, 4
     * personal.
     */
    private Class mFragmentArray[] = {HomeFragment.class, DynamicFragment.class, Fragment.class, MessageFragment.class, PortalFragment.class};
    /**
     * Icons indexed like mFragmentArray; index 2 is a mipmap shown in the centre button layout
     * rather than a selector drawable.
     */
    private int mTabImagesArray[] = {
            R.drawable.tab_home_selector,
            R.drawable.tab_dynamic_selector,
            R.mipmap.live_open,
            R.drawable.tab_msg_selector,
            R.drawable.tab_portal_selector};
    private int mTabImagesArrayNoRead[] = {
            R.drawable.tab_home_selector,
            R.drawable.tab_dynamic_selector,
            R.mipmap.open_live_img,
            R.drawable.tab_msg_selector_unread,
            R.drawable.tab_portal_selector};
    /**
     * Titles double as the TabSpec tags in bindView, so they must stay distinct; index 2 is empty
     * because the centre button shows no text.
     */
    private String mTabTitlesArray[] = {
            Rt.getString(R.string.live),
            Rt.getString(R.string.dynamic),
            "",
            Rt.getString(R.string.message),
            Rt.getString(R.string.personal)
    };

    /**
     * One Animation instance per tab, all loaded from the same springback resource in bindView,
     * each started on its own tab view when clicked.
     */
    private Animation springbackAnimation1;
    private Animation springbackAnimation2;
    private Animation springbackAnimation3;
    private Animation springbackAnimation4;
    private Animation springbackAnimation5;
    private MoveImageView     ivTree;
    /**
     * Created lazily by AgainLogin and then reused for later repeated-login prompts.
     */
    private TipDialog         tipDialog;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * The tab index travels through the static field, not the Intent, and is applied in onResume.
     * With NEW_TASK | CLEAR_TOP, activities above an existing MainActivity are finished so it
     * comes back to the front.
     */
    public static void start(Context context, int fragmentIndex) {
        toFragmentIndex = fragmentIndex;
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils with = StatusBarUtils.with(this);
        with.init();
        with.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        //检查版本
        Api_Config.ins().getUpdateUrl(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("updateUrl : " + json);
                // Any non-zero errCode skips the update check entirely.
                if (errCode == 0) {
                    LatestVersion latestVersion = new Gson().fromJson(json.toString(), LatestVersion.class);
                    // Versions are compared as integers with the dots removed, e.g. installed
                    // "2.1.0" gives 210 and server "2.2.0" gives 220, so 210 < 220 offers an
                    // update.
                    int oldversion = Integer.valueOf(StringUtil.getAppVersionName(MainActivity.this).replace(".", "").trim());
                    int latestversion = Integer.valueOf(latestVersion.getVersion().replace(".", "").trim());
                    // isUpdate "0" goes to NoUpdateManager and "1" to UpdateManager; any other
                    // value, or an equal or newer installed version, shows nothing.
                    if ("0".equals(latestVersion.getIsUpdate()) && oldversion < latestversion) {
                        NoUpdateManager mUpdateManager = new NoUpdateManager(MainActivity.this, latestVersion.getDownUrl(), latestVersion.getDescript(), latestVersion.getVersion());
                        mUpdateManager.checkUpdateInfo();
                    } else if ("1".equals(latestVersion.getIsUpdate()) && oldversion < latestversion) {
                        UpdateManager mUpdateManager = new UpdateManager(MainActivity.this, latestVersion.getDownUrl(), latestVersion.getDescript(), latestVersion.getVersion());
                        mUpdateManager.checkUpdateInfo();
                    }
                }


                return false;
            }
        });

        ivTree = (MoveImageView) findViewById(R.id.iv_tree);
        // The floating tree icon is shown only when the user record says so; it is still
        // initialised below either way.
        if (UserManager.ins().getTree()) {
            ivTree.setVisibility(View.VISIBLE);
        } else {
            ivTree.setVisibility(View.GONE);
        }

        // Movement bounds for the draggable icon: screen width minus 100dp and height minus 250dp,
        // with the icon itself 60dp by 60dp.
        int width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(this, 100);
        int height = ScreenUtils.getScreenHeight() - DensityUtils.dp2px(this, 250);
        ivTree.initView(this, width, height, DensityUtils.dp2px(this, 60),
                DensityUtils.dp2px(this, 60));
        ivTree.setOnClick(new MoveImageView.OnClick() {
            @Override
            public void onClick() {
                // The page URL is built from the platform base address plus the current token as a
                // query parameter, so it depends on the login state at click time.
                H5Activity.start(MainActivity.this, "", UserManager.ins().getplatformAgreement()
                        +"/wealthTree/index.html?token="+UserManager.ins().getToken(), false);
            }
        });
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The tab host must be set up with the content container before any tab is added.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);

        int count = mFragmentArray.length;

        // Each tab gets its indicator view from getTabView and its fragment class from the
        // matching index in mFragmentArray.
        for (int i = 0; i < count; i++) {
            // 设置Tab按钮的图标和文字
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabTitlesArray[i]).setIndicator(getTabView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
            mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
        }
        springbackAnimation1 = AnimationUtils.loadAnimation(this, R.anim.springback);
        springbackAnimation2 = AnimationUtils.loadAnimation(this, R.anim.springback);
        springbackAnimation3 = AnimationUtils.loadAnimation(this, R.anim.springback);
        springbackAnimation4 = AnimationUtils.loadAnimation(this, R.anim.springback);
        springbackAnimation5 = AnimationUtils.loadAnimation(this, R.anim.springback);

        // These click listeners replace the tab widget's default switching, so every tab change
        // below goes through explicit setCurrentTab calls or login redirects.
        mTabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(springbackAnimation1);
                mTabHost.setCurrentTab(0);

            }
        });
        mTabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(springbackAnimation2);
                // Logged-out users are sent to login, and toFragmentIndex makes onResume open the
                // dynamic tab once this activity is back.
                if (UserManager.ins().isLogin()) {
                    mTabHost.setCurrentTab(1);
                } else {
                    toFragmentIndex = 1;
                    PhoneLoginActivity.start(MainActivity.this);
                }
            }
        });
        // The centre tab never becomes the current tab; when logged in it opens AnchorActivity
        // after the permission request, otherwise it records index 2 and opens login.
        mTabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(v -> {

            v.startAnimation(springbackAnimation3);
            if (UserManager.ins().isLogin()) {
                LogUtils.e("getChildTabViewAt uid : " + UserManager.ins().loginUser.getUid());
                // AnchorActivity starts only from inside this callback, after PermissionHelper
                // handles the four listed permissions.
                PermissionHelper.ins().request(() -> {
                        LogUtils.e("getChildTabViewAt getUid : " + UserManager.ins().loginUser.getUid());
                        ActivityUtils.startActivity(AnchorActivity.class);
                }
                        , Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.INTERNET);
            } else {
                toFragmentIndex = 2;
                PhoneLoginActivity.start(this);
            }

        });
        mTabHost.getTabWidget().getChildTabViewAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(springbackAnimation4);
                if (UserManager.ins().isLogin()) {
                    // Messages tab also requires login; index 3 is stored for onResume while the
                    // user logs in.
                    mTabHost.setCurrentTab(3);
                } else {
                    toFragmentIndex = 3;
                    PhoneLoginActivity.start(MainActivity.this);
                }
            }
        });
        mTabHost.getTabWidget().getChildTabViewAt(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(springbackAnimation5);
                if (UserManager.ins().isLogin()) {
                    // Personal tab follows the same login rule with index 4.
                    mTabHost.setCurrentTab(4);
                } else {
                    toFragmentIndex = 4;
                    PhoneLoginActivity.start(MainActivity.this);
                }
            }
        });
        // Home is selected by default; a pending toFragmentIndex overrides this in onResume.
        mTabHost.setCurrentTab(0);
        mImManager = ImManager.ins();
        // Registered under this class so onDestroy can remove it with the same key.
        mImManager.setOnMessageReceivedListener(getClass(), this);

        // The three event listeners added here are removed one by one in onDestroy.
        EventManager.ins().registListener(EventTag.ACCOUNT_FIRST_LOGIN, eventListener);
        EventManager.ins().registListener(EventTag.SHOW_SUBSIDY_DIALOG, showSubsidyListener);
        EventManager.ins().registListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);
        // Opens login immediately on launch for logged-out users; this activity stays underneath.
        if (!UserManager.ins().isLogin()) {
            PhoneLoginActivity.start(this);
        }

        // The default of 0 is not today, so the recharge dialog appears on the first launch and
        // then on the first launch of each new calendar day.
        long lastTime = PreferenceHelper.ins().getLong("key_last_login", 0);
        boolean today = TimeUtils.isToday(lastTime);

        if (!today) {
            // The timestamp is saved before the dialog is shown, so the dialog appears at most
            // once per day even if it is dismissed.
            PreferenceHelper.ins().put("key_last_login", System.currentTimeMillis());
            showRecharge();
        }

        // Runs heartTask with a 60-second period argument; onDestroy cancels it.
        ThreadUtils.executeByCachedAtFixRate(heartTask, 60, TimeUnit.SECONDS);
        //启动时是否有未完成的任务
        doCheckUnfinishedWork();
    }

    /**
     * Sends a heartbeat for the current token; each run does nothing while no token is stored or
     * the app is in the background.
     */
    private ThreadUtils.SimpleTask heartTask = new ThreadUtils.SimpleTask<Object>() {
        @Nullable
        @Override
        public Object doInBackground() throws Throwable {
            if (!StringUtils.isEmpty(UserManager.ins().getToken()) && AppUtils.isAppForeground()) {
                LogUtils.e("getToken " + UserManager.ins().getToken());
                Api_Rcloud.ins().userHeart(TAG, UserManager.ins().getToken(), new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String json, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("getToken : " + json);
                        return false;
                    }
                });
            }
            return null;
        }
    };

    /**
     * Builds the first-recharge prompt from a custom layout; close dismisses it, and the recharge
     * button dismisses it and opens RechargeNewActivity.
     */
    private void showRecharge() {
        AlertDialog mDialog;
        View view = getLayoutInflater().inflate(R.layout.first_recharge_dialog, null);
        mDialog = new AlertDialog.Builder(this,
                R.style.txcloud_normalDialog).create();
        // The window content and size are set after show(), replacing the dialog's own content
        // with the inflated layout at full width.
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams mParams = window.getAttributes();
            //dialog参数设置

            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽度
            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度
            window.setGravity(Gravity.CENTER);
            window.setAttributes(mParams);
        }
        TextView close_dialog = view.findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(v -> mDialog.dismiss());
        TextView rechage = view.findViewById(R.id.rechage);
        rechage.setOnClickListener(v -> {
            mDialog.dismiss();
            RechargeNewActivity.start(MainActivity.this);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);

        // A logged-out user who asked for messages or personal (index 3 or 4) falls back to home,
        // e.g. 4 becomes 0; indexes 1 and 2 are kept as they are.
        if (!UserManager.ins().isLogin() && toFragmentIndex > 2) {
            toFragmentIndex = 0;
        }
        // Consumes the pending tab once, so later resumes leave the current tab alone.
        if (toFragmentIndex != -1) {
            mTabHost.setCurrentTab(toFragmentIndex);
            toFragmentIndex = -1;
        }
        // Any stored Message row with is_read equal to "1" switches the messages tab icon to its
        // notice variant; no such rows restore the plain icon.
        List<Message> messageList = Select.from(Message.class).where(Condition.prop("is_read").eq("1")).list();
        // Child 3 uses tab_item_view, which has the iv_tab_icon id; the centre tab's layout uses a
        // different id.
        ImageView iv_tab_icon = (ImageView) mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.iv_tab_icon);

        if (messageList.size() == 0) {
            iv_tab_icon.setImageDrawable(getResources().getDrawable(R.mipmap.message_un_press));
        } else {
            iv_tab_icon.setImageDrawable(getResources().getDrawable(R.mipmap.message_un_notice));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases everything registered in bindView, so this activity stays registered for no
        // events after it is destroyed.
        mImManager.removeMessageReceivedListener(getClass());
        EventManager.ins().removeListener(EventTag.ACCOUNT_FIRST_LOGIN, eventListener);
        EventManager.ins().removeListener(EventTag.SHOW_SUBSIDY_DIALOG, showSubsidyListener);
        EventManager.ins().removeListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);

        ThreadUtils.cancel(heartTask);
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabView(int index) {
        View view = null;
        // The centre tab uses a separate layout with only an icon; all other tabs show a title and
        // an icon.
        if (index == 2) {
            view = LayoutInflater.from(this).inflate(R.layout.tab_button1, null);
            ImageView iv_tab_icon = (ImageView) view.findViewById(R.id.tab_icon);

            iv_tab_icon.setImageResource(mTabImagesArray[index]);

        } else {
            view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);

            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            ImageView iv_tab_icon = (ImageView) view.findViewById(R.id.iv_tab_icon);


            tv_title.setText(mTabTitlesArray[index]);
            iv_tab_icon.setImageResource(mTabImagesArray[index]);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        // The first press shows the exit toast; a second press that ClickUtil counts as a double
        // click notifies the analytics agent of the process ending and finishes every activity
        // through AppManager.
        if (ClickUtil.isExitDoubleClick()) {
            MobclickAgent.onKillProcess(this);
            AppManager.ins().finishAllActivityAndExit(this);
        } else ToastUtils.showShort(R.string.app_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Shows NewUserDialog when the first-login event arrives; other event codes are ignored.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            LogUtils.e("eventListener what : " + what);
            switch (what) {
                case EventTag.ACCOUNT_FIRST_LOGIN:
                    LogUtils.e("eventListener ACCOUNT_LOGIN : " + what);

                    NewUserDialog newUserDialog = new NewUserDialog(MainActivity.this);
                    newUserDialog.show();

                    break;
            }

        }

    };

    EventListener showSubsidyListener = (what, arg1, arg2, dataobj) -> {
        switch (what) {
            case EventTag.SHOW_SUBSIDY_DIALOG:
                // dataobj must be a Long for this event, since it is cast directly and passed to
                // setSubsidy.
                Long msgCount = (Long) dataobj;
                // The dialog is suppressed while a PlayerActivity or AnchorActivity is anywhere in
                // the stack, so live screens are not interrupted.
                if (!ActivityUtils.isActivityExistsInStack(PlayerActivity.class)
                        && !ActivityUtils.isActivityExistsInStack(AnchorActivity.class))
                    setSubsidy(msgCount);
                break;
        }

    };

    EventListener againLoginListener = (what, arg1, arg2, dataobj) -> {
        switch (what) {
            case EventTag.SHOW_LOGIN_AGAIN:
                // Same stack rule as the subsidy dialog: the repeated-login prompt waits until no
                // live screen is in the stack.
                if (!ActivityUtils.isActivityExistsInStack(PlayerActivity.class)
                        && !ActivityUtils.isActivityExistsInStack(AnchorActivity.class))
                    AgainLogin();
                break;
        }

    };

    @Override
    public void onReceived(int protocol, String msg) {
        LogUtils.e("receive msg   " + msg);
        // Only protocol 1 is handled; every other protocol is only logged.
        if (protocol == 1) {
            boolean isMaintain = true;
            try {
                JSONObject jsonObj = new JSONObject(msg);
                // optBoolean gives false when the key is missing, while a parse failure leaves
                // isMaintain true, e.g. {"maintain":false} sends false but malformed text sends
                // true.
                isMaintain = jsonObj.optBoolean("maintain");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The maintenance state is rebroadcast as the "msg" extra of the com.maintain.notice
            // action for receivers elsewhere in the app.
            Intent intent = new Intent("com.maintain.notice");
            intent.putExtra("msg", isMaintain);
            sendBroadcast(intent);
        }
    }

    /**
     * Prompts that the account is signed in elsewhere, with one button that logs out and unwinds
     * the stack to PhoneLoginActivity.
     */
    public void AgainLogin() {
        if (tipDialog == null)
            tipDialog = new TipDialog(this);
        // Outside touches, and after show() the back key as well, cannot close it, so the exit
        // button is the only way out.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle("您的帐号已在其它地方登录");
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                UserManager.ins().logout(MainActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
        tipDialog.setCancelable(false);

    }

    public void setSubsidy(Long msg) {
        LogUtils.e("subsidy222 receive msg : " + msg);
        // Fixed 230dp by 320dp dialog; the size is applied through the window after show().
        Dialog dialog = new Dialog(this, R.style.SundayDialogs);
        View v = LayoutInflater.from(this).inflate(R.layout.butie_dialog, null);


        dialog.setContentView(v);

        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(this, 230);
        lp.height = DensityUtils.dp2px(this, 320);
        dialogWindow.setAttributes(lp);
        TextView btn_quit2 = (TextView) v.findViewById(R.id.btn_quit2);
        // The subsidy count arrives as a Long and is displayed as plain text in the btn_quit2
        // view.
        btn_quit2.setText(String.valueOf(msg));
        Button otherLayout = (Button) v.findViewById(R.id.btn_quit);
        otherLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each check reads a marker left in its own SharedPreferences file and, if present, asks the
     * server to finish that work; the file is cleared only on success, so a failed call is retried
     * on the next launch.
     */
    public void doCheckUnfinishedWork() {

        //涉及到未完成操作需要检查的逻辑写在下面
        doCheckHunliuUnFinish();
        doCheckLiveUnFinish();
        doCheckQuitroomUnFinish();

    }

    public void doCheckHunliuUnFinish() {
        // A stored uid means a PK mix stream may still be running for that host.
        if (SPUtils.getInstance("pkhunliu").contains("uid")) {
            delPKVideoStream(SPUtils.getInstance("pkhunliu").getString("uid"));
        }
    }

    public void doCheckLiveUnFinish() {
        // A stored liveId means a broadcast was not closed.
        if (SPUtils.getInstance("showing").contains("liveId")) {
            closeLive(SPUtils.getInstance("showing").getString("liveId"));
        }
    }

    public void doCheckQuitroomUnFinish() {
        // A stored liveId means the user did not leave a room.
        if (SPUtils.getInstance("enterRoom").contains("liveId")) {
            outRoom(SPUtils.getInstance("enterRoom").getString("liveId"));
        }
    }

    public void outRoom(final String liveId) {
        Api_Live.ins().outRoom(TAG, liveId, new JsonResponseCallback() {

            @Override
            public boolean onJsonResponse(JSONObject result, int errCode, String errMsg,
                                          int id, boolean fromCache) {
                LogUtils.e("outRoom json : " + result);
                // The marker is cleared only on errCode 0, but the chat room is quit whatever the
                // server answered.
                if (errCode == 0) {
                    SPUtils.getInstance("enterRoom").clear();
                }
                RongIM.getInstance().quitChatRoom(liveId, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                return false;
            }
        });
    }

    public void closeLive(final String liveId) {
        // liveId must be a decimal integer string because it is parsed with Integer.valueOf.
        Api_Live.ins().liveStop(TAG, Integer.valueOf(liveId), true, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject result, int errCode, String errMsg,
                                          int id,
                                          boolean fromCache) {
                LogUtils.e("liveStop result : " + result);
                // Clears the "showing" marker only for errCode 0 with a non-null result; the chat
                // room is quit in every case.
                if (errCode == 0 && result != null) {
                    SPUtils.getInstance("showing").clear();
                }

                RongIM.getInstance().quitChatRoom(liveId, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                return false;
            }

        });

    }

    public void delPKVideoStream(String hostid) {
        // Starts the first of up to 10 attempts immediately.
        JSONObject cancelVideoParam = cancelPKRequestParam(hostid);
        if (cancelVideoParam != null)
            internalCancelSendRequest(10, true, cancelVideoParam.toString());
    }

    private JSONObject cancelPKRequestParam(String hostId) {
        // The stream id serves as both the mix session id and the output stream id in the request.
        String mMainStreamId = "10121_" + hostId;
        if (mMainStreamId == null || mMainStreamId.length() == 0)
            return null;
        JSONObject jsonObj = null;
        try {
            JSONObject params = new JSONObject();
            // Parameters for the cancel_mix_stream call, wrapped below under interfaceName
            // Mix_StreamV2.
            params.put("app_id", 1000000000L);
            params.put("interface", "mix_streamv2.cancel_mix_stream");
            params.put("mix_stream_session_id", mMainStreamId);
            params.put("output_stream_id", mMainStreamId);
            JSONObject interface1 = new JSONObject();
            interface1.put("interfaceName", "Mix_StreamV2");
            interface1.put("para", params);
            jsonObj = new JSONObject();
            // timestamp and eventId both hold the current time in whole seconds.
            jsonObj.put("timestamp", System.currentTimeMillis() / 1000);
            jsonObj.put("eventId", System.currentTimeMillis() / 1000);
            jsonObj.put("interface", interface1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a JSON error this is null or partly built, and delPKVideoStream skips the request
        // when it is null.
        return jsonObj;
    }


    /**
     * Each attempt runs on a new thread; retryIndex counts the attempts left, including this one.
     */
    private void internalCancelSendRequest(final int retryIndex,
                                           final boolean runImmediately,
                                           final String requestParam) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Retries wait 5 seconds before calling; only the first attempt runs at once.
                if (!runImmediately) {
                    try {
                        Thread.sleep(1000 * 5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Api_LivePk.ins().getMergeStream(TAG, requestParam, new ObjectResponseCallback() {
                    @Override
                    public boolean onObjectResponse(Object data, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("getMergeStream result : " + data);
                        if (errCode == 0) {
                            // On errCode 0 the payload is unboxed as an int result code, where 0
                            // means the cancel succeeded.
                            int code = (int) data;
                            if (code == 0) {
                                // Success clears the pkhunliu marker so doCheckHunliuUnFinish no
                                // longer acts on the next launch.
                                SPUtils.getInstance("pkhunliu").clear();
                                return true;
                            }
                            // A non-zero code retries with one fewer attempt: starting at 10,
                            // calls run with 10, 9, ... 1, and after the tenth failure
                            // tempRetryIndex is 0 and retrying stops.
                            int tempRetryIndex = retryIndex - 1;
                            LogUtils.e("sendPkRsp1 : " + tempRetryIndex);
                            if (tempRetryIndex > 0) {
                                LogUtils.e("sendPkRsp2 : " + tempRetryIndex);
                                internalCancelSendRequest(tempRetryIndex, false, requestParam);
                            }
                        }
                        // A non-zero errCode ends the retries at once and leaves the marker for
                        // the next launch.
                        return false;
                    }
                });
            }
        };
        thread.start();
    }
}

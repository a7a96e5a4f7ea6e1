/*
 * Shows the profile of the user whose uid arrives in the "anchorUid" extra. The profile is
 * requested in bindView and again in onResume. Each successful response replaces anchorInfo and
 * calls refresh, which fills every view. refresh then asks for that user's ranking list, shows it
 * in a horizontal list, and shows the logged-in user's place in it. Click handlers act only once
 * anchorInfo is set. They open the fan, follow, chat or editor screens, copy the uid, or toggle
 * following; some of these apply only when the profile belongs to the logged-in user. An errCode
 * of 2000 on the first request shows a dialog that logs the user out.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.event.EventManager;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.manager.BadgesManager;
import com.brarivo.girlstribe.manager.LevelManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.RankListInfo;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.api.Api_Rank;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.RankMlListResponse;
import com.brarivo.girlstribe.ui.adapter.DetailGxAdapter;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.utils.TransferUtils;
import com.brarivo.girlstribe.widget.RippleView;
import com.brarivo.girlstribe.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：个人信息页
 */
public class AnchorDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    /**
     * View references, looked up in bindView; they are valid only after bindView has run.
     */
    SpringView spring_view;
    ImageView siv_detail_avatar;
    TextView tv_detail_nickname;
    TextView tv_detail_id;
    TextView tv_detail_my_rank;
    WrapRecyclerView wrv_detail_gx;
    TextView tv_detail_signature;
    TextView tv_detail_aihao;
    TextView tv_detail_follow_count;
    TextView tv_detail_fans;
    TextView tv_detail_fans_txt;
    TextView tv_detail_follow_txt;
    TextView tv_detail_xz;
    TextView tv_detail_send;
    TextView tv_detail_user_level;
    TextView tv_detail_anchor_level;
    TextView tv_detail_location_container;
    TextView tv_detail_constellation_container;
    TextView tv_detail_follow;
    ShadowLayout ll_detail_follow;
    ShadowLayout ll_detail_letter;
    LinearLayout rl_detail_container;
    /**
     * The adapter holds gxList itself, so the ranking callback clears and refills the same list in
     * place and then notifies the adapter, instead of replacing the list.
     */
    private DetailGxAdapter gxAdapter;
    private List<RankListInfo> gxList = new ArrayList<>();
    /**
     * Read from the intent in getIntentValue. Every profile request passes it to Long.parseLong,
     * and the letter screen passes it to Long.valueOf, so it must be a decimal number string.
     */
    private String anchorUid;
    /**
     * Stays null until the first successful profile response. The click handlers check it before
     * use.
     */
    private User anchorInfo;
    /**
     * Created on the first exitLogin call and reused afterwards, so repeated calls show the same
     * dialog instead of stacking new ones.
     */
    private TipDialog tipDialog;

    /**
     * The uid is passed as a String and stored under "anchorUid", the key getIntentValue reads
     * back.
     */
    public static void start(Context context, String anchorUid) {
        Intent intent = new Intent(context, AnchorDetailActivity.class);
        intent.putExtra("anchorUid", anchorUid);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        //是否沉侵式
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();

        Intent intent = this.getIntent();
        if (intent != null) {
            anchorUid = intent.getStringExtra("anchorUid");
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        //初始化Activity标题
        RippleView ripple_set_back_btn = (RippleView) findViewById(R.id.ripple_detail_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        //编辑
        RippleView editor_btn = (RippleView) findViewById(R.id.editor_btn);
        editor_btn.setOnRippleCompleteListener(this);
        findViewById(R.id.tv_copy_id).setOnClickListener(this);
        spring_view = (SpringView) findViewById(R.id.spring_view);
        spring_view = (SpringView) mRootView.findViewById(R.id.spring_view);
        spring_view.setGive(SpringView.Give.NONE);
        // The header and footer are separate AcFunHeader instances, because one view cannot be
        // attached in two places.
        AcFunHeader acFunHeader = new AcFunHeader(this, 0);
        spring_view.setHeader(acFunHeader);
        spring_view.setFooter(new AcFunHeader(this, 0));

        siv_detail_avatar = (ImageView) findViewById(R.id.siv_detail_avatar);
        tv_detail_nickname = (TextView) findViewById(R.id.tv_detail_nickname);
        tv_detail_id = (TextView) findViewById(R.id.tv_detail_id);
        tv_detail_my_rank = (TextView) findViewById(R.id.tv_detail_my_rank);
        wrv_detail_gx = (WrapRecyclerView) findViewById(R.id.wrv_detail_gx);
        // Contributors scroll horizontally. gxAdapter is bound to gxList while the list is still
        // empty, and rows appear when refresh fills it.
        wrv_detail_gx.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gxAdapter = new DetailGxAdapter(this, gxList);
        wrv_detail_gx.setAdapter(gxAdapter);

        tv_detail_signature = (TextView) findViewById(R.id.tv_detail_signature);
        tv_detail_aihao = (TextView) findViewById(R.id.tv_detail_aihao);
        tv_detail_follow_count = (TextView) findViewById(R.id.tv_detail_follow_count);
        tv_detail_follow_count.setOnClickListener(this);
        tv_detail_follow_txt = (TextView) findViewById(R.id.tv_detail_follow_txt);
        tv_detail_follow_txt.setOnClickListener(this);
        tv_detail_fans_txt = (TextView) findViewById(R.id.tv_detail_fans_txt);
        tv_detail_fans_txt.setOnClickListener(this);
        tv_detail_fans = (TextView) findViewById(R.id.tv_detail_fans);
        tv_detail_fans.setOnClickListener(this);
        tv_detail_xz = (TextView) findViewById(R.id.tv_detail_xz);
        tv_detail_send = (TextView) findViewById(R.id.tv_detail_send);
        tv_detail_user_level = (TextView) findViewById(R.id.tv_detail_user_level);
        tv_detail_anchor_level = (TextView) findViewById(R.id.tv_detail_anchor_level);
        tv_detail_location_container = (TextView) findViewById(R.id.tv_detail_location_container);
        tv_detail_constellation_container = (TextView) findViewById(R.id.tv_detail_constellation_container);

        tv_detail_follow = (TextView) findViewById(R.id.tv_detail_follow);
        ll_detail_follow = (ShadowLayout) findViewById(R.id.ll_detail_follow);
        ll_detail_follow.setOnClickListener(this);
        ll_detail_letter = (ShadowLayout) findViewById(R.id.ll_detail_letter);
        ll_detail_letter.setOnClickListener(this);
        rl_detail_container = (LinearLayout) findViewById(R.id.rl_detail_container);

        // Success parses the response into anchorInfo and redraws through refresh. errCode 2000
        // triggers the logout dialog, and any other error shows its message as a toast.
        Api_User.ins().getUserInfoData(TAG, Long.parseLong(anchorUid), 0, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("getUserInfoData json : " + json);
                if (errCode == 0) {
                    anchorInfo = new Gson().fromJson(json.toString(), User.class);
                    refresh();
                }else if (errCode == 2000) {
                    exitLogin(errMsg);
                } else {
                    ToastUtils.showShort(errMsg);
                }

                return false;
            }
        });
        // The "my rank" line shows only when the profile belongs to someone else. The check
        // compares the uid strings, so "42" and "042" would count as different users.
        if (!anchorUid.equals(UserManager.ins().getLoginUser().getUid())) {
            tv_detail_my_rank.setVisibility(View.VISIBLE);
        } else {
            tv_detail_my_rank.setVisibility(View.GONE);
        }
    }

    /**
     * Requires anchorInfo to be set. The nickname line is built as one span: the name in white,
     * then a sex icon (sex 1 gives the man icon, any other value the woman icon), then the
     * user-level image scaled to 100x50, then a 50x50 cover for each badge id. Counts go through
     * TransferUtils.getTransferStr before display.
     */
    public void refresh() {

        GlideUtils.loadImage(this, anchorInfo.getAvatar(), R.mipmap.ic_avatar_default, siv_detail_avatar);
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(anchorInfo.getNickname() + " ")
                .setForegroundColor(Rt.getColor(R.color.white))
                .appendImage(anchorInfo.getSex() == 1 ?  R.mipmap.ic_menu_man:  R.mipmap.ic_menu_woman, SpanUtils.ALIGN_CENTER);
        spanUtils.append("");
        spanUtils.appendImage(ImageUtils.scale(ImageUtils.getBitmap(LevelManager.ins().getUserLevel(anchorInfo.getUserLevel())), 100, 50), SpanUtils.ALIGN_CENTER);
        spanUtils.append("");
        if (anchorInfo.getBadgeList().size() > 0) {
            for (int i = 0; i < anchorInfo.getBadgeList().size(); i++) {
                String badge_id = (anchorInfo.getBadgeList().get(i)).toString();
                LogUtils.e("getUserInfoData json : badge_id " + badge_id);
                spanUtils.appendImage(ImageUtils.scale(BadgesManager.ins().getCoverByGid(badge_id), 50, 50), SpanUtils.ALIGN_CENTER);
            }
        }
        tv_detail_nickname.setText(spanUtils.create());
        tv_detail_id.setText("ID:" + anchorInfo.getUid());
        tv_detail_follow_count.setText(TransferUtils.getTransferStr(anchorInfo.getFollows()));
        tv_detail_fans.setText(TransferUtils.getTransferStr(anchorInfo.getFans()));
        tv_detail_xz.setText(TransferUtils.getTransferStr(anchorInfo.getReceiveCoin()));
        tv_detail_send.setText(TransferUtils.getTransferStr(anchorInfo.getSendCoin()));
        tv_detail_user_level.setText(anchorInfo.getUserLevel() + "级");
        tv_detail_anchor_level.setText(anchorInfo.getAnchorLevel() + "级");
        tv_detail_location_container.setText("地区: " + anchorInfo.getCity());
        tv_detail_constellation_container.setText("星座: " + anchorInfo.getConstellation());
        tv_detail_signature.setText("签名: " + anchorInfo.getSignature());
        tv_detail_aihao.setText("爱好：" + anchorInfo.getHobby());
        // The container holding the follow and letter buttons is hidden on the user's own profile,
        // since a user cannot follow or message themselves here.
        rl_detail_container.setVisibility(anchorInfo.getUid().equals(UserManager.ins().getLoginUser().getUid()) ? View.GONE : View.VISIBLE);
        tv_detail_follow.setText(anchorInfo.isFollow() ? " 已关注" : " 关注");
        ll_detail_follow.setSelected(anchorInfo.isFollow());
        // Each refresh reloads the ranking for this uid. The allList from RankMlListResponse
        // replaces gxList completely, so repeated refreshes never add duplicate rows.
        Api_Rank.ins().getAnchorList(TAG, anchorInfo.getUid() + "", new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("getAnchorList result : " + result);
                if (errCode == 0 && result != null) {
                    RankMlListResponse response = new Gson().fromJson(result, RankMlListResponse.class);
                    gxList.clear();
                    gxList.addAll(response.getData().getAllList());
                    gxAdapter.notifyDataSetChanged();
                    // The shown place is the list index plus one: a match at index 2 shows "我的排名第
                    // 3". If the logged-in user is not in the list, the text keeps its previous
                    // value.
                    for (int i = 0; i < gxList.size(); i++) {
                        if (gxList.get(i).getUid() == Long.parseLong(UserManager.ins().loginUser.getUid())) {
                            tv_detail_my_rank.setText("我的排名第 " + (i + 1));
                            break;
                        }
                    }
                }

                return false;
            }
        });
    }

    //复写RippleView的点击回调事件
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_detail_back:
                finish();
                break;
            case R.id.editor_btn:
                UserInfoDetailActivity.start(AnchorDetailActivity.this);
                break;

        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_user_detatil;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_detail_fans:
            case R.id.tv_detail_fans_txt: {
                // The fan list opens only when the profile belongs to the logged-in user.
                // Otherwise the tap does nothing.
                if (UserManager.ins().getLoginUser() != null && anchorInfo != null) {
                    if (anchorInfo.getUid().equals(UserManager.ins().getLoginUser().getUid())){
                        MyFansActivity.start(this);
                    }

                }
                break;
            }
            case R.id.tv_detail_follow_count:
            case R.id.tv_detail_follow_txt: {
                if (anchorInfo != null && anchorInfo.getUid().equals(UserManager.ins().getLoginUser().getUid())) {
                    MyFollowActivity.start(AnchorDetailActivity.this);
                }
                break;
            }
            case R.id.tv_copy_id: {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (anchorInfo != null) {
                    // Uses the android.text ClipboardManager and copies the uid as plain text. The
                    // tap is ignored until the profile has loaded.
                    clip.setText(anchorInfo.getUid());
                    ToastUtils.showShort("复制成功");
                }
                break;
            }
            case R.id.ll_detail_follow: {
                if (anchorInfo != null) {
                    // The target state is captured before the request. The callback applies it
                    // only if the current state still differs, so a repeated success for the same
                    // toggle does not change the fan count twice. Example: not following with 10
                    // fans, the tap sends wantFollow true, and success sets following with 11
                    // fans. A second identical success sees isFollow equal to wantFollow and skips
                    // the update.
                    final boolean wantFollow = !anchorInfo.isFollow();
                    Api_Live.ins().follow(TAG, anchorInfo.getUid(), wantFollow, new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                            LogUtils.e("follow result : " + result);
                            if (errCode == 0 && anchorInfo.isFollow() != wantFollow) {
                                // Broadcasts ACCOUNT_LOGIN_FOLLOW with zero arguments and no
                                // payload, so other screens listening for that tag can react to
                                // the change.
                                EventManager.ins().sendEvent(EventTag.ACCOUNT_LOGIN_FOLLOW, 0, 0, null);
                                anchorInfo.setFollow(wantFollow);
                                tv_detail_follow.setText(anchorInfo.isFollow() ? " 已关注" : " 关注");
                                ll_detail_follow.setSelected(anchorInfo.isFollow());
                                if (anchorInfo.isFollow()) {
                                    anchorInfo.setFans(anchorInfo.getFans() + 1);
                                } else {
                                    anchorInfo.setFans(anchorInfo.getFans() - 1);
                                }
                                // The fan count is written as the raw number here, while refresh
                                // formats it through TransferUtils. A later refresh replaces this
                                // text.
                                tv_detail_fans.setText("" + anchorInfo.getFans());
                            }
                            return false;
                        }
                    });
                }
                break;
            }
            case R.id.ll_detail_letter: {
                if (anchorInfo != null) {
                    // Opens the chat with this user, passing the uid from the intent plus the
                    // nickname and avatar from the loaded profile.
                    LetterActivity.start(this, Long.valueOf(anchorUid), anchorInfo.getNickname(), anchorInfo.getAvatar());
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the profile on every resume, so follow and fan changes made on other screens
        // show up when the user returns. Errors are ignored here; only bindView's request handles
        // code 2000.
        Api_User.ins().getUserInfoData(TAG, Long.parseLong(anchorUid), 0, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("getUserInfoData json : " + json);
                if (errCode == 0) {
                    anchorInfo = new Gson().fromJson(json.toString(), User.class);
                    refresh();
                }

                return false;
            }
        });
    }

    /**
     * Touching outside the dialog does not close it. The single "退出" button dismisses it, logs out
     * through UserManager, and uses finishToActivity with true to close the activities down to
     * PhoneLoginActivity, including that activity itself.
     */
    public void exitLogin(String msg) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {

            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                UserManager.ins().logout(AnchorDetailActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
    }
}

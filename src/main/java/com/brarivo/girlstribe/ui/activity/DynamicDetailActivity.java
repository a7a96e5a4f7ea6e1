/*
 * Shows one square post with its author, text, media grid and three tabs of comments, rewards and
 * likes, and lets the viewer follow, report, delete, comment on, reward and share it. The post id
 * and author id arrive as intent extras. bindView wires the views and sends a square/detail
 * request, and onResume sends it again, so the post reloads each time the screen comes to the
 * front. Each detail response goes through refresh, which stores mDynamicSquare and fills the
 * header, and then feeds the three tab fragments. Comment, reward, follow and delete actions post
 * signed requests and, on success, patch local state and labels instead of reloading. Leaving goes
 * through back, which broadcasts an update or delete event carrying mDynamicSquare and finishes.
 */
package com.brarivo.girlstribe.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.jay.daguerre.internal.ConfigParams;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.event.EventManager;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.helper.MyImageLoader;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.manager.DialogManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.DynamicSquare;
import com.brarivo.girlstribe.model.SquareAdmire;
import com.brarivo.girlstribe.model.SquareCommend;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;
import com.brarivo.girlstribe.server.net.ReflectResponseCallback;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.DynamicDetailResponse;
import com.brarivo.girlstribe.ui.adapter.DynamicDetailAdapter;
import com.brarivo.girlstribe.ui.adapter.TabAdapter;
import com.brarivo.girlstribe.ui.dialog.ReportDetailDialog;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.ui.fragment.DynamicAdmireFragment;
import com.brarivo.girlstribe.ui.fragment.DynamicCommendFragment;
import com.brarivo.girlstribe.ui.fragment.DynamicPraiseFragment;
import com.brarivo.girlstribe.utils.BitmapLoader;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.SoftKeyboardUtil;
import com.brarivo.girlstribe.utils.TransferUtils;
import com.brarivo.girlstribe.widget.RippleView;
import com.brarivo.girlstribe.widget.floating.FabToolbar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener, DynamicCommendFragment.OnCommendChangeListener {

    private ImageView siv_detail_avatar;
    private TextView tv_detail_nickname;
    private TextView tv_detail_focus;
    private ImageView iv_detail_report;
    private TextView tv_detail_content;
    private WrapRecyclerView rv_detail_photo;
    private TextView tv_detail_time;
    private TextView tv_detail_delete;
    private TextView tv_detail_praise_count;
    private LinearLayout ll_detail_commend;
    private LinearLayout ll_detail_admire;
    private LinearLayout ll_detail_praise;
    private TextView tv_detail_comment_count;
    private TextView tv_detail_admire_count;
    private View detail_comment_line;
    private View detail_admire_line;
    private View detail_praise_line;
    private ViewPager vp_detail;
    /**
     * Comment input bar, shown only while tab 0 is selected.
     */
    private LinearLayout ll_commend_container;
    private EditText et_commend_content;
    private TextView tv_commend_send;
    /**
     * Shown only while tab 1 is selected, and hidden after a tap on it or after a successful
     * reward.
     */
    private FabToolbar fab_toolbar;
    TextView tv_preview_admire;
    TextView tv_preview_admire_1;
    TextView tv_preview_admire_2;
    TextView tv_preview_admire_3;

    /**
     * Coins sent by admire. setCurrentPriceItem keeps it in step with the selected price chip, and
     * 1000 matches option 1, which bindView selects.
     */
    private int goldCoin = 1000;
    /**
     * The three tab fragments are built at field init, so initListeners and the detail callback
     * can reach them. The order they are added in initViewPager fixes tab 0 as comments, 1 as
     * rewards and 2 as likes.
     */
    private DynamicCommendFragment mDynamicCommendFragment = new DynamicCommendFragment();
    private DynamicAdmireFragment mDynamicAdmireFragment = new DynamicAdmireFragment();
    private DynamicPraiseFragment mDynamicPraiseFragment = new DynamicPraiseFragment();
    /**
     * Rebuilt by initRecyclerView on each detail response; it stays null until a response with at
     * least one media item arrives.
     */
    private DynamicDetailAdapter mDynamicDetailAdapter;
    /**
     * Backing list shared by the adapter, by the reward handlers that clear masks, and by the
     * preview screen, which receives it whole. initRecyclerView clears and refills it in place, so
     * the same instance stays in use.
     */
    private ArrayList<DynamicSquare.SquareMedia> mData;
    /**
     * Created on the first delete request and reused afterwards.
     */
    private TipDialog tipDialog;
    /**
     * Reply target set by onCommendAdd. commend sends it only while the input hint is not the
     * default text.
     */
    private String byUid;
    private String byNickname;
    private String squareId;     //动态Id
    private String uid;           //动态发布者id
    /**
     * Post last loaded by refresh, or a placeholder holding only the id when the server reports
     * the post deleted. The share, follow, reward and comment handlers read it, so they rely on a
     * detail response having arrived.
     */
    private DynamicSquare mDynamicSquare;

    //---------------分享-----------------

    private SHARE_MEDIA mShare_meidia = SHARE_MEDIA.WEIXIN;
    /**
     * Page link and thumbnail for sharing, filled by initSharePara right before the share dialog
     * opens.
     */
    private String mShareUrl = "";
    private UMImage mImage = null;
    /**
     * Obtained at the end of bindView; the share buttons query it for installed client apps.
     */
    private UMShareAPI mShareAPI = null;
    /**
     * Handles the platform buttons of the share dialog. Each checks that the matching client app
     * is installed, and if not it toasts and stops. Otherwise it records the platform and builds a
     * web share from the post's link, thumbnail, title and text.
     */
    private View.OnClickListener mShareBtnClickListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_share_wx:
                    if (!mShareAPI.isInstall(DynamicDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.showShort(Rt.getString(R.string.uninstallWx));
                        return;
                    }
                    mShare_meidia = SHARE_MEDIA.WEIXIN;
                    break;
                case R.id.btn_share_circle:
                    if (!mShareAPI.isInstall(DynamicDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                        ToastUtils.showShort(Rt.getString(R.string.uninstallWx));
                        return;
                    }
                    mShare_meidia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case R.id.btn_share_qq:
                    if (!mShareAPI.isInstall(DynamicDetailActivity.this, SHARE_MEDIA.QQ)) {
                        ToastUtils.showShort(Rt.getString(R.string.uninstallQq));
                        return;
                    }
                    mShare_meidia = SHARE_MEDIA.QQ;
                    break;
                case R.id.btn_share_qzone:
                    // QZone sharing goes through the QQ app, so the install check is made against
                    // QQ.
                    if (!mShareAPI.isInstall(DynamicDetailActivity.this, SHARE_MEDIA.QQ)) {
                        ToastUtils.showShort(Rt.getString(R.string.uninstallQq));
                        return;
                    }
                    mShare_meidia = SHARE_MEDIA.QZONE;
                    break;
                // Any other id keeps the previously chosen platform, which is WeChat at first.
                default: {
                    break;
                }
            }
            ShareAction shareAction = new ShareAction(DynamicDetailActivity.this);
            UMWeb web = new UMWeb(mShareUrl); //链接地址
            web.setThumb(mImage);
            // The title is the author's nickname with a fixed suffix, and the description is the
            // post text.
            web.setTitle(mDynamicSquare.getNickname() + "的动态"); //标题
            String description  = mDynamicSquare.getContent();
            web.setDescription(description);  //描述
            shareAction.withMedia(web);
            shareAction.setCallback(umShareListener);
            // The outcome is reported through umShareListener.
            shareAction.setPlatform(mShare_meidia).share();

        }
    };
    /**
     * Reports the share outcome as a toast; the start event is ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(DynamicDetailActivity.this, " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(DynamicDetailActivity.this, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(DynamicDetailActivity.this, " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * @param context  当前context
     * @param squareId 动态id
     * @param uid      动态发布者id
     */
    public static void start(Context context, String squareId, String uid) {
        // Opens the detail for one post. The context is cast to Activity, so callers must pass an
        // Activity. The launch uses request code 100, so the caller receives the code set in back:
        // 1 after deletion, 0 otherwise.
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("squareId", squareId);
        intent.putExtra("uid", uid);
        ((Activity)context).startActivityForResult(intent, 100);
    }

    /**
     * Reads the post id and author id put in by start; both stay null when there is no intent.
     */
    @Override
    public void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            squareId = intent.getStringExtra("squareId");
            uid = intent.getStringExtra("uid");
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        // The back and share ripple views report through onComplete rather than through onClick.
        RippleView ripple_bind_back = findViewById(R.id.ripple_bind_back);
        ripple_bind_back.setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.ripple_send)).setOnRippleCompleteListener(this);
        // Order matters here. findId must fill the view fields before the pager and listeners use
        // them, and the tab and price defaults are applied before the first detail request.
        findId();
        initViewPager();
        initListeners();
        // Sets MyImageLoader as the image loader on the shared ConfigParams instance.
        ConfigParams.getInstance().setImageLoader(new MyImageLoader());
        setViewPagerIndex(0);
        setCurrentPriceItem(1);
        getDetailInfo();
        mShareAPI = UMShareAPI.get(this);
    }

    /**
     * Builds the share link from the platform base address, the post page path and the author and
     * post ids. For example, author 7 and post 42 give base +
     * /anchor_dynamics/index.html?puid=7&squareId=42. The thumbnail is the author's avatar when
     * the loaded post has a non-empty one, otherwise the bundled default avatar.
     */
    private void initSharePara() {
        mShareUrl = UserManager.ins().getplatformAgreement() + "/anchor_dynamics/index.html?puid=" + uid + "&squareId=" + squareId;
        if (mDynamicSquare != null && mDynamicSquare.getAvatar() != null&& !mDynamicSquare.getAvatar().isEmpty()) {
            mImage = new UMImage(getApplicationContext(), mDynamicSquare.getAvatar());
        }else{
            mImage = new UMImage(getApplicationContext(), R.mipmap.ic_avatar_default);
        }

    }

    private void findId() {
        siv_detail_avatar = (ImageView) findViewById(R.id.siv_detail_avatar);
        tv_detail_nickname = (TextView) findViewById(R.id.tv_detail_nickname);
        tv_detail_focus = (TextView) findViewById(R.id.tv_detail_focus);
        iv_detail_report = (ImageView) findViewById(R.id.iv_detail_report);
        tv_detail_content = findViewById(R.id.tv_detail_content);
        rv_detail_photo = (WrapRecyclerView) findViewById(R.id.rv_detail_photo);
        tv_detail_time = findViewById(R.id.tv_detail_time);
        tv_detail_delete = findViewById(R.id.tv_detail_delete);
        ll_detail_commend = findViewById(R.id.ll_detail_commend);
        ll_detail_admire = findViewById(R.id.ll_detail_admire);
        ll_detail_praise = findViewById(R.id.ll_detail_praise);
        tv_detail_comment_count = findViewById(R.id.tv_detail_comment_count);
        tv_detail_admire_count = findViewById(R.id.tv_detail_admire_count);
        tv_detail_praise_count = findViewById(R.id.tv_detail_praise_count);
        detail_comment_line = findViewById(R.id.detail_comment_line);
        detail_admire_line = findViewById(R.id.detail_admire_line);
        detail_praise_line = findViewById(R.id.detail_praise_line);
        vp_detail = findViewById(R.id.vp_detail);
        ll_commend_container = findViewById(R.id.ll_commend_container);
        tv_commend_send = findViewById(R.id.tv_commend_send);
        et_commend_content = findViewById(R.id.et_commend_content);
        fab_toolbar = findViewById(R.id.fab_toolbar);
        tv_preview_admire = findViewById(R.id.tv_preview_admire);
        tv_preview_admire_1 = findViewById(R.id.tv_preview_admire_1);
        tv_preview_admire_2 = findViewById(R.id.tv_preview_admire_2);
        tv_preview_admire_3 = findViewById(R.id.tv_preview_admire_3);
    }

    /**
     * Adds the three tab fragments in index order. The page listener shows the comment input only
     * on tab 0 and the reward toolbar only on tab 1, and moves the underline through
     * setViewPagerIndex.
     */
    private void initViewPager() {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        adapter.addFragment(mDynamicCommendFragment, "Tab 1");
        adapter.addFragment(mDynamicAdmireFragment, "Tab 2");
        adapter.addFragment(mDynamicPraiseFragment, "Tab 3");
        vp_detail.setAdapter(adapter);
        vp_detail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ll_commend_container.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                fab_toolbar.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                setViewPagerIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vp_detail.setCurrentItem(0);
    }

    /**
     * Replaces the contents of mData with the post's media and, when there is any, picks a layout:
     * exactly one item with a cover becomes a single linear row, and anything else becomes a
     * three-column grid. A new adapter is built on each call.
     */
    private void initRecyclerView(List<DynamicSquare.SquareMedia> list) {
        if (mData == null)
            mData = new ArrayList<>();
        mData.clear();
        mData.addAll(list);
        if (list != null && list.size() != 0) {
            if (list.size() == 1 && !StringUtils.isEmpty(list.get(0).getCover())){  // 有且仅有一张视频
                rv_detail_photo.setLayoutManager(new LinearLayoutManager(this));
            }else{
                rv_detail_photo.setLayoutManager(new GridLayoutManager(this, 3));
            }
            mDynamicDetailAdapter = new DynamicDetailAdapter(this, mData);
            mDynamicDetailAdapter.setOnItemClickListener(new DynamicDetailAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, DynamicSquare.SquareMedia data, int position) {
                    // Tapping a tile opens PreviewDynamicActivity with the whole list, the tapped
                    // index and the post id, using a shared-element transition on the tile image.
                    // Request code 1011 is what onActivityResult checks for a reward made in the
                    // preview.
                    Intent intent = new Intent(DynamicDetailActivity.this, PreviewDynamicActivity.class);
                    intent.putParcelableArrayListExtra("list", mData);
                    intent.putExtra("position", position);
                    intent.putExtra("squareId", squareId);

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(DynamicDetailActivity.this, itemView.findViewById(R.id.iv_img), "element");
                    ActivityCompat.startActivityForResult(DynamicDetailActivity.this, intent, 1011, options.toBundle());
                }
            });
            rv_detail_photo.setAdapter(mDynamicDetailAdapter);
        }
    }

    private void initListeners() {

        tv_detail_focus.setOnClickListener(this);
        iv_detail_report.setOnClickListener(this);
        tv_detail_delete.setOnClickListener(this);
        ll_detail_commend.setOnClickListener(this);
        ll_detail_admire.setOnClickListener(this);
        ll_detail_praise.setOnClickListener(this);
        et_commend_content.setOnClickListener(this);
        tv_commend_send.setOnClickListener(this);
        fab_toolbar.setOnClickListener(this);
        tv_preview_admire.setOnClickListener(this);
        tv_preview_admire_1.setOnClickListener(this);
        tv_preview_admire_2.setOnClickListener(this);
        tv_preview_admire_3.setOnClickListener(this);
        mDynamicCommendFragment.setOnCommendChangeListener(this);
    }

    /**
     * Stores the post and fills the header from it. The follow and report controls hide when the
     * logged-in user wrote the post. The delete control shows for the author, or when the user's
     * manage flag is 1.
     */
    private void refresh(DynamicSquare dynamicSquare) {
        mDynamicSquare = dynamicSquare;
        BitmapLoader.ins().loadImage(dynamicSquare.getAvatar(), R.mipmap.ic_avatar_default, siv_detail_avatar);
        tv_detail_nickname.setText(dynamicSquare.getNickname());  //作者昵称
        if (dynamicSquare.getUid().equals(UserManager.ins().getLoginUser().getUid())){  //动态为自己的， 不显示关注小窗口
            tv_detail_focus.setVisibility(View.GONE);
        }else{
            tv_detail_focus.setVisibility(View.VISIBLE);
        }
        // The follow label mirrors the server flag: a followed author shows 已关注 in follow_color,
        // otherwise 关注 in follow_ok.
        if (dynamicSquare.isFollow()) {
            tv_detail_focus.setTextColor(getResources().getColor(R.color.follow_color));
            tv_detail_focus.setText("已关注");
        } else {
            tv_detail_focus.setTextColor(getResources().getColor(R.color.follow_ok));
            tv_detail_focus.setText("关注");
        }

        iv_detail_report.setVisibility(UserManager.ins().loginUser.getUid().equals(dynamicSquare.getUid())  //动态为自己的， 不显示选择举报
                ? View.GONE : View.VISIBLE);
        tv_detail_content.setText(dynamicSquare.getContent());
        // A media item is masked only when it is locked and the post itself is masked; unlocked
        // items are always unmasked. This loop runs before initRecyclerView, so the adapter gets
        // the final flags.
        for (DynamicSquare.SquareMedia media : dynamicSquare.getMediaList()) {
            if (media.isLock()) {   //锁定
                media.setMask(dynamicSquare.isMask());  //显示蒙版
            } else {
                media.setMask(false);
            }
        }
        initRecyclerView(dynamicSquare.getMediaList());
        // Passes the post time minus the current time to getTimePoor and appends 前.
        tv_detail_time.setText(TransferUtils.getTimePoor(dynamicSquare.getTimestamp() - System.currentTimeMillis()) + "前");
        tv_detail_delete.setVisibility(UserManager.ins().loginUser.getUid().equals(dynamicSquare.getUid()) || UserManager.ins().loginUser.getManage() == 1
                ? View.VISIBLE : View.GONE);
        // Each count goes through transferDynamicCount and is wrapped in parentheses, such as
        // (12).
        tv_detail_comment_count.setText("(" + TransferUtils.transferDynamicCount(dynamicSquare.getPing()) + ")");
        tv_detail_admire_count.setText("(" + TransferUtils.transferDynamicCount(dynamicSquare.getShang()) + ")");
        tv_detail_praise_count.setText("(" + TransferUtils.transferDynamicCount(dynamicSquare.getZan()) + ")");
    }

    /**
     * Shows the underline only under tab i and switches the pager to that tab. The offscreen limit
     * of 3 keeps all three fragments alive, so their lists survive tab switches.
     */
    private void setViewPagerIndex(int i) {
        detail_comment_line.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        detail_admire_line.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        detail_praise_line.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
        vp_detail.setOffscreenPageLimit(3);
        vp_detail.setCurrentItem(i);

    }

    /**
     * Marks one of the three price chips and sets the reward amount: 1 gives 1000, 2 gives 10000
     * and 3 gives 50000 coins. Any other value clears all chips and leaves goldCoin unchanged.
     */
    private void setCurrentPriceItem(int i) {
        tv_preview_admire_1.setSelected(i == 1);
        tv_preview_admire_2.setSelected(i == 2);
        tv_preview_admire_3.setSelected(i == 3);

        if (i == 1){
            goldCoin = 1000;
        }else if (i == 2){
            goldCoin = 10000;
        }else if (i == 3) {
            goldCoin = 50000;
        }
    }

    /**
     * Fetches the post together with its comment, reward and like lists.
     */
    private void getDetailInfo() {

        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("squareId", squareId);  // 动态 id
        // The signature is computed over every parameter already in the map, so it is added after
        // squareId. Every request in this class follows the same order: sign goes in last.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(TAG, "square/detail", params, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("getDetailInfo result : " + result);
                // On success the response is parsed with Gson, refresh fills the header and
                // mDynamicSquare, and only then do the fragments get their lists. The comment
                // fragment also receives the author id read from the post just stored.
                if (errCode == 0 && !StringUtils.isEmpty(result)) {
                    DynamicDetailResponse response1 = new Gson().fromJson(result, DynamicDetailResponse.class);
                    LogUtils.e("getDetailInfo response : " + response1.toString());
                    refresh(response1.getData().getSquareInfo());
                    mDynamicCommendFragment.setData(mDynamicSquare.getUid(), response1.getData().getPingList());
                    mDynamicAdmireFragment.setData(response1.getData().getShangList());
                    mDynamicPraiseFragment.setData(response1.getData().getZanList());
                } else if (errCode == 8000) {    //动态已删除
                    mDynamicSquare = new DynamicSquare();
                    mDynamicSquare.setSquareId(squareId);
                    back(1);
                } else {

                    // Any other failure only toasts the numeric error code.
                    Toast.makeText(DynamicDetailActivity.this, String.valueOf(errCode), Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        });
    }

    /**
     * Ripple views fire once their animation completes, and a fast double tap is ignored. The
     * share path rebuilds the link and thumbnail from the current post before the dialog opens.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        if (ClickUtil.isFastDoubleClick())
            return;
        switch (rippleView.getId()) {  // 点击区域
            case R.id.ripple_bind_back:
                onBackPressed();
                break;
            case R.id.ripple_send:
                initSharePara();
                showShareDialog();
                break;
        }
    }

    /**
     * Dispatches every view registered in initListeners, with the same double-tap guard.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.tv_detail_focus://关注/已关注
                focus();
                break;
            case R.id.iv_detail_report://举报
                // The report dialog's callback opens the conduct rules page when positive is 1;
                // otherwise it toasts that the report succeeded.
                new ReportDetailDialog().showReportDetail(DynamicDetailActivity.this, (cause, positive) -> {
                    if (positive==1){
                        H5Activity.start(this, "行为规范", "http://jb.ccm.gov.cn", false);
                    }else {
                        ToastUtils.showShort("举报成功");
                    }
                });
                break;
            case R.id.tv_detail_delete:
                showNameAuthDialog();
                break;
            case R.id.ll_detail_commend:
                setViewPagerIndex(0);
                break;
            case R.id.ll_detail_admire:
                setViewPagerIndex(1);
                break;
            case R.id.ll_detail_praise:
                setViewPagerIndex(2);
                break;
            // While the keyboard is hidden, a tap resets the hint to the default text, which also
            // switches commend from reply mode back to a plain comment.
            case R.id.et_commend_content:
                LogUtils.e("et_commend_content onClick");
                if (!SoftKeyboardUtil.isSoftShowing(this)) {
                    et_commend_content.setHint("我来说两句");
                }
                break;
            case R.id.tv_commend_send:
                commend();
                break;
            case R.id.fab_toolbar:
                fab_toolbar.hide();
                break;
            case R.id.tv_preview_admire_1:
                setCurrentPriceItem(1);
                break;
            case R.id.tv_preview_admire_2:
                setCurrentPriceItem(2);
                break;
            case R.id.tv_preview_admire_3:
                setCurrentPriceItem(3);
                break;
            case R.id.tv_preview_admire:
                admire();
                break;

            default:
                break;
        }

    }

    /**
     * Shows the delete confirmation. The button handlers are set again on every call because the
     * dialog instance is reused. Confirming posts square/delete, and on success the screen leaves
     * through back(1), so the caller gets result code 1 and the delete event.
     */
    private void showNameAuthDialog() {
        if (tipDialog == null)
            tipDialog = new TipDialog(this);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle("您确认删除此动态");
        tipDialog.setButton1(Rt.getString(R.string.action_cancel), (button, dialog) -> {
            dialog.dismiss();
        });

        tipDialog.setButton2(Rt.getString(R.string.action_ok), (button, dialog) -> {
            dialog.dismiss();
            HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
            params.put("squareId", squareId);
            params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
            NetworkHelper.ins().postByJson(TAG, "square/delete", params, new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                    DialogManager.ins().hideLoading();
                    LogUtils.e("delete result : " + result);
                    if (errCode == 0) {
                        back(1);
                    } else {
                        ToastUtils.showShort(errMsg);
                    }
                    return false;
                }
            });
        });
        tipDialog.show();
    }

    /**
     * Rewards the post with the currently selected goldCoin amount. On success it hides the reward
     * toolbar, removes every media mask and adds the current user to the rewards tab with that
     * amount. It then raises the reward count locally, for example from 4 to 5, without reloading.
     */
    private void admire() {
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("squareId", squareId); //动态 id
        params.put("goldCoin", goldCoin); // 打赏的金币数
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        DialogManager.ins().showLoading(this,"打赏中");
        NetworkHelper.ins().postByJson(TAG, "square/shang", params, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("onAdmired result : " + result);
                DialogManager.ins().hideLoading();
                if (errCode == 0) {
                    fab_toolbar.hide();
                    for (DynamicSquare.SquareMedia media : mData) {
                        media.setMask(false);
                    }
                    // The adapter exists only when the post had at least one media item.
                    if (mDynamicDetailAdapter != null)
                        mDynamicDetailAdapter.notifyDataSetChanged();

                    SquareAdmire admire = new SquareAdmire();
                    admire.setAvatar(UserManager.ins().loginUser.getAvatar());
                    admire.setUid(UserManager.ins().loginUser.getUid());
                    admire.setNickname(UserManager.ins().loginUser.getNickname());
                    admire.setGoldCoin(String.valueOf(goldCoin));
                    mDynamicAdmireFragment.addAdmire(admire);
                    mDynamicSquare.setShang(mDynamicSquare.getShang() + 1);
                    tv_detail_admire_count.setText("(" + TransferUtils.transferDynamicCount(mDynamicSquare.getShang()) + ")");

                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * Sends a comment, or a reply when the hint differs from 我来说两句 (onCommendAdd sets the hint to
     * 回复 plus a nickname). Type 1 is a plain comment; type 2 is a reply and also carries byUid.
     */
    private void commend() {
        final String content = et_commend_content.getText().toString();
        String hint = et_commend_content.getHint().toString();
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        final boolean reply = !hint.equals("我来说两句");
        if (!reply) {
            params.put("type", 1);
        } else {
            params.put("type", 2);
            params.put("byUid", byUid);
        }
        // Empty text is rejected, and so is text longer than 128 bytes in UTF-8. With three-byte
        // Chinese characters, 42 of them fit (126 bytes) and 43 do not (129 bytes).
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showShort("评论内容不能为空");
            return;
        }else{
            try {
                byte[] byte_num = content.getBytes("utf8");
                if (byte_num.length > 128) {
                    ToastUtils.showShort("评论内容过长");
                    return;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
        }
        params.put("content", content);
        params.put("squareId", squareId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        // The server returns the new comment's id as an Integer. It is stored as exchangeId so the
        // entry can later be deleted through onCommendDelete.
        NetworkHelper.ins().postByJson(TAG, "square/ping", params, new ReflectResponseCallback<Integer>() {
            @Override
            public boolean onReflectResponse(Integer result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("commend result : " + result);
                if (errCode == 0) {
                    SquareCommend squareCommend = new SquareCommend();
                    squareCommend.setExchangeContent(content);
                    squareCommend.setAvatar(UserManager.ins().loginUser.getAvatar());
                    squareCommend.setUid(UserManager.ins().loginUser.getUid());
                    squareCommend.setNickname(UserManager.ins().loginUser.getNickname());
                    squareCommend.setExchangeId(String.valueOf(result));
                    // Reply entries keep the target user's uid and nickname.
                    if (reply) {
                        squareCommend.setByUid(byUid);
                        squareCommend.setByNickname(byNickname);
                    }
                    mDynamicCommendFragment.addCommend(squareCommend);
                    // Clearing the text and restoring the default hint puts the input back into
                    // plain-comment mode.
                    et_commend_content.setText("");
                    et_commend_content.setHint("我来说两句");
                    mDynamicSquare.setPing(mDynamicSquare.getPing() + 1);
                    tv_detail_comment_count.setText("(" + TransferUtils.transferDynamicCount(mDynamicSquare.getPing()) + ")");
                    SoftKeyboardUtil.hideSoftKeyboard(et_commend_content);
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * Ends the screen with a result code and an event carrying mDynamicSquare. Code 1 sends the
     * delete event; any other value sends the update event.
     */
    public void back(int result) {
        Intent intent = new Intent();
        intent.putExtra("result", mDynamicSquare);
        setResult(result);

        // 1.删除
        if (result == 1)
            EventManager.ins().sendEvent(EventTag.DETAIL_DELETE_DATA, 0, 0, mDynamicSquare);
        else
            EventManager.ins().sendEvent(EventTag.DETAIL_UPDATE_DATE, 0, 0, mDynamicSquare);
        finish();
    }

    /**
     * Reloads from the server whenever the screen comes to the front, including right after
     * bindView's own request and on return from the preview.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDetailInfo();   //请求服务器刷新
    }

    /**
     * Always asks the server to follow the post's author (isFollow is true). On success it
     * switches the label to the followed style and toasts.
     */
    public void focus() {
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("isFollow", true);
        params.put("targetId", mDynamicSquare.getUid());  //主播id
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        DialogManager.ins().showLoading(this, "正在关注");
        NetworkHelper.ins().postByJson(TAG, "live/follow", params, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                DialogManager.ins().hideLoading();
                LogUtils.e("focus result : " + result);
                if (errCode == 0) {
                    tv_detail_focus.setTextColor(getResources().getColor(R.color.follow_color));
                    tv_detail_focus.setText("已关注");
                    ToastUtils.showShort("关注成功");
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * Called by the comment fragment to delete one comment by its exchangeId. On success the
     * post's comment count drops by one and the fragment removes the entry.
     */
    @Override
    public void onCommendDelete(SquareCommend squareCommend) {
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("exchangeId", squareCommend.getExchangeId());
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        DialogManager.ins().showLoading(this, "评论删除中");
        NetworkHelper.ins().postByJson(TAG, "square/pingDel", params, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("onCommendDelete result : " + result);
                DialogManager.ins().hideLoading();
                if (errCode == 0) {
                    mDynamicSquare.setPing(mDynamicSquare.getPing() - 1);
                    mDynamicCommendFragment.deleteCommend(squareCommend);
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * Called by the comment fragment when the user chooses to reply. It stores the target's uid
     * and nickname and sets the hint to 回复 plus the nickname, so commend treats the next send as a
     * reply. It then opens the keyboard.
     */
    @Override
    public void onCommendAdd(SquareCommend squareCommend) {
        byUid = squareCommend.getUid();
        byNickname = squareCommend.getNickname();
        String start = "回复" + byNickname + ": ";
        et_commend_content.setHint(start);
        SoftKeyboardUtil.showSoftKeyboard(et_commend_content);
        SoftKeyboardUtil.toogleSoftKeyboard();
    }

    /**
     * Back goes through back(0), so it reports an update rather than a delete.
     */
    @Override
    public void onBackPressed() {
        back(0);
    }


    /**
     * Handles the preview screen launched with request code 1011. Result 1012 with a non-zero
     * goldCoin extra means a reward was made there. The post and every media item are then
     * unmasked, and the reward is recorded the same way admire does, using the amount from the
     * extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1011 && resultCode == 1012) {
            // 打赏成功
            int goldCoin = data.getIntExtra("goldCoin", 0);
            // A zero or missing amount leaves everything unchanged.
            if (goldCoin != 0){
                mDynamicSquare.setMask(false);
                for (DynamicSquare.SquareMedia media : mData) {
                    media.setMask(false);  // 打赏成功后蒙版消失
                }
                mDynamicDetailAdapter.notifyDataSetChanged();
                SquareAdmire admire = new SquareAdmire();
                admire.setAvatar(UserManager.ins().loginUser.getAvatar());
                admire.setUid(UserManager.ins().loginUser.getUid());
                admire.setNickname(UserManager.ins().loginUser.getNickname());
                admire.setGoldCoin(String.valueOf(goldCoin));
                mDynamicAdmireFragment.addAdmire(admire);
                mDynamicSquare.setShang(mDynamicSquare.getShang() + 1);
                tv_detail_admire_count.setText("("+ TransferUtils.transferDynamicCount(mDynamicSquare.getShang())+")");
            }
        }
    }


    /**
     * Opens the share sheet as a full-width dialog at the bottom of the screen. The content view
     * and size are applied to the window after show. The platform buttons share
     * mShareBtnClickListen, and cancel only dismisses.
     */
    private void showShareDialog() {
        View view = getLayoutInflater().inflate(R.layout.share_dialog ,null);
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.ConfirmDialogStyle).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams mParams = window.getAttributes();
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.white);
            window.setAttributes(mParams);
        }
        Button btn_wx = (Button) view.findViewById(R.id.btn_share_wx);
        Button btn_circle = (Button) view.findViewById(R.id.btn_share_circle);
        Button btn_qq = (Button) view.findViewById(R.id.btn_share_qq);
        Button btn_qzone = (Button) view.findViewById(R.id.btn_share_qzone);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_share_cancle);
        btn_wx.setOnClickListener(mShareBtnClickListen);
        btn_circle.setOnClickListener(mShareBtnClickListen);
        btn_qq.setOnClickListener(mShareBtnClickListen);
        btn_qzone.setOnClickListener(mShareBtnClickListen);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

}

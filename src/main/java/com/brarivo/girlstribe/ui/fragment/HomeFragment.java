/*
 * Builds the home screen: a tab bar over a ViewPager with four child pages, shortcuts to the rank
 * and search screens, and a share button. bindView builds the pages and opens the second tab. It
 * also installs a page listener that sends a logged-out user from the first tab back to the last
 * page they were allowed on. Finally it prepares the share parameters once through initSharePara.
 * A share runs from the share button to showShareDialog, then to mShareBtnClickListen, which picks
 * mShare_meidia, wraps mShareUrl and mImage in a UMWeb and hands it to a ShareAction.
 * umShareListener reports the result.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseFragment;
import com.dorbedor.baselibrary.widget.smarttab.SmartTabLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.ui.activity.RankFyListActivity;
import com.brarivo.girlstribe.ui.activity.SearchActivity;
import com.brarivo.girlstribe.ui.adapter.TabAdapter;
import com.brarivo.girlstribe.utils.ClickUtil;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton shareIv;
    private TabAdapter adapter;
    /**
     * Last page the listener accepted. It starts at 1 to match setCurrentItem(1), and it is used
     * to undo a move to page 0.
     */
    private int currentPage = 1;
    private LinearLayout ll_title_layout;

    // 分享相关
    private SHARE_MEDIA mShare_meidia = SHARE_MEDIA.WEIXIN;
    /**
     * Stays empty, and mImage stays null, unless a user is logged in when initSharePara runs.
     */
    private String mShareUrl = "";
    private UMImage mImage = null;

    /**
     * Set in bindView and used only to check whether a share client is installed.
     */
    private UMShareAPI mShareAPI = null;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_list;
    }

    @Override
    public void bindView(Bundle mBundle) {

        mRootView.findViewById(R.id.iv_rank).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_search).setOnClickListener(this);
        tabLayout = (SmartTabLayout) mRootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) mRootView.findViewById(R.id.viewpager_);
        // Using the child fragment manager ties the tab pages to this fragment's lifecycle.
        adapter = new TabAdapter(getChildFragmentManager());

        // The order of the addFragment calls sets the tab positions: follow is 0, hot is 1,
        // recommend is 2 and nearby is 3. Both the position-0 check below and setCurrentItem(1)
        // rely on this order.
        adapter.addFragment(LiveListFragment.newInstance(getString(R.string.follow_list)), getString(R.string.follow_list));
        adapter.addFragment(new HotFragment(),getString(R.string.hot_list));
        adapter.addFragment(LiveListFragment.newInstance(getString(R.string.recommend_list)),getString(R.string.recommend_list));
        adapter.addFragment(LiveListFragment.newInstance(getString(R.string.nearby_list)),getString(R.string.nearby_list));
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        viewPager.setCurrentItem(1);
        tabLayout.setOnPageChangeListener( new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // For example, a logged-out user moving from tab 2 to tab 1 sets currentPage to 1.
                // A later move to tab 0 jumps straight back to 1. For a logged-in user, every
                // position is recorded.
                if(position==0 && !UserManager.ins().isLogin()){
                    viewPager.setCurrentItem(currentPage);
                }else{
                    currentPage = position;
                }
            }
        });

        shareIv = (ImageButton) mRootView.findViewById(R.id.btn_share);

        shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs login; otherwise the login screen opens instead.
                if (!UserManager.ins().isLogin()) {
                    PhoneLoginActivity.start(getActivity());
                    return;
                }
                showShareDialog();
            }
        });


        mShareAPI = UMShareAPI.get(getActivity());

        // The share parameters are computed only here. A login that happens after bindView does
        // not refresh mShareUrl or mImage.
        initSharePara();
    }


    @Override
    public void onClick(View v) {
        // Taps that ClickUtil judges too quick after the previous one are ignored.
        if (ClickUtil.isFastDoubleClick()) return;
        switch (v.getId()) {

            case R.id.iv_rank:
                RankFyListActivity.start(getContext());
                break;

            case R.id.iv_search:
                // The search screen needs a login. Without one, the login screen opens instead.
                if (UserManager.ins().isLogin()) {
                    SearchActivity.start(getActivity());
                } else {
                    PhoneLoginActivity.start(getActivity());
                }
                break;

        }
    }

    //显示分享dialog
    public void showShareDialog() {
        LogUtils.e("mShareBtnClickListen AAA");

        // 创建view
        View view = getLayoutInflater().inflate(R.layout.live_share_money_dialog, null);

        final AlertDialog mDialog = new AlertDialog.Builder(
                getActivity(), R.style.txcloud_normalDialog).create();
        // The custom view is set on the window after show(), once the dialog has built its own
        // layout, so the custom view replaces that layout.
        mDialog.show();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        // 配置窗体
        Window window = mDialog.getWindow();
        if (null != window) {
            window.setContentView(view);

            WindowManager.LayoutParams mParams = window.getAttributes();
            // The dialog spans the full width, its height wraps the content, and it sits centred.
            mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(mParams);
        }

        final RelativeLayout layout = view.findViewById(R.id.anim_layout);
        TextView share_txt = (TextView) view.findViewById(R.id.share_money);
        // The percentage from UserManager gets a "%" suffix, so 30 is shown as "30%".
        share_txt.setText(UserManager.ins().getPercent()+"%");
        Button btn_wx = view.findViewById(R.id.btn_share_wx);
        Button btn_circle = view.findViewById(R.id.btn_share_circle);
        Button btn_qq = view.findViewById(R.id.btn_share_qq);
        Button btn_qzone = view.findViewById(R.id.btn_share_qzone);
        // other layout
        RelativeLayout otherLayout = view.findViewById(R.id.other_layout);

        // 点击屏幕取消Dialog
        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });


        // 分享按钮响应
        LogUtils.e("mShareBtnClickListen BBB");
        // All four buttons share one listener, which tells them apart by view id.
        btn_wx.setOnClickListener(mShareBtnClickListen);
        btn_circle.setOnClickListener(mShareBtnClickListen);
        btn_qq.setOnClickListener(mShareBtnClickListen);
        btn_qzone.setOnClickListener(mShareBtnClickListen);

    }

    // 分享按钮点击响应
    private View.OnClickListener mShareBtnClickListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When a client check fails, a toast is shown and the method returns before any share
            // starts. An unmatched id leaves mShare_meidia at its previous value, which starts as
            // WEIXIN.
            switch (view.getId()) {
                case R.id.btn_share_wx: {
                    // 判断是否安装客户端
                    if (!mShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.showShort(Rt.getString(R.string.uninstallWx));
                        return;
                    }

                    mShare_meidia = SHARE_MEDIA.WEIXIN;
                    break;
                }

                case R.id.btn_share_circle: {
                    // 判断是否安装客户端
                    if (!mShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE)) {
                        ToastUtils.showShort(Rt.getString(R.string.uninstallWx));
                        return;
                    }

                    mShare_meidia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                }
                case R.id.btn_share_qq: {
                    // 判断是否安装客户端
                    if (!mShareAPI.isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                        ToastUtils.showShort(Rt.getString(R.string.uninstallQq));
                        return;
                    }

                    mShare_meidia = SHARE_MEDIA.QQ;
                    break;
                }
                case R.id.btn_share_qzone: {
                    // 判断是否安装客户端
                    if (!mShareAPI.isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                        ToastUtils.showShort(Rt.getString(R.string.uninstallQq));
                        return;
                    }

                    mShare_meidia = SHARE_MEDIA.QZONE;
                    break;
                }
                default: {
                    break;
                }
            }

            LogUtils.e("mShareBtnClickListen DDD");
            // 分享链接
            ShareAction shareAction = new ShareAction(getActivity());
            // The link is mShareUrl, which is still empty if no user was logged in at bind time.
            UMWeb web = new UMWeb(mShareUrl);
            web.setThumb(mImage);
            web.setTitle(UserManager.ins().getTitle());
            // The description puts the logged-in user's nickname in front of a fixed invitation
            // line.
            String content = UserManager.ins().getLoginUser().getNickname()+"邀您一起来玩，做不一样的直播我们是认真的\n";
            web.setDescription(content);
            shareAction.withMedia(web);

            // 分享结果回调
            shareAction.setCallback(umShareListener);
            shareAction.setPlatform(mShare_meidia).share();
        }
    };

    // 分享回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    // 初始分享参数
    private void initSharePara() {
        if (UserManager.ins().getLoginUser() != null) {
            // The link is the share base URL followed by "?puid=" and the user's uid. For example,
            // base B and uid 42 give B?puid=42.
            mShareUrl = UserManager.ins().getShareUrl() + "?puid=" + UserManager.ins().getLoginUser().getUid();
            LogUtils.e("mshareurl " + mShareUrl);
            // A non-empty avatar URL becomes the thumbnail. A null or empty one falls back to the
            // default avatar mipmap.
            if(UserManager.ins().getLoginUser().getAvatar()!=null && !UserManager.ins().getLoginUser().getAvatar().isEmpty()){
                mImage = new UMImage(getActivity(), UserManager.ins().getLoginUser().getAvatar());
            }else{
                mImage = new UMImage(getActivity(), R.mipmap.ic_avatar_default);
            }
        }


    }

}

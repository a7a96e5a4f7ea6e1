/*
 * Builds the user's profile tab. The header shows avatar, nickname, id, and follow and fan counts,
 * and a three-column grid lists menu entries read from the bundled "portal_item" JSON. bindView
 * wires the views and the adapter, then calls refresh to draw from the cached login user. onResume
 * asks UserManager to reload the user and calls refresh when that completes. refresh also prunes
 * entries from the list the adapter shares. OnItemClick routes each tapped entry by its id.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseFragment;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.server.response.PortalItemResponse;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.AristocraticPrivilegeActivity;
import com.brarivo.girlstribe.ui.activity.AuthActivity;
import com.brarivo.girlstribe.ui.activity.H5Activity;
import com.brarivo.girlstribe.ui.activity.LevelActivity;
import com.brarivo.girlstribe.ui.activity.LiveNewRecordActivity;
import com.brarivo.girlstribe.ui.activity.MyFansActivity;
import com.brarivo.girlstribe.ui.activity.MyFollowActivity;
import com.brarivo.girlstribe.ui.activity.MyProfitActivity;
import com.brarivo.girlstribe.ui.activity.MyPropActivity;
import com.brarivo.girlstribe.ui.activity.RechargeNewActivity;
import com.brarivo.girlstribe.ui.activity.SettingActivity;
import com.brarivo.girlstribe.ui.activity.StoreActivity;
import com.brarivo.girlstribe.ui.activity.TaskActivity;
import com.brarivo.girlstribe.ui.activity.UserInfoDetailActivity;
import com.brarivo.girlstribe.ui.adapter.PortalAdapter;
import com.brarivo.girlstribe.utils.FileUtils;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.widget.RecyclerSpace;

import java.util.List;

public class PortalFragment extends BaseFragment implements View.OnClickListener, PortalAdapter.OnItemClickListener {
    private WrapRecyclerView rv_portal;
    private PortalAdapter mPortalAdapter;
    private TextView tv_portal_nickname, tv_portal_id;
    private TextView tv_portal_num_focus, tv_portal_num_fans;
    private ImageView siv_portal_icon;
    /**
     * The adapter shares this list, and refresh removes entries from it in place. A removed entry
     * stays gone until bindView reads the JSON again.
     */
    private List<PortalItemResponse.PortalItemBean> portalItemBeans;

    private SpringView springview;
    private LinearLayout follow_layout,fs_layout;

    @Override
    public void bindView(Bundle savedInstanceState) {
        rv_portal = mRootView.findViewById(R.id.rv_portal);
        rv_portal.setOverScrollMode(View.OVER_SCROLL_NEVER);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rv_portal.setLayoutManager(layoutManager);

        // springview is still null only before its first assignment, on this instance's first
        // bindView. This adds the spacing decoration once even if bindView runs again.
        if (springview == null) {
            LogUtils.e("addItemDecoration");
            rv_portal.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d1)));
        }
        springview = mRootView.findViewById(R.id.spring_view);

        springview.setGive(SpringView.Give.NONE);
        springview.setHeader(new AcFunHeader(getContext(), 0));
        springview.setFooter(new AcFunHeader(getContext(), 0));



        siv_portal_icon = mRootView.findViewById(R.id.siv_portal_icon);
        tv_portal_nickname = mRootView.findViewById(R.id.tv_portal_nickname);
        tv_portal_id = mRootView.findViewById(R.id.tv_portal_id);
        tv_portal_num_focus = mRootView.findViewById(R.id.tv_portal_num_focus);
        tv_portal_num_fans = mRootView.findViewById(R.id.tv_portal_num_fans);

        mRootView.findViewById(R.id.tv_portal_edit).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_portal_avatar).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_copy_id).setOnClickListener(this);

        follow_layout = mRootView.findViewById(R.id.follow_layout);
        fs_layout = mRootView.findViewById(R.id.fs_layout);
        follow_layout.setOnClickListener(this);
        fs_layout.setOnClickListener(this);

        // The grid entries come from a local JSON file read through FileUtils, not from the
        // server, so their ids are fixed by that file.
        String json = FileUtils.getJson("portal_item", getContext());
        PortalItemResponse portalItemResponse = new Gson().fromJson(json,PortalItemResponse.class);
        portalItemBeans = portalItemResponse.getList();
        mPortalAdapter = new PortalAdapter(getActivity(), portalItemBeans);
        mPortalAdapter.setOnItemClickListener(this);
        rv_portal.setAdapter(mPortalAdapter);


        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_layout:
                MyFollowActivity.start(getContext());
                break;
            case R.id.fs_layout:
                MyFansActivity.start(getContext());
                break;

            case R.id.tv_portal_edit:
                ActivityUtils.startActivity(UserInfoDetailActivity.class);
                break;

            case R.id.rl_portal_avatar:
                // Taps are ignored when there is no login user, because the uid below would be
                // read from null.
                if (UserManager.ins().getLoginUser() == null) return;
                AnchorDetailActivity.start(getContext(), UserManager.ins().getLoginUser().getUid());
                break;
            case R.id.tv_copy_id:
                if (UserManager.ins().getLoginUser() == null) return;
                // Copies the bare uid, without the "ID:" prefix shown in tv_portal_id, to the
                // clipboard.
                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(UserManager.ins().getLoginUser().getUid());

                Toast.makeText(getContext(), "复制成功", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_portal;
    }

    private void refresh() {
        // When nobody is logged in, the method returns early and the header and grid keep whatever
        // they showed before.
        if (!UserManager.ins().isLogin()) return;
        LogUtils.e("headimg:" + UserManager.ins().getLoginUser().getAvatar());
        GlideUtils.loadCircleImage(getActivity(),UserManager.ins().getLoginUser().getAvatar(),R.mipmap.ic_avatar_default,siv_portal_icon);

        tv_portal_nickname.setText(UserManager.ins().getPortalNameSpan(UserManager.ins().getLoginUser()));
        tv_portal_id.setText("ID:" + UserManager.ins().getLoginUser().getUid());

        tv_portal_num_focus.setText(String.valueOf(UserManager.ins().getLoginUser().getFollows()));
        tv_portal_num_fans.setText(String.valueOf(UserManager.ins().getLoginUser().getFans()));
        // Entry 11 is always removed. The break is needed, because removing inside a for-each and
        // then continuing would throw ConcurrentModificationException.
        for (PortalItemResponse.PortalItemBean itemBean : portalItemBeans) {
            if (11 == itemBean.getId()) {
                portalItemBeans.remove(itemBean);
                break;
            }
        }
        // Entry 8, which opens LiveNewRecordActivity, is kept only when auth is 2. Once removed,
        // it does not come back if auth later becomes 2, until bindView reloads the list.
        if(UserManager.ins().getLoginUser().getAuth() != 2){
            for (PortalItemResponse.PortalItemBean itemBean : portalItemBeans) {
                if (8 == itemBean.getId()) {
                    portalItemBeans.remove(itemBean);
                    break;
                }
            }
        }
        // The adapter is notified after the removals because it holds the same list.
        mPortalAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnItemClick(int position, PortalItemResponse.PortalItemBean data, View view) {
        // Ids with no case here, such as 11, do nothing when tapped.
        switch (data.getId()) {
            case 1:
                MyProfitActivity.start(getContext());
                break;
            case 2:
                RechargeNewActivity.start(getContext());
                break;
            case 3:
                LevelActivity.start(getContext());
                break;
            case 4:
                LogUtils.e("道具商城");
                StoreActivity.start(getContext());
                break;
            case 5:
                AuthActivity.start(getContext());
                break;
            case 6:
                LogUtils.e("我的道具");
                MyPropActivity.start(getContext());
                break;
            case 7:
                // The page address is the platformAgreement base plus "/shareget/index.html?puid="
                // and the user's uid. For uid 123 that gives base +
                // "/shareget/index.html?puid=123".
                H5Activity.start(getContext(),"",UserManager.ins().getplatformAgreement()+ "/shareget/index.html?puid=" + UserManager.ins().getLoginUser().getUid(),false);
                break;
            case 8:
                LiveNewRecordActivity.start(getContext());
                break;
            case 9:
                SettingActivity.start(getContext());
                break;
            case 10:
                ActivityUtils.startActivity(TaskActivity.class);
                break;
            case 12:
                ActivityUtils.startActivity(AristocraticPrivilegeActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is redrawn only from onComplete, after UserManager has reloaded the user.
        // Until then it shows the values from the last refresh.
        UserManager.ins().refreshUserInfo(getActivity(), new UserManager.LoadCallBack() {
            @Override
            public void onComplete() {
                refresh();
            }
        });
    }
}

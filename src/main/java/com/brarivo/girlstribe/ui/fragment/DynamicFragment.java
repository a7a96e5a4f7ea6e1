/*
 * Shows a feed of square posts in a pull-to-refresh, load-more list, and shares single posts
 * through the Umeng share library. bindView wires the views, builds the adapter over the shared
 * dynamicList, requests the first page and registers six event listeners that onDestroy removes
 * again. Server replies arrive in callbacks: a full refresh replaces the list, a pull-down
 * prepends newer items before the first id, and load-more appends items after the last id. Each
 * then notifies the adapter and updates the unread icon. Events from other screens remove, replace
 * or unmask single entries in place, matching them by square id.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseFragment;
import com.dorbedor.baselibrary.event.EventListener;
import com.dorbedor.baselibrary.event.EventManager;
import com.dorbedor.baselibrary.widget.EmptyLayout;
import com.dorbedor.baselibrary.widget.loadmore.LoadMoreContainer;
import com.dorbedor.baselibrary.widget.loadmore.LoadMoreHandler;
import com.dorbedor.baselibrary.widget.loadmore.LoadMoreRecycleViewContainer;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.dorbedor.baselibrary.widget.refresh.PtrClassicFrameLayout;
import com.dorbedor.baselibrary.widget.refresh.PtrDefaultHandler;
import com.dorbedor.baselibrary.widget.refresh.PtrFrameLayout;
import com.dorbedor.baselibrary.widget.refresh.PtrHandler;
import com.dorbedor.baselibrary.widget.refresh.header.FrameHeader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.DynamicSquare;
import com.brarivo.girlstribe.server.api.API_Square;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.DynamicSquareResult;
import com.brarivo.girlstribe.ui.activity.DynamicActiveActivity;
import com.brarivo.girlstribe.ui.activity.DynamicDetailActivity;
import com.brarivo.girlstribe.ui.activity.DynamicPublishActivity;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.ui.adapter.DynamicSquareAdapter;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment implements PtrHandler, LoadMoreHandler, RippleView.OnRippleCompleteListener, RecyclerView.OnChildAttachStateChangeListener, DynamicSquareAdapter.OnItemClickListener {

    private PtrClassicFrameLayout  refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_home;
    private RippleView rv_notice;
    private RippleView rv_send;
    private ImageView msg_icon;
    /**
     * Last parsed server reply, overwritten by whichever of the three list callbacks ran most
     * recently.
     */
    private DynamicSquareResult dynamicResult;
    /**
     * Created once in bindView and handed to the adapter, so every callback and listener mutates
     * this same list and then calls notifyDataSetChanged to redraw it.
     */
    private List<DynamicSquare> dynamicList;
    private DynamicSquareAdapter dynamicAdapter;
    /**
     * Post chosen for sharing; set by shareDialogListener and read later when a share button is
     * tapped.
     */
    private DynamicSquare dynamicSquare;

    /**
     * Platform for the next share; starts as WEIXIN and each share button overwrites it before
     * sharing.
     */
    private SHARE_MEDIA mShare_meidia = SHARE_MEDIA.WEIXIN;
    private String mShareUrl = "";
    private UMImage mImage = null;
    private UMShareAPI mShareAPI = null;
    private EmptyLayout emptyLayout;

    /**
     * Reply handler for refresh(), which asks for the head of the feed from id "0". On success it
     * replaces the whole list.
     */
    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
            LogUtils.e("refreshCallback result : " + result);
            // The refresh header is closed first, so it also stops spinning on error and on cached
            // replies.
            refresh_layout.refreshComplete();
            if (errCode == 0 && !StringUtils.isEmpty(result)) {
                dynamicResult = new Gson().fromJson(result, DynamicSquareResult.class);

                if (dynamicResult.getData().getSquareList() != null && dynamicResult.getData().getSquareList().size() > 0) {
                    // Clear before adding: a full refresh discards all earlier pages rather than
                    // merging with them.
                    dynamicList.clear();
                    dynamicList.addAll(0,dynamicResult.getData().getSquareList());
                    dynamicAdapter.notifyDataSetChanged();
                    emptyLayout.showContent();
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                    if(dynamicList==null || dynamicList.size() ==0 ){
                        emptyLayout.showEmpty();
                    }
                }
                // The unread flag is applied on every successful reply, including one with no
                // items: notice when unread, un_notice otherwise.
                if (dynamicResult.getData().isUnread()) {
                    msg_icon.setBackground(getActivity().getResources().getDrawable(R.mipmap.notice));
                } else {
                    msg_icon.setBackground(getActivity().getResources().getDrawable(R.mipmap.un_notice));
                }

            } else {
                // Errors from a cached reply are ignored, so only a live failure changes the empty
                // view or shows a toast.
                if(!fromCache){
                    emptyLayout.showEmptyOrError(errCode);
                    ToastUtils.showShort(errMsg);
                }
            }
            return false;
        }
    };
    /**
     * Reply handler for onLoadMore. New items are appended to the tail and existing items are left
     * untouched.
     */
    StringResponseCallback moreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String result, int errcode, String errmsg, int id, boolean fromcache) {
            LogUtils.e("moreCallback result : " + result);
            if (errcode == 0 && !StringUtils.isEmpty(result)) {
                dynamicResult = new Gson().fromJson(result, DynamicSquareResult.class);
                // Unlike the refresh handler, the unread icon is only updated here when the page
                // actually brought items.
                if (dynamicResult.getData().getSquareList() != null && dynamicResult.getData().getSquareList().size() > 0) {
                    dynamicList.addAll(dynamicResult.getData().getSquareList());
                    dynamicAdapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                    if (dynamicResult.getData().isUnread()) {
                        msg_icon.setBackground(getResources().getDrawable(R.mipmap.notice));
                    } else {
                        msg_icon.setBackground(getResources().getDrawable(R.mipmap.un_notice));
                    }
                } else {
                    load_more.loadMoreFinish(false, false);
                }
            } else {
                // A live failure reports true as the second loadMoreFinish argument, the same
                // value as a successful page, and shows the error view only if the list is still
                // empty.
                if(!fromcache){
                    load_more.loadMoreFinish(false, true);
                    if(dynamicList==null || dynamicList.size() ==0 ){
                        emptyLayout.showEmptyOrError(errcode);
                    }
                    ToastUtils.showShort(errmsg);
                }
            }
            return false;
        }
    };
    /**
     * Opens the share sheet for the post sent with SHARE_DIALOG_VIEW. initSharePara must run
     * before showShareDialog, because the share buttons read the URL and image it builds.
     */
    EventListener shareDialogListener = (what, arg1, arg2, dataobj) -> {
        switch (what) {
            case EventTag.SHARE_DIALOG_VIEW:
                dynamicSquare = (DynamicSquare) dataobj;
                initSharePara();
                showShareDialog();
                break;
            default:
                break;
        }
    };
    /**
     * Drops the event's post with List.remove(Object), which goes by the DynamicSquare equality.
     * If nothing matches, the list stays the same but the adapter is still notified.
     */
    EventListener updateDynamicListListener = (what, arg1, arg2, dataobj) -> {
        switch (what) {
            case EventTag.DYNAMIC_LIST_VIEW:
                DynamicSquare dynamicSquare = (DynamicSquare) dataobj;
                dynamicList.remove(dynamicSquare);
                dynamicAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    };

    /**
     * A DYNAMIC_FOLLOW_VIEW event triggers a full refresh, which replaces the list.
     */
    EventListener updateFollowListLitener = (what, arg1, arg2, dataobj) -> {
        switch (what) {
            case EventTag.DYNAMIC_FOLLOW_VIEW:
                refresh();
                break;
            default:
                break;
        }
    };
    /**
     * Removes the first list entry whose square id equals that of the event's post, then stops. If
     * no id matches, nothing changes and the adapter is not notified.
     */
    EventListener dynamicDeleteListener = (what, arg1, arg2, dataobj) -> {
        switch (what) {
            case EventTag.DETAIL_DELETE_DATA :
                LogUtils.e("is here");
                 DynamicSquare dynamicSquare = (DynamicSquare) dataobj;
                 for(int i=0;i<dynamicList.size();i++){
                     if(dynamicSquare.getSquareId().equals(dynamicList.get(i).getSquareId())){
                         dynamicList.remove(dynamicList.get(i));
                         dynamicAdapter.notifyDataSetChanged();
                         break;
                     }
                 }
                break;
            default:
                break;
        }
    };
    /**
     * Swaps in the event's post at the index of the first entry with the same square id, so the
     * item keeps its position. A null payload or an unknown id changes nothing.
     */
    EventListener dynamicUpdateListener = (what, arg1, arg2, dataobj) -> {
        switch (what) {
            case EventTag.DETAIL_UPDATE_DATE:
                DynamicSquare dynamicSquare = (DynamicSquare) dataobj;
                if(dynamicSquare!=null){
                    for (int i=0; i<dynamicList.size();i++){
                        if(dynamicSquare.getSquareId().equals(dynamicList.get(i).getSquareId())){
                            dynamicList.remove(dynamicList.get(i));
                            // Inserting at i right after removing at i puts the new object in the
                            // old slot. For example, a match at index 3 of [a,b,c,d,e] gives
                            // [a,b,c,d',e].
                            dynamicList.add(i,dynamicSquare);
                            dynamicAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    };
    /**
     * The payload here is a plain square id String, not a DynamicSquare. The matching entry has
     * its mask cleared in place.
     */
    EventListener unlockListener = (what, arg1, arg2, dataobj) ->{
        switch (what){
            case EventTag.DETAIL_UNLOCK_DATE :
                String square_id  = (String)dataobj;
                for(int i=0;i<dynamicList.size();i++){
                    if(square_id.equals(dynamicList.get(i).getSquareId())){
                        dynamicList.get(i).setMask(false);
                        dynamicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            default:
                break;

        }
    };



    @Override
    public int getContentLayout() {
        return R.layout.fragment_dynamic_ismain;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        LogUtils.e("bindView");
        refresh_layout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) mRootView.findViewById(R.id.load_more);
        rv_home = (WrapRecyclerView) mRootView.findViewById(R.id.rv_home);
        rv_notice = (RippleView) mRootView.findViewById(R.id.ripple_bind_back);
        rv_send = (RippleView) mRootView.findViewById(R.id.ripple_send);
        msg_icon = (ImageView) mRootView.findViewById(R.id.msg);
        rv_notice.setOnRippleCompleteListener(this);
        rv_send.setOnRippleCompleteListener(this);
        rv_home.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Keeps horizontal swipes from starting a pull-to-refresh.
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        load_more.setLoadMoreHandler(this);
        rv_home.addOnChildAttachStateChangeListener(this);

        FrameHeader frameHeader = new FrameHeader(getActivity());
        refresh_layout.setHeaderView(frameHeader);
        // The header is both drawn and registered as a UI handler, so it follows the pull and
        // refresh states.
        refresh_layout.addPtrUIHandler(frameHeader);

       // The empty layout wraps refresh_layout and starts in its loading state until the first
       // reply arrives. Its retry button shows loading again and repeats the full refresh.
       emptyLayout = new EmptyLayout(getActivity(),refresh_layout);
       emptyLayout.showLoading();
       emptyLayout.setEmptyButtonClickListener(v ->{
           emptyLayout.showLoading();
           refresh();
       });


        // The null check keeps an existing list if bindView runs again on this instance, so the
        // new adapter still shows the loaded posts.
        if (dynamicList == null) {
            dynamicList = new ArrayList<>();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_home.setLayoutManager(layoutManager);

        dynamicAdapter = new DynamicSquareAdapter(getActivity(), dynamicList);
        dynamicAdapter.setOnItemClickListener(this);
        rv_home.setAdapter(dynamicAdapter);
        mShareAPI = UMShareAPI.get(getActivity());

        // The first page is requested before the listeners are registered. Events sent in between
        // are not seen by this fragment.
        refresh();
        EventManager.ins().registListener(EventTag.SHARE_DIALOG_VIEW, shareDialogListener);
        EventManager.ins().registListener(EventTag.DYNAMIC_LIST_VIEW, updateDynamicListListener);
        EventManager.ins().registListener(EventTag.DYNAMIC_FOLLOW_VIEW, updateFollowListLitener);
        EventManager.ins().registListener(EventTag.DETAIL_DELETE_DATA, dynamicDeleteListener);
        EventManager.ins().registListener(EventTag.DETAIL_UPDATE_DATE, dynamicUpdateListener);
        EventManager.ins().registListener(EventTag.DETAIL_UNLOCK_DATE,unlockListener);
    }


    /**
     * Builds the web link from the base value held by UserManager plus a fixed path and the post's
     * uid and square id. With base B, uid 7 and square id 42 it gives
     * B/anchor_dynamics/index.html?puid=7&squareId=42. A null or empty avatar falls back to the
     * bundled default image.
     */
    private void initSharePara() {
        mShareUrl = UserManager.ins().getplatformAgreement() + "/anchor_dynamics/index.html?puid=" +
                dynamicSquare.getUid() +
                "&squareId=" + dynamicSquare.getSquareId();


        if (dynamicSquare.getAvatar() != null && !dynamicSquare.getAvatar().isEmpty()) {
            mImage = new UMImage(getActivity().getApplicationContext(), dynamicSquare.getAvatar());
        } else {
            mImage = new UMImage(getActivity().getApplicationContext(), R.mipmap.ic_avatar_default);
        }

    }

    /**
     * Full refresh: max id "0" with mode "1", handled by refreshCallback, which replaces the whole
     * list.
     */
    public void refresh(){
         API_Square.ins().getDynamicList(TAG, "0", "1", refreshCallback);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }

    @Override
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {

        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);

    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        LogUtils.e("onRefreshBegin AAAA");
        String  maxId  = "0";
        if(dynamicList!=null && dynamicList.size()!=0){
            maxId = dynamicList.get(0).getSquareId();
        }
        // The inline callback mirrors refreshCallback except that it prepends with addAll(0, …)
        // instead of clearing. With ids [105,104,…] and a reply of [107,106], the list becomes
        // [107,106,105,104,…].
        API_Square.ins().getDynamicList(TAG, maxId, "1", new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("refreshCallback result : " + result);
                refresh_layout.refreshComplete();
                if (errCode == 0 && !StringUtils.isEmpty(result)) {
                    dynamicResult = new Gson().fromJson(result, DynamicSquareResult.class);
                    if (dynamicResult.getData().getSquareList() != null && dynamicResult.getData().getSquareList().size() > 0) {
                        dynamicList.addAll(0,dynamicResult.getData().getSquareList());
                        dynamicAdapter.notifyDataSetChanged();
                        emptyLayout.showContent();
                        load_more.loadMoreFinish(false, true);
                    } else {
                        load_more.loadMoreFinish(false, false);
                        if(dynamicList==null || dynamicList.size() ==0 ){
                            emptyLayout.showEmpty();
                        }
                    }
                    if (dynamicResult.getData().isUnread()) {
                        msg_icon.setBackground(getResources().getDrawable(R.mipmap.notice));
                    } else {
                        msg_icon.setBackground(getResources().getDrawable(R.mipmap.un_notice));
                    }

                } else {
                    if(!fromCache){
                        emptyLayout.showEmptyOrError(errCode);
                        ToastUtils.showShort(errMsg);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        LogUtils.e("onRefreshBegin AAAA");
        String  maxId  = "0";
        if(dynamicList!=null && dynamicList.size()!=0){
            maxId = dynamicList.get(dynamicList.size()-1).getSquareId();
        }
        API_Square.ins().getDynamicList(TAG, maxId, "2", moreCallback);
    }

    @Override
    public void onItemClick(DynamicSquare dynamicSquare) {
        DynamicDetailActivity.start(getContext(), dynamicSquare.getSquareId(), dynamicSquare.getUid());
    }

    private void showShareDialog() {
        // The root is inflated without a parent because the dialog window becomes its host through
        // setContentView.
        View view = getLayoutInflater().inflate(R.layout.share_dialog, null);
        AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.ConfirmDialogStyle).create();
        // show() comes before getWindow, so the window exists when its content, full width, bottom
        // gravity and white background are set.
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
        Button btn_cancel = (Button) view.findViewById(R.id.btn_share_cancle);
        btn_wx.setOnClickListener(mShareBtnClickListen);
        btn_circle.setOnClickListener(mShareBtnClickListen);
        btn_qq.setOnClickListener(mShareBtnClickListen);
        btn_qzone.setOnClickListener(mShareBtnClickListen);
        // The four share buttons share one listener that picks the platform by view id. Cancel
        // only dismisses the dialog.
        btn_cancel.setOnClickListener(view1 -> mDialog.dismiss());

    }

    /**
     * Each case checks that the target app is installed and returns early with a toast if it is
     * not. Otherwise it sets mShare_meidia and falls through to a shared block that builds the web
     * share.
     */
    private View.OnClickListener mShareBtnClickListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.btn_share_wx:
                    if (!mShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.showShort(Rt.getString(R.string.uninstallWx));
                        return;
                    }
                    mShare_meidia = SHARE_MEDIA.WEIXIN;
                    break;
                case R.id.btn_share_circle:
                    if (!mShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE)) {
                        ToastUtils.showShort(Rt.getString(R.string.uninstallWx));
                        return;
                    }
                    mShare_meidia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case R.id.btn_share_qq:
                    if (!mShareAPI.isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                        ToastUtils.showShort(Rt.getString(R.string.uninstallQq));
                        return;
                    }
                    mShare_meidia = SHARE_MEDIA.QQ;
                    break;
                case R.id.btn_share_qzone:
                    // The QZONE button checks whether QQ is installed, then shares to QZONE.
                    if (!mShareAPI.isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                        ToastUtils.showShort(Rt.getString(R.string.uninstallQq));
                        return;
                    }
                    mShare_meidia = SHARE_MEDIA.QZONE;
                    break;
            }

            // The web share uses mShareUrl and mImage from initSharePara. Its title is the
            // nickname followed by a fixed suffix, and its description is the post text.
            ShareAction shareAction = new ShareAction(getActivity());
            UMWeb web = new UMWeb(mShareUrl);
            web.setThumb(mImage);
            web.setTitle(dynamicSquare.getNickname() + "的动态");
            String description = dynamicSquare.getContent();
            web.setDescription(description);
            shareAction.withMedia(web);
            shareAction.setCallback(umShareListener);
            shareAction.setPlatform(mShare_meidia).share();

        }
    };

    /**
     * Share outcome handler: a short toast for success and cancel, a long toast for error. onStart
     * does nothing.
     */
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(EventTag.SHARE_DIALOG_VIEW, shareDialogListener);
        EventManager.ins().removeListener(EventTag.DYNAMIC_LIST_VIEW, updateDynamicListListener);
        EventManager.ins().removeListener(EventTag.DYNAMIC_FOLLOW_VIEW, updateFollowListLitener);
        EventManager.ins().removeListener(EventTag.DETAIL_DELETE_DATA, dynamicDeleteListener);
        EventManager.ins().removeListener(EventTag.DETAIL_UPDATE_DATE, dynamicUpdateListener);
        EventManager.ins().removeListener(EventTag.DETAIL_UNLOCK_DATE,unlockListener);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_bind_back:
                if (UserManager.ins().isLogin()) {
                    ActivityUtils.startActivity(DynamicActiveActivity.class);
                    msg_icon.setBackground(getResources().getDrawable(R.mipmap.un_notice));
                } else {
                    PhoneLoginActivity.start(getActivity());
                }
                break;
            case R.id.ripple_send:
                if (UserManager.ins().isLogin()) {
                    ActivityUtils.startActivity(DynamicPublishActivity.class);
                } else {
                    PhoneLoginActivity.start(getActivity());
                }
                break;
        }
    }
}

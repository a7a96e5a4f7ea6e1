/*
 * Shows a profile card for one user in a live room as a centred dialog fragment, with avatars,
 * badge marks, counts and action buttons. Callers pass the user, the anchor's id and the live id
 * through setData before the dialog is created, and onSaveInstanceState writes the same three
 * values so a recreated fragment can restore them. onCreateDialog binds every view and then calls
 * refresh, which fills the views from the stored User and picks which controls show from how the
 * logged-in user, the card's user and the anchor relate. onClick sends the follow, block and
 * moderation requests, and the callbacks update the stored User and the affected views when the
 * server answers.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.event.EventManager;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.manager.LiveDialogManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.H5Activity;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.TransferUtils;

public class AuthorCardDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Passed as the request tag to every Api call made from this card.
     */
    private final String TAG = getClass().getSimpleName();

    TextView tv_card_name;
    TextView iv_live_in_follow;
    TextView tv_card_id;
    TextView tv_card_sign;
    TextView tv_card_follow_count;
    TextView tv_card_fans;
    TextView tv_gift_receive;
    TextView tv_gift_send;
    TextView tv_card_report;
    TextView tv_card_follow;
    /**
     * Despite its name this is an image view; refresh sets the VIP card background on it.
     */
    ImageView rl_card_container;
    ImageView siv_card_avatar;
    ImageView siv_card_guard_avatar;

    ImageView siv_card_vip_avatar;

    ImageView iv_audience_corner_mark;

    ImageView iv_audience_vip_mark;

    ImageView iv_audience_guard_mark;


    LinearLayout rl_card_container2;
    LinearLayout ll_card_follow;
    LinearLayout ll_card_letter;
    LinearLayout ll_card_black;
    /**
     * Only kick uses this id, as the live room to close.
     */
    private int liveId;
    private boolean isBlackChat = false;
    /**
     * Id of the room's anchor; refresh compares it with the card's uid as a string for the name
     * and as a parsed long for the report button, so both uids must be numeric strings.
     */
    private long anchorId;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every view field is looked up here before refresh() runs, so refresh() must stay the
        // last step before returning. A card recreated after rotation takes its data from the
        // saved state, as setData is not called again.
        if (savedInstanceState != null) {
            setData((User) savedInstanceState.getSerializable("userInfo"), savedInstanceState.getLong("anchorId"), savedInstanceState.getInt("liveId"));
        }
        dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_author_dialog);
        dialog.setCanceledOnTouchOutside(true);
        // Each lookup casts to the type the layout is expected to hold, so a changed view type in
        // the layout fails here with a ClassCastException.
        rl_card_container = (ImageView) dialog.findViewById(R.id.rl_card_container);
        siv_card_avatar = (ImageView) dialog.findViewById(R.id.siv_card_avatar);
        siv_card_avatar.setOnClickListener(this);
        siv_card_vip_avatar = (ImageView) dialog.findViewById(R.id.siv_card_vip_avatar);
        siv_card_vip_avatar.setOnClickListener(this);
        siv_card_guard_avatar = (ImageView) dialog.findViewById(R.id.siv_card_guard_avatar);
        siv_card_guard_avatar.setOnClickListener(this);
        iv_audience_corner_mark = (ImageView) dialog.findViewById(R.id.iv_audience_corner_mark);
        iv_audience_vip_mark = (ImageView) dialog.findViewById(R.id.iv_audience_vip_mark);
        iv_audience_guard_mark = (ImageView) dialog.findViewById(R.id.iv_audience_guard_mark);
        iv_live_in_follow = (TextView) dialog.findViewById(R.id.iv_live_in_follow);
        iv_live_in_follow.setOnClickListener(this);
        tv_card_name = (TextView) dialog.findViewById(R.id.tv_card_name);
        tv_card_id = (TextView) dialog.findViewById(R.id.tv_card_id);
        tv_card_sign = (TextView) dialog.findViewById(R.id.tv_card_sign);
        tv_card_follow_count = (TextView) dialog.findViewById(R.id.tv_focus_num);
        tv_card_fans = (TextView) dialog.findViewById(R.id.fans_num_tv);
        tv_gift_receive = (TextView) dialog.findViewById(R.id.tv_gift_receive);
        tv_gift_send = (TextView) dialog.findViewById(R.id.tv_gift_send);

        rl_card_container2 = (LinearLayout) dialog.findViewById(R.id.rl_card_container2);
        ll_card_follow = (LinearLayout) dialog.findViewById(R.id.ll_card_follow);
        tv_card_follow = (TextView) dialog.findViewById(R.id.tv_card_follow);
        ll_card_letter = (LinearLayout) dialog.findViewById(R.id.ll_card_letter);
        ll_card_black = (LinearLayout) dialog.findViewById(R.id.ll_card_black);
        tv_card_report = (TextView) dialog.findViewById(R.id.tv_card_report);
        ll_card_follow.setOnClickListener(this);
        ll_card_letter.setOnClickListener(this);
        ll_card_black.setOnClickListener(this);
        tv_card_report.setOnClickListener(this);
        // The close button is not kept in a field because only its click matters.
        dialog.findViewById(R.id.tv_card_close).setOnClickListener(this);

        // Width fills the screen and height wraps the card, and the transparent background leaves
        // only the layout's own drawables visible.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.drawable.bg_transparent);
        window.setAttributes(lp);
        refresh();
        return dialog;
    }

    Dialog dialog;
    /**
     * Must be non-null by the time onCreateDialog runs, because refresh dereferences it without a
     * check.
     */
    private User userInfo;

    /**
     * Keeps the caller's User reference, so the follow and block callbacks later change the
     * caller's object as well.
     */
    public void setData(User userInfo, long anchorId, int liveId) {
        this.userInfo = userInfo;
        this.anchorId = anchorId;
        this.liveId = liveId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("userInfo", userInfo);
        outState.putLong("anchorId", anchorId);
        outState.putInt("liveId", liveId);
    }

    /**
     * Needs a logged-in user and bound views. It can be called again to redraw, because each badge
     * image is cleared before it is set.
     */
    public void refresh() {
        LogUtils.e("getUserInfoData 主播用户" + UserManager.ins().getLoginUser().getUid());
        // On the viewer's own card the follow button and the action row are hidden with INVISIBLE,
        // so they still take up their layout space.
        if (userInfo.getUid().equals(UserManager.ins().getLoginUser().getUid())) {
            iv_live_in_follow.setVisibility(View.INVISIBLE);
        } else {
            setFollowStatus(userInfo.isFollow());
        }

        if (userInfo.getUid().equals(UserManager.ins().getLoginUser().getUid())) {
            rl_card_container2.setVisibility(View.INVISIBLE);
        } else {
            rl_card_container2.setVisibility(View.VISIBLE);
        }
        // Resetting to resource 0 first means a redraw with a lower level clears the old art, and
        // any level outside 1 to 3 leaves both images blank.
        rl_card_container.setImageResource(0);
        iv_audience_corner_mark.setImageResource(0);
        if (userInfo.getVipLevel() != 0){
            if (userInfo.getVipLevel() == 1) {
                rl_card_container.setImageResource(R.drawable.bg_vip_card_1);
                iv_audience_corner_mark.setImageResource(R.mipmap.bg_avatar_platinum);
            }else if (userInfo.getVipLevel()== 2) {
                rl_card_container.setImageResource(R.drawable.bg_vip_card_2);
                iv_audience_corner_mark.setImageResource(R.mipmap.bg_avatar_diamond);
            }else if (userInfo.getVipLevel() == 3){
                rl_card_container.setImageResource(R.drawable.bg_vip_card_3);
                iv_audience_corner_mark.setImageResource(R.mipmap.king_avatar_img);
            }


        }


        iv_audience_vip_mark.setImageResource(0);
        iv_audience_guard_mark.setImageResource(0);

        // The gx level uses the same three images as the VIP corner mark. For example, vipLevel 2
        // with gxLevel 1 gives the bg_vip_card_2 background, the diamond corner mark and the
        // platinum vip mark.
        if (userInfo.getGxLevel() != 0){
            if (userInfo.getGxLevel() == 1) {

                iv_audience_vip_mark.setImageResource(R.mipmap.bg_avatar_platinum);
            }else if (userInfo.getGxLevel()== 2) {

                iv_audience_vip_mark.setImageResource(R.mipmap.bg_avatar_diamond);
            }else if (userInfo.getGxLevel() == 3){

                iv_audience_vip_mark.setImageResource(R.mipmap.king_avatar_img);
            }

        }

        // The guard mark was cleared above, so an shType of 0 or above 3 leaves it empty.
        if (userInfo.getShType() != 0){
            if (userInfo.getShType() == 1) {
                iv_audience_guard_mark.setImageResource(R.mipmap.bg_avatar_earth);
            }else if (userInfo.getShType()== 2) {
                iv_audience_guard_mark.setImageResource(R.mipmap.bg_avatar_godtemple);
            }else if (userInfo.getShType() == 3){
                iv_audience_guard_mark.setImageResource(R.mipmap.bg_avatar_spirit);
            }

        }

        // All three avatars load with the same default placeholder, which is shown when the user
        // has no guard or contribution avatar.
        GlideUtils.loadRingCircleImage(getActivity(), userInfo.getAvatar(), R.mipmap.ic_avatar_default, siv_card_avatar);
        GlideUtils.loadRingCircleImage(getActivity(), userInfo.getShAvatar(), R.mipmap.ic_avatar_default, siv_card_guard_avatar);
        GlideUtils.loadRingCircleImage(getActivity(), userInfo.getGxAvatar(), R.mipmap.ic_avatar_default, siv_card_vip_avatar);
        // The name text is built with the anchor flag set only when the uid string equals the
        // decimal anchor id, so anchorId 1024 matches "1024" but not "01024".
        if (userInfo.getUid().equals(String.valueOf(anchorId))) {
            tv_card_name.setText(UserManager.ins().getCardNameStr(userInfo, true));
        } else {
            tv_card_name.setText(UserManager.ins().getCardNameStr(userInfo, false));
        }
        // The ID line is a grey "ID:<uid>" followed by two spaces, a centred location icon, then a
        // grey space and the city.
        tv_card_id.setText(new SpanUtils()
                .append("ID:" + userInfo.getUid() + "  ").setForegroundColor(Rt.getColor(R.color.color_919191))
                .appendImage(R.mipmap.ic_menu_location, SpanUtils.ALIGN_CENTER)
                .append(" " + userInfo.getCity()).setForegroundColor(Rt.getColor(R.color.color_919191))
                .create());
        tv_card_sign.setText(userInfo.getSignature());
        tv_card_follow_count.setText(TransferUtils.getTransferStr(userInfo.getFollows()));
        tv_card_fans.setText(TransferUtils.getTransferStr(userInfo.getFans()));
        tv_gift_receive.setText(TransferUtils.getTransferStr(userInfo.getReceiveCoin()));
        tv_gift_send.setText(TransferUtils.getTransferStr(userInfo.getSendCoin()));
        // Runs even on the viewer's own card, where the follow button is invisible and its state
        // has no effect.
        iv_live_in_follow.setSelected(userInfo.isFollow());
        ll_card_black.setSelected(userInfo.isReject());
        boolean isReportShow;
        // The report button shows only when exactly one of the viewer and the card's user is the
        // anchor. With anchor 500, viewer 500 looking at 700 sees it, viewer 700 looking at 500
        // sees it, and viewer 700 looking at 800, or 500 looking at 500, does not. A non-numeric
        // uid makes parseLong throw.
        if ((Long.parseLong(UserManager.ins().getLoginUser().getUid()) == anchorId && Long.parseLong(userInfo.getUid())!=anchorId)||Long.parseLong(UserManager.ins().getLoginUser().getUid())!=anchorId&&Long.parseLong(userInfo.getUid())==anchorId) {
            isReportShow = true;
        } else {
            isReportShow = false;
        }
        tv_card_report.setVisibility(!isReportShow  ? View.INVISIBLE : View.VISIBLE);
        // A manage value other than 0 or 1 leaves the label as the layout sets it.
        if (UserManager.ins().loginUser.getManage()==0){
            tv_card_report.setText("举报");
        }else if (UserManager.ins().loginUser.getManage()==1){
            tv_card_report.setText("管理");
        }
    }

    /**
     * The followed state disables the button, so a user who is already followed cannot be
     * unfollowed from this card; the unfollowed state enables it again.
     */
    public void setFollowStatus(boolean isFollow) {
        if (iv_live_in_follow == null) {
            LogUtils.e("1111111");
        }
        if (isFollow) {
            iv_live_in_follow.setBackgroundResource(R.drawable.follow_yes);
            iv_live_in_follow.setSelected(isFollow);
            iv_live_in_follow.setEnabled(false);
            iv_live_in_follow.setText(isFollow ? "已关注" : "+关注");
        } else {
            iv_live_in_follow.setBackgroundResource(R.drawable.follow_no);
            iv_live_in_follow.setSelected(isFollow);
            iv_live_in_follow.setEnabled(true);
            iv_live_in_follow.setText(isFollow ? "已关注" : "+关注");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The card closes first, then the user is posted with CARD_USER_AT for whatever
            // listens to that tag.
            case R.id.ll_card_follow:
                dismiss();
                EventManager.ins().sendEvent(EventTag.CARD_USER_AT, 0, 0, userInfo);
                break;

            case R.id.iv_live_in_follow:
                // The target state is captured before the request. The callback applies it only if
                // the user's state still differs, so a second answer for the same change does not
                // count the fan twice. For example, 10 fans become 11 after a follow succeeds, and
                // the count is written as a raw number without TransferUtils formatting.
                final boolean wantFollow = !userInfo.isFollow();
                Api_Live.ins().follow(TAG, userInfo.getUid(), wantFollow, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("follow result : " + result);
                        if (errCode == 0 && userInfo.isFollow() != wantFollow) {
                            userInfo.setFollow(wantFollow);
                            setFollowStatus(true);
                            ll_card_follow.setSelected(userInfo.isFollow());
                            if (userInfo.isFollow()) {
                                userInfo.setFans(userInfo.getFans()+1);
                            }
                            else {
                                userInfo.setFans(userInfo.getFans()-1);
                            }
                            tv_card_fans.setText("" + userInfo.getFans());

                        }
                        return false;
                    }
                });
                break;

            // Any open letter dialog is cleared before one opens for this user, and the card
            // itself stays open.
            case R.id.ll_card_letter:
                LiveDialogManager.ins().clearLetterDialog();
                LiveDialogManager.ins().showLiveLetterDialog(getFragmentManager(), Long.parseLong(userInfo.getUid()), userInfo.getNickname(), userInfo.getAvatar());
                break;

            case R.id.ll_card_black:
                // The request sends the opposite of the current block flag. The local flag flips
                // only on errCode 0, and any other answer shows the server's message.
                Api_User.ins().reject(TAG, !userInfo.isReject(), userInfo.getUid(), new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("follow result : " + result);
                        if (errCode == 0) {
                            userInfo.setReject(userInfo.isReject() ? false : true);
                            ll_card_black.setSelected(userInfo.isReject());
                            ToastUtils.showShort("操作成功");
                        } else {
                            ToastUtils.showShort(errMsg);
                        }
                        return false;
                    }
                });

                break;

            case R.id.tv_card_report:
                // Quick repeat taps are ignored, so no second report dialog or menu opens.
                if (!ClickUtil.isFastDoubleClick()) {
                    if (UserManager.ins().loginUser.getManage()==0) {
                        report();
                    }else if (UserManager.ins().loginUser.getManage()==1){
                        // A manager gets a four-item menu whose item ids drive the branch below: 1
                        // reports, 2 closes the live, and 3 and 4 call blackUser with types 1 and
                        // 2. The blackUser calls show a toast only when they fail.
                        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                        Menu menu_more = popupMenu.getMenu();
                        menu_more.add(0, 1, 0, "举报");
                        menu_more.add(0, 2, 1, "关播");
                        menu_more.add(0, 3, 2, "封号");
                        menu_more.add(0, 4, 3, "封机");
                        popupMenu.setOnMenuItemClickListener(item -> {
                            if (item.getItemId() == 1) {
                                report();
                            }else if (item.getItemId() == 2){
                                kick();
                            }else if (item.getItemId() == 3){
                                Api_Live.ins().blackUser(TAG, Long.parseLong(userInfo.getUid()), 1, new StringResponseCallback() {
                                    @Override
                                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                                        LogUtils.e("follow result : " + result);
                                        if (errCode != 0) {
                                            ToastUtils.showShort("封号失败 失败原因"+errMsg);
                                        }
                                        return false;
                                    }
                                });
                            }else if (item.getItemId() == 4){
                                Api_Live.ins().blackUser(TAG, Long.parseLong(userInfo.getUid()), 2, new StringResponseCallback() {
                                    @Override
                                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                                        LogUtils.e("follow result : " + result);
                                        if (errCode  != 0) {
                                            ToastUtils.showShort("封机失败 失败原因"+errMsg);
                                        }
                                        return false;
                                    }
                                });
                            }
                            // Returning true marks each menu click as handled.
                            return true;
                        });
                        popupMenu.show();
                    }

                }
                break;

            case R.id.tv_card_close:
                dismiss();
                break;

            case R.id.siv_card_avatar:
                // The detail activity starts before the card is dismissed, while getContext still
                // returns the host.
                AnchorDetailActivity.start(getContext(),userInfo.getUid());
                dismiss();
                break;
            case R.id.siv_card_vip_avatar:
                // The contribution avatar sends ACCOUNT_INTENT_RANK with argument 1 and the guard
                // avatar sends it with argument 2, so a listener tells the two apart by that
                // argument.
                EventManager.ins().sendEvent(EventTag.ACCOUNT_INTENT_RANK, 1, 0, userInfo);
                dismiss();
                break;
            case R.id.siv_card_guard_avatar:
                EventManager.ins().sendEvent(EventTag.ACCOUNT_INTENT_RANK, 2, 0, userInfo);
                dismiss();
                break;
        }
    }

    /**
     * No request is sent from here. A callback value of 1 opens the conduct rules page, and any
     * other value shows a success toast.
     */
    public void report() {
        new ReportDetailDialog().showReportDetail(getContext(), (cause, i) -> {
            if (i == 1) {
                H5Activity.start(getActivity(), "行为规范", "http://jb.ccm.gov.cn", false);
            } else {
                ToastUtils.showShort("举报成功");
            }
        });
    }

    /**
     * Closes the live with the id given to setData and shows a success toast or the server's error
     * message.
     */
    public void kick(){
        Api_Live.ins().kickLive(TAG, liveId, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("kick result : " + result);
                if (errCode == 0) {
                    ToastUtils.showShort("关播成功");
                }
                else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });

    }

}

/*
 * Shows a profile card for one user in a live room and runs the actions a viewer, the anchor or a
 * room manager can take on that user. The host calls setData with the user, the room's anchor id
 * and the live id before the dialog is created. onCreateDialog binds the layout's views and routes
 * their clicks to this fragment, then refresh fills them from userInfo. onClick opens screens,
 * posts events or calls the live and user APIs. Their callbacks update userInfo, isBlackChat and
 * the matching views in place, so the card stays current without another refresh.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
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
import com.brarivo.girlstribe.utils.BitmapLoader;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.TransferUtils;

/**
 * One listener, the fragment itself, serves every clickable view, and onClick tells them apart by
 * view id.
 */
public class UserInfoCardDialog extends DialogFragment implements View.OnClickListener {
   /**
    * Despite its prefix this is an image view; refresh sets the card background on it according to
    * the VIP level.
    */
   ImageView rl_card_container;
   ImageView iv_card_guard_bg, iv_audience_corner_mark, iv_audience_vip_mark, iv_audience_guard_mark;
   ImageView siv_card_vip_avatar, siv_card_guard_avatar;
   RelativeLayout rl_card_vip_avatar, rl_card_guard_avatar;
   ImageView siv_card_avatar;
   TextView tv_card_name, tv_card_sign, tv_card_id, tv_card_fans, tv_card_follow_count, tv_gift_receive, tv_gift_send;
   /**
    * rl_card_container2 is the action row, which refresh hides when the card shows the logged-in
    * user.
    */
   LinearLayout rl_card_container2, ll_card_chat;
   LinearLayout ll_card_letter, ll_card_black;
   TextView tv_card_black, tv_card_report;
   TextView iv_live_in_follow;

    /**
     * Passed as the first argument of every API call made from this card.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * The card's subject; the follow, fan and block callbacks change this same object, so any
     * holder of the reference given to setData sees those changes.
     */
    private User userInfo;
    /**
     * Compared with user ids held as strings through String.valueOf; for example anchorId 1001
     * matches uid "1001".
     */
    private long anchorId;
    /**
     * Sent with the chat-ban and kick requests, so those act on this room.
     */
    private int liveId;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A card recreated after rotation takes its data from the saved state, as setData is not
        // called again.
        if (savedInstanceState != null) {
            // The three values written in onSaveInstanceState are read back under the same keys.
            setData((User) savedInstanceState.getSerializable("userInfo"), savedInstanceState.getLong("anchorId"), savedInstanceState.getInt("liveId"));
        }
        // The dialog can be closed by tapping outside it as well as by the close view.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_user_dialog_new);
        dialog.setCanceledOnTouchOutside(true);
        // Each cast must match the view type in view_user_dialog_new, or it throws
        // ClassCastException here.
        rl_card_container = (ImageView) dialog.findViewById(R.id.rl_card_container);
        iv_card_guard_bg = (ImageView) dialog.findViewById(R.id.iv_card_guard_bg);
        iv_audience_corner_mark = (ImageView) dialog.findViewById(R.id.iv_audience_corner_mark);
        iv_audience_vip_mark = (ImageView) dialog.findViewById(R.id.iv_audience_vip_mark);
        iv_audience_guard_mark = (ImageView) dialog.findViewById(R.id.iv_audience_guard_mark);
        siv_card_avatar = (ImageView) dialog.findViewById(R.id.siv_card_avatar);
        siv_card_avatar.setOnClickListener(this);
        rl_card_vip_avatar = (RelativeLayout) dialog.findViewById(R.id.rl_card_vip_avatar);
        rl_card_guard_avatar = (RelativeLayout) dialog.findViewById(R.id.rl_card_guard_avatar);
        siv_card_vip_avatar = (ImageView) dialog.findViewById(R.id.siv_card_vip_avatar);
        siv_card_vip_avatar.setOnClickListener(this);
        siv_card_guard_avatar = (ImageView) dialog.findViewById(R.id.siv_card_guard_avatar);
        siv_card_guard_avatar.setOnClickListener(this);
        tv_card_name = (TextView) dialog.findViewById(R.id.tv_card_name);
        tv_card_id = (TextView) dialog.findViewById(R.id.tv_card_id);
        tv_card_sign = (TextView) dialog.findViewById(R.id.tv_card_sign);
        // The layout ids differ from the field names for the follow and fan counts.
        tv_card_follow_count = (TextView) dialog.findViewById(R.id.tv_focus_num);
        tv_card_fans = (TextView) dialog.findViewById(R.id.fans_num_tv);
        tv_gift_receive = (TextView) dialog.findViewById(R.id.tv_gift_receive);
        tv_gift_send = (TextView) dialog.findViewById(R.id.tv_gift_send);
        rl_card_container2 = (LinearLayout) dialog.findViewById(R.id.rl_card_container2);
        ll_card_chat = (LinearLayout) dialog.findViewById(R.id.ll_card_chat);
        iv_live_in_follow = (TextView) dialog.findViewById(R.id.iv_live_in_follow);
        ll_card_letter = (LinearLayout) dialog.findViewById(R.id.ll_card_letter);
        ll_card_black = (LinearLayout) dialog.findViewById(R.id.ll_card_black);
        tv_card_black = (TextView) dialog.findViewById(R.id.tv_card_black);
        tv_card_report = (TextView) dialog.findViewById(R.id.tv_card_report);
        ll_card_chat.setOnClickListener(this);
        ll_card_letter.setOnClickListener(this);
        ll_card_black.setOnClickListener(this);
        tv_card_report.setOnClickListener(this);
        iv_live_in_follow.setOnClickListener(this);
        // The close view is only wired to a click and not kept in a field, since nothing else
        // touches it.
        dialog.findViewById(R.id.tv_card_close).setOnClickListener(this);

        // Full width and content height, centred, over a transparent window background so only the
        // layout's own drawing shows.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.drawable.bg_transparent);
        window.setAttributes(lp);


        // refresh must run after all the views above are bound, and it needs userInfo to be
        // non-null.
        refresh();

        return dialog;
    }

    /**
     * Stores the values only and does not touch any view; it must be called before the dialog is
     * created, or refresh must be called after it.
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
     * Rebuilds every view from userInfo, anchorId and the logged-in user, and may be called again
     * to redraw the card.
     */
    public void refresh() {
        // On the viewer's own card the action row and the follow button are hidden.
        if (userInfo.getUid().equals(UserManager.ins().getLoginUser().getUid())) {
            rl_card_container2.setVisibility(View.GONE);
            iv_live_in_follow.setVisibility(View.GONE);
        } else {
            rl_card_container2.setVisibility(View.VISIBLE);
            iv_live_in_follow.setVisibility(View.VISIBLE);
        }
        // Clearing both images first means a level of 0 or an unmapped level shows nothing, rather
        // than an image left from an earlier refresh.
        rl_card_container.setImageResource(0);
        iv_audience_corner_mark.setImageResource(0);
        iv_card_guard_bg.setVisibility(userInfo.getGuardType() == 0 ? View.GONE : View.VISIBLE);
        if (userInfo.getVipLevel() != 0) {
            if (userInfo.getVipLevel() == 1) {
                rl_card_container.setImageResource(R.drawable.bg_vip_card_1);
                iv_audience_corner_mark.setImageResource(R.mipmap.bg_avatar_platinum);
            } else if (userInfo.getVipLevel() == 2) {
                rl_card_container.setImageResource(R.drawable.bg_vip_card_2);
                iv_audience_corner_mark.setImageResource(R.mipmap.bg_avatar_diamond);
            } else if (userInfo.getVipLevel() == 3) {
                rl_card_container.setImageResource(R.drawable.bg_vip_card_3);
                iv_audience_corner_mark.setImageResource(R.mipmap.king_avatar_img);
            }
        }

        // The guard mark is set after the VIP mark and replaces it; for example, VIP level 2 with
        // guard type 1 gives the level-2 card background with the guard-1 corner mark.
        if (userInfo.getGuardType() != 0) {
            if (userInfo.getGuardType() == 1) {
                iv_audience_corner_mark.setImageResource(R.mipmap.bg_avatar_earth);
            } else if (userInfo.getGuardType() == 2) {
                iv_audience_corner_mark.setImageResource(R.mipmap.bg_avatar_godtemple);
            } else if (userInfo.getGuardType() == 3) {
                iv_audience_corner_mark.setImageResource(R.mipmap.bg_avatar_spirit);
            }

        }
        BitmapLoader.ins().loadImage(userInfo.getAvatar(), R.mipmap.ic_avatar_default, siv_card_avatar);

        // With auth 2 the card shows two extra avatars with their own marks, using the same
        // level-to-image mapping as above; any other value hides both.
        if (userInfo.getAuth() == 2) {
            rl_card_vip_avatar.setVisibility(View.VISIBLE);
            rl_card_guard_avatar.setVisibility(View.VISIBLE);
            iv_audience_vip_mark.setImageResource(0);
            iv_audience_guard_mark.setImageResource(0);
            if (userInfo.getGxLevel() != 0) {
                if (userInfo.getGxLevel() == 1) {
                    iv_audience_vip_mark.setImageResource(R.mipmap.bg_avatar_platinum);
                } else if (userInfo.getGxLevel() == 2) {
                    iv_audience_vip_mark.setImageResource(R.mipmap.bg_avatar_diamond);
                } else if (userInfo.getGxLevel() == 3) {
                    iv_audience_vip_mark.setImageResource(R.mipmap.king_avatar_img);
                }
            }

            if (userInfo.getShType() != 0) {
                if (userInfo.getShType() == 1) {
                    iv_audience_guard_mark.setImageResource(R.mipmap.bg_avatar_earth);
                } else if (userInfo.getShType() == 2) {
                    iv_audience_guard_mark.setImageResource(R.mipmap.bg_avatar_godtemple);
                } else if (userInfo.getShType() == 3) {
                    iv_audience_guard_mark.setImageResource(R.mipmap.bg_avatar_spirit);
                }
            }
            BitmapLoader.ins().loadImage(userInfo.getShAvatar(), R.mipmap.ic_avatar_default, siv_card_guard_avatar);
            BitmapLoader.ins().loadImage(userInfo.getGxAvatar(), R.mipmap.ic_avatar_default, siv_card_vip_avatar);
        } else {
            rl_card_vip_avatar.setVisibility(View.GONE);
            rl_card_guard_avatar.setVisibility(View.GONE);
        }
        // The flag passed to getCardNameStr is true only when the card's user is this room's
        // anchor.
        if (userInfo.getUid().equals(String.valueOf(anchorId))) {
            tv_card_name.setText(UserManager.ins().getCardNameStr(userInfo, true));
        } else {
            tv_card_name.setText(UserManager.ins().getCardNameStr(userInfo, false));
        }
        // Builds one line: "ID:" and the uid in grey, a location icon, then the city in grey.
        tv_card_id.setText(new SpanUtils()
                .append("ID:" + userInfo.getUid() + "  ")
                .setForegroundColor(Rt.getColor(R.color.color_919191))
                .appendImage(R.mipmap.ic_menu_location, 2)
                .append(" " + userInfo.getCity())
                .setForegroundColor(Rt.getColor(R.color.color_919191))
                .create());
        tv_card_sign.setText(userInfo.getSignature());
        tv_card_follow_count.setText(TransferUtils.getTransferStr(userInfo.getFollows()));
        tv_card_fans.setText(TransferUtils.getTransferStr(userInfo.getFans()));
        tv_gift_receive.setText(TransferUtils.getTransferStr(userInfo.getReceiveCoin()));
        tv_gift_send.setText(TransferUtils.getTransferStr(userInfo.getSendCoin()));

        // The follow button's look and enabled state come from setFollowStatus.
        setFollowStatus(userInfo.isFollow());
        // The block label and the selected state of its container both follow the user's reject
        // flag.
        tv_card_black.setText(userInfo.isReject() ? "已拉黑" : "拉黑");
        ll_card_black.setSelected(userInfo.isReject());

        boolean isReportShow = false;

        // The management button shows when the viewer is the anchor looking at someone else, or
        // when the viewer has manage set to 1 and the card is not their own. For example, viewer
        // 1001, anchor 1001 and card 2002 show it.
        if (UserManager.ins().getLoginUser().getUid().equals(String.valueOf(anchorId)) && Long.valueOf(userInfo.getUid()) != anchorId) {
            isReportShow = true;
        }
        if (UserManager.ins().loginUser.getManage() == 1
                && !UserManager.ins().loginUser.getUid().equals(userInfo.getUid())) {
            isReportShow = true;
        }


        // INVISIBLE keeps the button's space in the layout, so the card's layout is the same
        // whether it shows or not.
        tv_card_report.setVisibility(isReportShow ? View.VISIBLE : View.INVISIBLE);
        tv_card_report.setText("管理");
    }

    /**
     * A followed state disables the button, so its click and the follow request only happen while
     * the user is not followed.
     */
    public void setFollowStatus(boolean isFollow) {
        LogUtils.e(" setFollowStatus" + isFollow);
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
        // Some branches dismiss the card, while the API branches leave it open so their callbacks
        // can update it.
        switch (v.getId()) {
            case R.id.tv_card_close:
                dismiss();
                break;
            case R.id.siv_card_avatar:
                // Opens the user's detail page, then closes the card.
                AnchorDetailActivity.start(getContext(), userInfo.getUid());
                dismiss();
                break;
            case R.id.ll_card_letter: {
                Log.e("test", "id+" + userInfo.getUid());
                // Any letter dialog already open is cleared before a new one is shown; the uid
                // must parse as a long here.
                LiveDialogManager.ins().clearLetterDialog();
                LiveDialogManager.ins().showLiveLetterDialog(getFragmentManager(), Long.parseLong(userInfo.getUid()), userInfo.getNickname(), userInfo.getAvatar());
            }
            break;
            case R.id.ll_card_black:
                // Requests the opposite of the current block state; only on errCode 0 is the local
                // flag flipped and the label and selection redrawn.
                Api_User.ins().reject(TAG, !userInfo.isReject(), userInfo.getUid(), new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("follow result : " + result);
                        if (errCode == 0) {
                            userInfo.setReject(!userInfo.isReject());
                            tv_card_black.setText(userInfo.isReject() ? " 已拉黑" : " 拉黑");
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
                // A fast second tap returns here, so two menus cannot open at once.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                Menu menu_more = popupMenu.getMenu();
                // The first item's label follows isBlackChat. Item ids 1 to 4 are the ones the
                // listener below dispatches on.
                menu_more.add(Menu.NONE, 1, 0, isBlackChat ? "解禁" : "禁言");

                menu_more.add(Menu.NONE, 2, 1, "踢人");

                // Items 3 and 4 exist only for viewers whose manage value is 1.
                if (UserManager.ins().loginUser.getManage() == 1) {
                    menu_more.add(Menu.NONE, 3, 2, "封号");
                    menu_more.add(Menu.NONE, 4, 3, "封机");
                }

                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == 1) {
                        report();
                    } else if (item.getItemId() == 2) {
                        kick();
                    } else if (item.getItemId() == 3) {
                        // Item 3 calls blackUser with type 1; on success kick2 also removes the
                        // user from this room.
                        Api_Live.ins().blackUser(TAG, Long.parseLong(userInfo.getUid()), 1, new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                                LogUtils.e("follow result : " + result);
                                if (errCode == 0) {
                                    kick2();
                                } else {
                                    ToastUtils.showShort("封号失败 失败原因" + errMsg);
                                }
                                return false;
                            }
                        });
                    } else if (item.getItemId() == 4) {
                        // Item 4 calls blackUser with type 2 and reports only a failure.
                        Api_Live.ins().blackUser(TAG, Long.parseLong(userInfo.getUid()), 2, new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                                LogUtils.e("follow result : " + result);
                                if (errCode != 0) {
                                    ToastUtils.showShort("封机失败 失败原因" + errMsg);
                                }
                                return false;
                            }
                        });
                    }
                    // Returning true marks the menu click as handled.
                    return true;
                });

                popupMenu.show();
                break;

            case R.id.iv_live_in_follow:
                // The wanted state is taken before the request. The callback acts only if the
                // local flag still differs from it, so a repeated success changes the fan count
                // once; for example, 10 fans become 11.
                final boolean wantFollow = !userInfo.isFollow();
                Api_Live.ins().follow(TAG, userInfo.getUid(), wantFollow, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("follow result : " + result);
                        if (errCode == 0 && userInfo.isFollow() != wantFollow) {
                            setFollowStatus(true);
                            userInfo.setFollow(wantFollow);
                            if (userInfo.isFollow()) {
                                userInfo.setFans(userInfo.getFans() + 1);
                            } else {
                                userInfo.setFans(userInfo.getFans() - 1);
                            }
                            // Here the count is shown as a plain number, not through TransferUtils
                            // as in refresh.
                            tv_card_fans.setText(userInfo.getFans() + "");
                            ToastUtils.showShort("操作成功");
                        } else {
                            ToastUtils.showShort(errMsg);
                        }
                        return false;
                    }
                });
                break;
            case R.id.ll_card_chat:
                Log.e("test", "id111+");
                dismiss();
                // The card closes first, then the user is posted with CARD_USER_AT for whoever
                // listens.
                EventManager.ins().sendEvent(EventTag.CARD_USER_AT, 0, 0, userInfo);
                break;
            case R.id.siv_card_vip_avatar:
                // The second argument tells the rank event which avatar was tapped: 1 for the vip
                // avatar, 2 for the guard avatar.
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
     * Tracks the chat ban set from this card; it flips only when a blackChat request succeeds and
     * picks the menu label and the next request.
     */
    private boolean isBlackChat = false;

    public void report() {

        // A user other than the anchor gets a chat ban or unban for this room. For the anchor a
        // report dialog opens instead, where type 1 opens an H5 page and any other type shows a
        // toast.
        if (Long.parseLong(userInfo.getUid()) != anchorId) {
            Api_Live.ins().blackChat(TAG, !isBlackChat, liveId, Long.parseLong(userInfo.getUid()), new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                    LogUtils.e("blackChat result : " + result);
                    if (errCode == 0) {
                        isBlackChat = !isBlackChat;
                        ToastUtils.showShort(isBlackChat ? "禁言成功" : "解禁成功");
                    }
                    return false;
                }
            });
        } else {
            new ReportDetailDialog().showReportDetail(getContext(), (cause, type) -> {
                if (type == 1) {
                    H5Activity.start(getActivity(), "行为规范", "http://jb.ccm.gov.cn", false);
                } else {
                    ToastUtils.showShort("举报成功");
                }
            });
        }

    }

    /**
     * Removes the user from this room and shows the server's message on failure.
     */
    public void kick() {
        Api_Live.ins().banUser(TAG, userInfo.getUid(), liveId, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("kick result : " + result);
                if (errCode == 0) {
                    ToastUtils.showShort("踢出成功");
                } else
                    ToastUtils.showShort(errMsg);
                return false;
            }
        });
    }

    /**
     * Sends the same request as kick but with its own success text; it is called only after the
     * account ban from menu item 3 succeeds.
     */
    public void kick2() {
        Api_Live.ins().banUser(TAG, userInfo.getUid(), liveId, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("kick result : " + result);
                if (errCode == 0) {
                    ToastUtils.showShort("封号成功");
                } else
                    ToastUtils.showShort(errMsg);
                return false;
            }
        });
    }
}

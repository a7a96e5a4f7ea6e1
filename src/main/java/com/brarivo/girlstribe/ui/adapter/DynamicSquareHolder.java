/*
 * Binds one square post (DynamicSquare) into a feed card and wires up its actions. refresh runs on
 * each bind with the item and a Context. It fills in the author, text, time and counters, decides
 * from UserManager's login user whether delete and follow appear, and lays out the media through a
 * fresh DynamicDetailAdapter. Follow, like and delete requests go through Api_Live and API_Square;
 * their results update the card's views directly, and EventManager events carry the changes to
 * other listeners. A user who is not logged in is sent to PhoneLoginActivity instead of sharing or
 * liking.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.event.EventManager;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.DynamicSquare;
import com.brarivo.girlstribe.server.api.API_Square;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.activity.H5Activity;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.ui.activity.PreviewDynamicActivity;
import com.brarivo.girlstribe.ui.dialog.ReportDetailDialog;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.DateUtil;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.StringUtil;

import java.util.ArrayList;

public class DynamicSquareHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder{
     /**
      * Simple class name, passed as the request tag to the follow, delete and like API calls made
      * from this holder.
      */
     private String TAG = getClass().getSimpleName();

     ImageView iv_dynamic_avatar;
     TextView tv_dynamic_nickname;
    TextView tv_follow;
     TextView tv_dynamic_publish_time;
     TextView tv_dynamic_desc;
     WrapRecyclerView rv_dynamic_circle;

    TextView praise;
    TextView comment;
    TextView admire;
    TextView share;

    TextView send_time;
    TextView delete_msg;
    LinearLayout share_layout;

     public DynamicSquareHolder(View itemView) {
         super(itemView);
         iv_dynamic_avatar = (ImageView) itemView.findViewById(R.id.iv_dynamic_avatar);
         tv_dynamic_nickname = (TextView) itemView.findViewById(R.id.tv_dynamic_nickname);
         tv_follow = (TextView) itemView.findViewById(R.id.tv_follow);
         tv_dynamic_publish_time = (TextView) itemView.findViewById(R.id.tv_dynamic_publish_time);
         tv_dynamic_desc = (TextView) itemView.findViewById(R.id.tv_dynamic_desc);
         rv_dynamic_circle = (WrapRecyclerView) itemView.findViewById(R.id.rv_dynamic_circle);
         praise = (TextView) itemView.findViewById(R.id.tvb_praise);
         comment = (TextView) itemView.findViewById(R.id.tvb_comment);
         admire = (TextView) itemView.findViewById(R.id.tvb_admire);
         share = (TextView) itemView.findViewById(R.id.tvb_share);
         send_time = (TextView) itemView.findViewById(R.id.send_time);
         delete_msg = (TextView) itemView.findViewById(R.id.delete_msg);
         share_layout = (LinearLayout) itemView.findViewById(R.id.share_layout);
     }
     /**
      * Delete confirmation dialog, created on first use and reused for later deletes on this
      * holder, so it keeps the Context it was first built with.
      */
     private TipDialog tipDialog;
     /**
      * Every click listener on the card is set again here on each bind, so a recycled holder does
      * not act on the previous post. context is cast to Activity when a media item is opened, so
      * it must be an Activity.
      */
     public void refresh(DynamicSquare data, final Context context) {
         GlideUtils.loadRingCircleImage(context, data.getAvatar(), R.mipmap.ic_avatar_default, iv_dynamic_avatar);
         tv_dynamic_nickname.setText(data.getNickname());
         // Tapping the publish-time view opens the report dialog; there is no separate report
         // button.
         tv_dynamic_publish_time.setOnClickListener(v -> report(context));
         share_layout.setOnClickListener(v -> {
             // Share is gated on isLogin(). For a logged-in user, SHARE_DIALOG_VIEW is raised with
             // the post, and whoever listens for that event shows the dialog.
             if (UserManager.ins().isLogin()){
                 EventManager.ins().sendEvent(EventTag.SHARE_DIALOG_VIEW,0,0,data);
             }else {
                 PhoneLoginActivity.start(share_layout.getContext());
             }
         });
         // With no login user the delete and follow buttons are hidden.
         boolean loggedIn = UserManager.ins().getLoginUser() != null;
         // Delete shows for the post's author or for a user whose manage flag is 1. loggedIn is
         // tested first, so getLoginUser() is never dereferenced when it is null.
         if (loggedIn && (data.getUid().equals(UserManager.ins().getLoginUser().getUid())||
                 UserManager.ins().getLoginUser().getManage()==1)){
             delete_msg.setVisibility(View.VISIBLE);
         }else {
             delete_msg.setVisibility(View.GONE);
         }

         // Follow is hidden on the user's own posts as well as when logged out.
         if (!loggedIn || data.getUid().equals(UserManager.ins().getLoginUser().getUid())) {
             tv_follow.setVisibility(View.GONE);
         }else {
             tv_follow.setVisibility(View.VISIBLE);
         }

         delete_msg.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 showNameAuthDialog(data, context);
             }
         });
         // An author who is already followed gets the followed style and a null listener, so a
         // recycled card cannot send the follow request again.
         if (data.isFollow()){
             tv_follow.setTextColor(context.getResources().getColor(R.color.follow_color));
             tv_follow.setText("已关注");
             tv_follow.setOnClickListener(null);
         }else {
             tv_follow.setTextColor(context.getResources().getColor(R.color.follow_ok));
             tv_follow.setText("关注");
             // Passes !data.isFollow(), which is always true in this branch. On ret 0 only the
             // button is restyled and DYNAMIC_FOLLOW_VIEW is raised with null data;
             // data.isFollow() is not changed here, so the next bind styles the button from
             // whatever the model holds.
             tv_follow.setOnClickListener(v -> Api_Live.ins().follow(TAG, data.getUid(), !data.isFollow(), new StringResponseCallback() {
                 @Override
                 public boolean onStringResponse(String result, int ret, String msg, int serial, boolean fromCache) {
                     if (ret==0){
                         tv_follow.setTextColor(context.getResources().getColor(R.color.follow_color));
                         tv_follow.setText("已关注");
                         EventManager.ins().sendEvent(EventTag.DYNAMIC_FOLLOW_VIEW,0,0,null);
                     }
                     return false;
                 }
             }));
         }
         send_time.setText(DateUtil.getPublishTime(data.getTimestamp()));
         tv_dynamic_desc.setText(data.getContent());
         // The text view is removed from the layout when the content is empty, so the card leaves
         // no blank gap.
         tv_dynamic_desc.setVisibility(StringUtil.isEmpty(data.getContent()) ? View.GONE : View.VISIBLE);
         // A null media list and an empty one both hide the media area and skip building an
         // adapter.
         if (data.getMediaList() == null || data.getMediaList().size() == 0) {
             rv_dynamic_circle.setVisibility(View.GONE);
         } else {
             rv_dynamic_circle.setVisibility(View.VISIBLE);

             // Mask is set only on locked media, and only when the post itself is masked. Unlocked
             // items are reset to false, which also clears any flag left on the same objects by an
             // earlier bind.
             for (DynamicSquare.SquareMedia media : data.getMediaList()) {
                 if (media.isLock()) {
                     media.setMask(data.isMask());
                 } else {
                     media.setMask(false);
                 }
             }

             // A single item with a non-empty cover gets a one-column linear layout. Anything
             // else, including one item without a cover, uses a three-column grid; for example,
             // two images fill one grid row with one empty slot.
             if (data.getMediaList().size() == 1 && !StringUtils.isEmpty(data.getMediaList().get(0).getCover())) {
                 rv_dynamic_circle.setLayoutManager(new LinearLayoutManager(context));
             } else {
                 rv_dynamic_circle.setLayoutManager(new GridLayoutManager(context, 3));
             }
             // A new adapter and a new layout manager are built on every bind of a post that has
             // media.
             DynamicDetailAdapter mDynamicDetailAdapter = new DynamicDetailAdapter(context, data.getMediaList());
             mDynamicDetailAdapter.setOnItemClickListener((itemView, item, position) -> {
                 // The media list is copied into an ArrayList because putParcelableArrayListExtra
                 // takes that type. The preview receives the tapped position and the post id and
                 // is started with request code 1011, so the hosting Activity gets its result.
                 Intent intent = new Intent(context, PreviewDynamicActivity.class);
                 ArrayList<DynamicSquare.SquareMedia> list = new ArrayList<>();
                 list.addAll(data.getMediaList());
                 intent.putParcelableArrayListExtra("list", list);
                 intent.putExtra("position", position);
                 intent.putExtra("squareId", data.getSquareId());
                 ActivityCompat.startActivityForResult((Activity) context, intent, 1011, null);
             });
             rv_dynamic_circle.setAdapter(mDynamicDetailAdapter);
         }

         // Both branches of each ternary give the decimal count: 0 shows "0" and 12 shows "12".
         praise.setText(data.getZan() == 0 ? "0" :""+data.getZan());
         comment.setText(data.getPing() == 0 ? "0" :""+data.getPing());
         admire.setText(data.getShang() == 0 ? "0" :""+data.getShang());

         praise.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (UserManager.ins().isLogin()){
                     laud((TextView)v,data);
                 }else {
                     PhoneLoginActivity.start(praise.getContext());
                 }
             }
         });
     }

    /**
     * Sets the title and both buttons again on each call, so the reused dialog always acts on the
     * post passed in now. Cancel only dismisses; confirm dismisses first and then sends
     * deleteSquare.
     */
    private void showNameAuthDialog(DynamicSquare data, Context context) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(context);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle("您确认删除此动态");
        tipDialog.setButton1(Rt.getString(R.string.action_cancel), new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
            }
        });
        tipDialog.setButton2(Rt.getString(R.string.action_ok), new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                API_Square.ins().deleteSquare(TAG, data.getSquareId(), new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int ret, String msg, int serial, boolean fromCache) {
                        // On success a toast is shown and DYNAMIC_LIST_VIEW is raised with the
                        // deleted post. On failure the server's message is toasted and the card is
                        // left as it is.
                        if (ret == 0) {
                            ToastUtils.showShort("动态已删除");
                            EventManager.ins().sendEvent(EventTag.DYNAMIC_LIST_VIEW,0,0,data);
                        }else {
                            ToastUtils.showShort(msg);
                        }
                        return false;
                    }
                });
            }
        });
        tipDialog.show();
    }

    /**
     * Opens ReportDetailDialog. A callback type of 1 opens a rules page in H5Activity; any other
     * type shows a success toast, and this method sends no request itself.
     */
    public void report(Context context) {
        new ReportDetailDialog().showReportDetail(context, (cause, type) -> {
            if (type == 1) {
                H5Activity.start(context, "行为规范", "http://jb.ccm.gov.cn", false);
            } else {
                ToastUtils.showShort("举报成功");
            }
        });
    }

    /**
     * Sends a like for the post. On ret 0, tv shows the model's count plus one, so a post with 4
     * likes shows 5; otherwise the server's message is toasted. The model's count is not updated
     * here.
     */
    private void laud(TextView tv, DynamicSquare msg) {
        API_Square.ins().sendZan(TAG,msg.getSquareId(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int ret, String msg1, int serial, boolean fromCache) {
                if (ret==0){
                    tv.setText(""+(msg.getZan()+1));
                }else {
                    ToastUtils.showShort(msg1);
                }
                return false;
            }
        });

    }
}

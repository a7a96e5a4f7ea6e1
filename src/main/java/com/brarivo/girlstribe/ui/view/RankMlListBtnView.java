/*
 * Wires a guard-purchase button inside a rank layout. After inflation the child with id pay_guard
 * is cached, and setBtn attaches a click handler to it. For a logged-in user the handler asks
 * LiveDialogManager to clear and then show its buy-guard dialog for the room owner's anchor;
 * otherwise it opens the phone login screen. setBtn must come after onFinishInflate, since the
 * cached child is null until then. Private fillers for the second and third rank slots either bind
 * a RankListInfo entry to avatar, nickname, rank label and amount, or switch the slot to a vacant
 * look.
 */
package com.brarivo.girlstribe.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.baselibrary.base.BaseFragment;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.LiveDialogManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.model.RankListInfo;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.utils.BitmapLoader;

public class RankMlListBtnView extends LinearLayout {
    private String TAG = getClass().getSimpleName();
    Context context;
    /**
     * Set in onFinishInflate from R.id.pay_guard; it is null before inflation finishes, so setBtn
     * called earlier throws a NullPointerException.
     */
    private View pay_guard_txt;

    public RankMlListBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pay_guard_txt = findViewById(R.id.pay_guard);
    }

    /**
     * Calling again replaces the previous click listener, so the latest roomOwner and fragment are
     * the ones used.
     */
    public void setBtn(AnchorInfo roomOwner, BaseFragment fragment) {
        setTop1Data(pay_guard_txt, roomOwner,fragment);
    }

    private void setTop1Data(View v, AnchorInfo roomOwner, BaseFragment fragment) {

        // roomOwner and fragment are captured here and read only on click, so a null roomOwner
        // fails at click time, not when setBtn runs.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.ins().isLogin()) {
                    // On every logged-in click the clear call runs before the show call on the
                    // same manager.
                    LiveDialogManager.ins().clearBuyGuardDialog();
                    LiveDialogManager.ins().showBuyGuardDialog(fragment, roomOwner.getAnchorId());
                } else {
                    PhoneLoginActivity.start(getContext());
                }
            }
        });
    }

    /**
     * Child views are looked up by id in this view's own subtree, not inside v; v only receives
     * the click listener. The amount text is UserManager.getAnchorMoney applied to the entry's
     * rank value, and ic_avatar_default is passed as the avatar placeholder resource.
     */
    private void setTop2Data(View v, RankListInfo rankItem) {

        ImageView ivAvatar = findViewById(R.id.civ_avatar_top2);
        TextView tvNickName = findViewById(R.id.tv_nickname_top2);
        TextView txt_rank_num = findViewById(R.id.tv_rank_num2);
        TextView txt_money = findViewById(R.id.tv_money_txt_2);

        txt_rank_num.setText("NO.2");
        txt_rank_num.setTextColor(getContext().getResources().getColor(R.color.guard_num1));
        txt_money.setText(UserManager.ins().getAnchorMoney(rankItem.getRankValue()));

        BitmapLoader.ins().loadImage(rankItem.getAvatar(), R.mipmap.ic_avatar_default, ivAvatar);
        tvNickName.setText(rankItem.getNickname());

        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.ins().isLogin()) {
                    AnchorDetailActivity.start(getContext(), String.valueOf(rankItem.getUid()));
                } else {
                    PhoneLoginActivity.start(getContext());
                }
            }
        });
    }

    /**
     * Hides the amount and nickname but keeps the avatar visible. It neither clears the avatar
     * image nor removes a click listener set earlier by setTop2Data, so a slot filled before keeps
     * opening that user's details.
     */
    private void setTop2NoData(View v) {
        ImageView ivAvatar = findViewById(R.id.civ_avatar_top2);
        TextView tvNickName = findViewById(R.id.tv_nickname_top2);
        TextView txt_rank_num = findViewById(R.id.tv_rank_num2);
        TextView txt_money = findViewById(R.id.tv_money_txt_2);

        txt_rank_num.setText("虚位以待");
        txt_money.setVisibility(GONE);
        ivAvatar.setVisibility(VISIBLE);
        tvNickName.setVisibility(GONE);

    }

    /**
     * Same binding as setTop2Data, but with the third-slot ids and the NO.3 label.
     */
    private void setTop3Data(View v, RankListInfo rankItem) {

        ImageView ivAvatar = findViewById(R.id.civ_avatar_top3);
        TextView tvNickName = findViewById(R.id.tv_nickname_top3);
        TextView txt_rank_num = findViewById(R.id.tv_rank_num3);
        TextView txt_money = findViewById(R.id.tv_money_txt_3);

        txt_rank_num.setText("NO.3");
        txt_rank_num.setTextColor(getContext().getResources().getColor(R.color.guard_num1));
        txt_money.setText(UserManager.ins().getAnchorMoney(rankItem.getRankValue()));

        BitmapLoader.ins().loadImage(rankItem.getAvatar(), R.mipmap.ic_avatar_default, ivAvatar);
        tvNickName.setText(rankItem.getNickname());

        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.ins().isLogin()) {
                    AnchorDetailActivity.start(getContext(), String.valueOf(rankItem.getUid()));
                } else {
                    PhoneLoginActivity.start(getContext());
                }
            }
        });
    }

    /**
     * Mirrors setTop2NoData for the third-slot views.
     */
    private void setTop3NoData(View v) {
        ImageView ivAvatar = findViewById(R.id.civ_avatar_top3);
        TextView tvNickName = findViewById(R.id.tv_nickname_top3);
        TextView txt_rank_num = findViewById(R.id.tv_rank_num3);
        TextView txt_money = findViewById(R.id.tv_money_txt_3);

        txt_rank_num.setText("虚位以待");
        txt_money.setVisibility(GONE);
        ivAvatar.setVisibility(VISIBLE);
        tvNickName.setVisibility(GONE);
    }
}

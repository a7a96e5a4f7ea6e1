/*
 * Fills the header of a member ranking with the top three entries. After inflation the three slot
 * areas and the empty-state layout are cached. setData hides every slot, then walks the list; for
 * each of the first three entries it shows all three slots and binds the entry into its own slot's
 * avatar, nickname, rank label and amount. A click on a bound slot opens that user's detail page,
 * or the login screen when not logged in. setNoData hides the slots and shows the empty-state
 * layout, while setNoGuardData gives every slot a vacant look without changing slot visibility.
 * All three public methods need onFinishInflate to have run.
 */
package com.brarivo.girlstribe.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.RankListInfo;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.utils.BitmapLoader;

import java.util.List;

/**
 * @方法描述 会员榜单头部
 */

public class RankMlListHeadView extends LinearLayout {
    private String TAG = getClass().getSimpleName();
    Context context;
    /**
     * Clickable slot areas for ranks one to three, cached in onFinishInflate; the detail views
     * inside them are looked up separately on each bind.
     */
    private View top1, top2, top3;
    /**
     * Only setNoData changes this layout's visibility; setData leaves it as it was.
     */
    private LinearLayout nodata_layout;

    public RankMlListHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        top1 = findViewById(R.id.areaTop1);
        top2 = findViewById(R.id.areaTop2);
        top3 = findViewById(R.id.areaTop3);
        nodata_layout = findViewById(R.id.no_content);
    }

    /**
     * A null list throws on data.size(). An empty list leaves all three slots GONE. A one-entry
     * list shows all three slots but fills only slot one, so slots two and three keep whatever
     * they showed before. Entries past index 2 match no case and are skipped.
     */
    public void setData(List<RankListInfo> data) {
        top1.setVisibility(GONE);
        top2.setVisibility(GONE);
        top3.setVisibility(GONE);
        for (int i = 0; i < data.size(); i++) {
            RankListInfo rankItem = data.get(i);
            switch (i) {
                case 0:
                    // Every case shows all three areas, so any non-empty list reveals all three
                    // slots regardless of how many entries it has.
                    top1.setVisibility(VISIBLE);
                    top2.setVisibility(VISIBLE);
                    top3.setVisibility(VISIBLE);
                    setTop1Data(top1, rankItem);
                    break;
                case 1:
                    top1.setVisibility(VISIBLE);
                    top2.setVisibility(VISIBLE);
                    top3.setVisibility(VISIBLE);
                    setTop2Data(top2, rankItem);
                    break;
                case 2:
                    top1.setVisibility(VISIBLE);
                    top2.setVisibility(VISIBLE);
                    top3.setVisibility(VISIBLE);
                    setTop3Data(top3, rankItem);
                    break;
            }
        }
    }

    public void setNoData() {
        nodata_layout.setVisibility(VISIBLE);
        top1.setVisibility(GONE);
        top2.setVisibility(GONE);
        top3.setVisibility(GONE);
    }

    /**
     * Only switches each slot to its vacant look; visibility is left as is, so slots hidden by
     * setData or setNoData stay hidden.
     */
    public void setNoGuardData() {
        setTop1NoData(top1);
        setTop2NoData(top2);
        setTop3NoData(top3);
    }

    /**
     * Detail views are found by id in this header's subtree, not inside v; v only receives the
     * click listener. The amount is UserManager.getAnchorMoney applied to the entry's rank value,
     * and ic_avatar_default is passed as the avatar placeholder.
     */
    private void setTop1Data(View v, RankListInfo rankItem) {

        ImageView ivAvatar = findViewById(R.id.civ_avatar_top1);
        TextView tvNickName = findViewById(R.id.tv_nickname_top1);
        TextView txt_rank_num = findViewById(R.id.tv_rank_num1);
        TextView txt_money = findViewById(R.id.tv_money_txt_1);

        txt_rank_num.setText("NO.1");
        txt_rank_num.setTextColor(getContext().getResources().getColor(R.color.guard_num1));
        txt_money.setText(UserManager.ins().getAnchorMoney(rankItem.getRankValue()));

        BitmapLoader.ins().loadImage(rankItem.getAvatar(), R.mipmap.ic_avatar_default, ivAvatar);
        tvNickName.setText(rankItem.getNickname());
        // The entry is captured, so a click opens the uid bound last, passed as a String; a user
        // who is not logged in is sent to phone login instead.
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
     * Hides amount and nickname and keeps the avatar visible, but leaves the avatar image, rank
     * label colour and any earlier click listener in place.
     */
    private void setTop1NoData(View v) {
        ImageView ivAvatar = findViewById(R.id.civ_avatar_top1);
        TextView tvNickName = findViewById(R.id.tv_nickname_top1);
        TextView txt_rank_num = findViewById(R.id.tv_rank_num1);
        TextView txt_money = findViewById(R.id.tv_money_txt_1);

        txt_rank_num.setText("虚位以待");
        txt_money.setVisibility(GONE);
        ivAvatar.setVisibility(VISIBLE);
        tvNickName.setVisibility(GONE);

    }

    /**
     * Same binding as setTop1Data, with the second-slot ids and the NO.2 label.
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
     * Vacant look for slot two, using the same steps as setTop1NoData.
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
     * Same binding for slot three, with the NO.3 label.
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

/*
 * Shows the first three entries of a ranking list in three header areas, or a no-content layout
 * instead. onFinishInflate finds the four areas, so it must run before setData or setNoData.
 * setData hides everything and then reveals one area per list index through setTop1Data,
 * setTop2Data or setTop3Data. Each of these binds an avatar, loaded with BitmapLoader, and a
 * nickname, and adds a tap that opens anchor details or phone login depending on login state.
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

public class RankListHeadView extends LinearLayout {
    private View top1;
    private View top2;
    private View top3;
    /**
     * Shown only by setNoData. setData always hides it, even for an empty list.
     */
    private LinearLayout nodata_layout;
    private String TAG = this.getClass().getSimpleName();
    Context context;

    public RankListHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        top1 = findViewById(R.id.areaTop1);
        top2 = findViewById(R.id.areaTop2);
        top3 = findViewById(R.id.areaTop3);
        nodata_layout = findViewById(R.id.no_content);
    }

    public void setData(List<RankListInfo> data) {
        // Everything is reset first so entries from an earlier, longer list don't stay on screen.
        // For a list of two, top1 and top2 are shown and top3 stays hidden. For an empty list all
        // four areas end up hidden.
        nodata_layout.setVisibility(GONE);
        top1.setVisibility(GONE);
        top2.setVisibility(GONE);
        top3.setVisibility(GONE);

        for (int i = 0; i < data.size(); i++) {
            final RankListInfo rankItem = data.get(i);
            // Indexes past 2 match no case, so a list of any length shows at most three entries.
            // The list must not be null.
            switch (i) {
                case 0:
                    top1.setVisibility(VISIBLE);
                    setTop1Data(top1, rankItem);
                    break;
                case 1:
                    top2.setVisibility(VISIBLE);
                    setTop2Data(top2, rankItem);
                    break;
                case 2:
                    top3.setVisibility(VISIBLE);
                    setTop3Data(top3, rankItem);
                    break;
            }
        }
    }

    /**
     * This is the only path that reveals the no-content layout, and it hides all three entry
     * areas.
     */
    public void setNoData() {
        nodata_layout.setVisibility(VISIBLE);
        top1.setVisibility(GONE);
        top2.setVisibility(GONE);
        top3.setVisibility(GONE);
    }

    /**
     * The views are found by id across the whole header rather than within v. v only takes the
     * click listener.
     */
    private void setTop1Data(View v, final RankListInfo rankItem) {
        ImageView ivAvatar = findViewById(R.id.civ_avatar_top1);
        TextView tvNickName = findViewById(R.id.tv_nickname_top1);
        BitmapLoader.ins().loadImage(rankItem.getAvatar(), R.mipmap.ic_avatar_default, ivAvatar);
        tvNickName.setText(rankItem.getNickname());
        // The login check runs on each tap, so a user who logs in later reaches the detail screen
        // without a rebind.
        v.setOnClickListener(new OnClickListener() {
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
     * Same binding as the first place, but using the second set of avatar and nickname ids.
     */
    private void setTop2Data(View v, final RankListInfo rankItem) {
        ImageView ivAvatar = findViewById(R.id.civ_avatar_top2);
        TextView tvNickName = findViewById(R.id.tv_nickname_top2);
        BitmapLoader.ins().loadImage(rankItem.getAvatar(), R.mipmap.ic_avatar_default, ivAvatar);
        tvNickName.setText(rankItem.getNickname());
        v.setOnClickListener(new OnClickListener() {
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
     * Same binding for the third place, using the third set of ids. Its tap routes the same way as
     * the other two.
     */
    private void setTop3Data(View v, final RankListInfo rankItem) {
        ImageView ivAvatar = findViewById(R.id.civ_avatar_top3);
        TextView tvNickName = findViewById(R.id.tv_nickname_top3);
        BitmapLoader.ins().loadImage(rankItem.getAvatar(), R.mipmap.ic_avatar_default, ivAvatar);
        tvNickName.setText(rankItem.getNickname());
        v.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (UserManager.ins().isLogin()) {
                    AnchorDetailActivity.start(getContext(), String.valueOf(rankItem.getUid()));
                } else {
                    PhoneLoginActivity.start(getContext());
                }
            }
        });
    }
}

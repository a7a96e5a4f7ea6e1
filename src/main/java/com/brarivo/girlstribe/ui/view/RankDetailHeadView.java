/*
 * Shows the first entry of a ranking list as a header, with its avatar and nickname, and makes
 * that area tappable. A tap opens the entry's anchor detail screen, or the phone login screen when
 * no user is logged in. onFinishInflate must run before setData or setNoData, because it finds the
 * top1 area those methods show and hide. Avatars load through BitmapLoader with a default
 * placeholder.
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

public class RankDetailHeadView extends LinearLayout {
    private View top1;
    private String TAG = getClass().getSimpleName();
    Context context;

    public RankDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        top1 = findViewById(R.id.areaTop1);
    }

    public void setData(List<RankListInfo> data) {
        // Hiding the area first means an empty list leaves it hidden. The switch only acts on
        // index 0, so any later entries are skipped. The list must not be null.
        top1.setVisibility(GONE);
        for (int i = 0; i < data.size(); i++) {
            final RankListInfo rankItem = data.get(i);
            switch (i) {
                case 0:
                    top1.setVisibility(VISIBLE);
                    setTop1Data(top1, rankItem);
                    break;
            }
        }
    }

    public void setNoData() {
        top1.setVisibility(GONE);
    }

    private void setTop1Data(View v, final RankListInfo rankItem) {
        // These views are looked up across the whole header, not inside v.
        ImageView ivAvatar = findViewById(R.id.civ_avatar_top1);
        TextView tvNickName = findViewById(R.id.tv_nickname_top1);
        BitmapLoader.ins().loadImage(rankItem.getAvatar(), R.mipmap.ic_avatar_default, ivAvatar);
        tvNickName.setText(rankItem.getNickname());
        // Login is checked on each tap rather than at bind time, so logging in later takes effect
        // without binding the data again.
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

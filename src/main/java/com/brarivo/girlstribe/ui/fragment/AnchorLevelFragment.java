/*
 * Shows the logged-in user's anchor level: the avatar, a level label, the current experience and
 * the experience needed for the next level, a percent progress bar and a list of all levels. Every
 * value is read once in bindView from UserManager's login user and from LevelManager, so the
 * screen does not change while it stays open.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbedor.baselibrary.base.BaseFragment;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.manager.LevelManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.ui.adapter.LevelAdapter;
import com.brarivo.girlstribe.utils.GlideUtils;

public class AnchorLevelFragment extends BaseFragment{

    private SpringView spring_view;
    private ImageView siv_level_avatar;
    private TextView tv_level_name;
    private TextView tv_level_distance;
    private TextView tv_level_current;
    private TextView tv_level_next;
    private ProgressBar pb_level_level;
    private RecyclerView cv_level_level;
    @Override
    public int getContentLayout() {
        return R.layout.fragment_anchor_level;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        spring_view = (SpringView) mRootView.findViewById(R.id.spring_view);
        spring_view.setGive(SpringView.Give.NONE);
        spring_view.setHeader(new AcFunHeader(getContext(), 0));
        spring_view.setFooter(new AcFunHeader(getContext(), 0));

        siv_level_avatar = (ImageView) mRootView.findViewById(R.id.siv_level_avatar);
        GlideUtils.loadImage(getActivity(), UserManager.ins().getLoginUser().getAvatar(), R.mipmap.ic_avatar_default, true, siv_level_avatar);
        tv_level_name = (TextView) mRootView.findViewById(R.id.tv_level_name);
        tv_level_distance = (TextView) mRootView.findViewById(R.id.tv_level_distance);
        tv_level_current = (TextView) mRootView.findViewById(R.id.tv_level_current);
        tv_level_next = (TextView) mRootView.findViewById(R.id.tv_level_next);
        pb_level_level = (ProgressBar) mRootView.findViewById(R.id.pb_level_level);
        cv_level_level = (RecyclerView) mRootView.findViewById(R.id.cv_level_level);

        tv_level_name.setText(UserManager.ins().getAnchorLevelSpan(UserManager.ins().getLoginUser()));
        // The target is the experience threshold of the current anchor level plus one. For
        // example, level 4 with 1200 exp and a level-5 threshold of 2000 gives a distance of 800.
        long nextLevelExp = LevelManager.ins().getUserLevelExp(UserManager.ins().getLoginUser().getAnchorLevel() + 1);
        long distance = nextLevelExp - UserManager.ins().getLoginUser().getAnchorExp();
        // The distance is clamped to 0, so a user already past the threshold sees 0 and never a
        // negative number.
        tv_level_distance.setText(String.format(Rt.getString(R.string.anchor_level_distance_str), distance <= 0 ? 0 : distance));
        tv_level_current.setText(String.valueOf(UserManager.ins().getLoginUser().getAnchorExp()));
        tv_level_next.setText(String.valueOf(nextLevelExp));
        // Multiplying by 100L makes the product a long before the division, which gives a
        // truncated whole percent. For example, 1200 * 100 / 2000 = 60, and 1999 exp still shows
        // 99.
        int per = (int) (UserManager.ins().getLoginUser().getAnchorExp() * 100L / nextLevelExp);
        pb_level_level.setProgress(per);
        //添加布局管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        cv_level_level.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes do not change the list view's
        // own size, so it can skip a relayout.
        cv_level_level.setHasFixedSize(true);
        String[] anchorLevel = getResources().getStringArray(R.array.user_level);
        LevelAdapter redAdapter = new LevelAdapter(getActivity(), anchorLevel, 2);
        cv_level_level.setAdapter(redAdapter);
    }
}

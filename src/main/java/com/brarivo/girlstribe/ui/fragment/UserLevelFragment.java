/*
 * Shows the logged-in user's level page: avatar, level label, experience needed for the next
 * level, a progress bar and a list of all level names. Everything is read once in bindView from
 * UserManager's login user and LevelManager's thresholds, so the screen does not update if
 * experience changes while it is open. The next-level threshold drives three outputs: the
 * remaining-experience text, the right-hand number and the bar percentage.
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

public class UserLevelFragment extends BaseFragment
{
    private SpringView          spring_view;
    private ImageView           siv_level_avatar;
    private TextView            tv_level_name;
    private TextView            tv_level_distance;
    private TextView            tv_level_current;
    private TextView            tv_level_next;
    private ProgressBar         pb_level_level;
    private RecyclerView        cv_level_level;
    @Override
    public int getContentLayout()
    {
        return R.layout.fragment_user_level;
    }

    @Override
    public void bindView(Bundle savedInstantceState)
    {

        // Both ends get an AcFunHeader built with 0, while setGive is NONE.
        spring_view = mRootView.findViewById(R.id.spring_view);
        spring_view.setGive(SpringView.Give.NONE);
        spring_view.setHeader(new AcFunHeader(getContext(), 0));
        spring_view.setFooter(new AcFunHeader(getContext(), 0));
        siv_level_avatar = mRootView.findViewById(R.id.siv_level_avatar);
        // Loads the login user's avatar through GlideUtils, with ic_avatar_default passed as the
        // fallback drawable.
        GlideUtils.loadImage(getActivity(), UserManager.ins().getLoginUser().getAvatar(), R.mipmap.ic_avatar_default, true, siv_level_avatar);
        tv_level_name    = mRootView.findViewById(R.id.tv_level_name);
        tv_level_distance = mRootView.findViewById(R.id.tv_level_distance);
        tv_level_current = mRootView.findViewById(R.id.tv_level_current);
        tv_level_next    = mRootView.findViewById(R.id.tv_level_next);
        pb_level_level   = mRootView.findViewById(R.id.pb_level_level);
        cv_level_level   = mRootView.findViewById(R.id.cv_level_level);
        tv_level_name.setText(UserManager.ins().getUserLevelSpan(UserManager.ins().getLoginUser()));
        // The threshold is looked up for level + 1, so every value below compares total experience
        // with the next level's threshold rather than with progress inside the current level.
        long userNextLevelExp = LevelManager.ins().getUserLevelExp(UserManager.ins().getLoginUser().getUserLevel() + 1);
        long needExp          = userNextLevelExp - UserManager.ins().getLoginUser().getUserExp();
        // Negative distances show as 0. For example, a threshold of 500 with 520 experience gives
        // -20, which is displayed as 0.
        tv_level_distance.setText(String.format(Rt.getString(R.string.user_level_distance_str) , needExp <= 0 ? 0 : needExp));
        tv_level_current.setText(String.valueOf(UserManager.ins().getLoginUser().getUserExp()));
        tv_level_next.setText(String.valueOf(userNextLevelExp));
        // Multiplying by 100 before dividing keeps integer division from truncating small ratios
        // to 0. For example, 120 experience against a 500 threshold gives 12000 / 500 = 24.
        int progress = (int)((UserManager.ins().getLoginUser().getUserExp() * 100) / userNextLevelExp);
        pb_level_level.setProgress(progress);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        cv_level_level.setLayoutManager(linearLayoutManager);
        cv_level_level.setHasFixedSize(true);
        // The level list comes from the user_level string array, so rows change with resources,
        // not with server data.
        String[] levelLevel = getResources().getStringArray(R.array.user_level);
        LevelAdapter levelAdapter = new LevelAdapter(getActivity(), levelLevel, 1);
        cv_level_level.setAdapter(levelAdapter);

    }
}

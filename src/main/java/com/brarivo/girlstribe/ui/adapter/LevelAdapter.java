/*
 * Lists player levels from an array of experience strings, where array index i describes level i +
 * 1. Each row shows "LV" with the level number, the experience string passed through
 * StringUtil.transFormNumber, and the icon LevelManager returns for that level number. A null
 * array gives an empty list.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.LevelManager;
import com.brarivo.girlstribe.utils.StringUtil;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.LevelViewHolder> {

    /**
     * One entry per level, in order. Index 0 is LV1.
     */
    private String[] levelData;
    private int type;

    private Context context;

    public LevelAdapter(Context context, String[] levelData, int type) {
        this.context = context;
        this.levelData = levelData;
        this.type = type;
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so it gets no layout params from one. Full-width,
        // wrap-height params are set here instead.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_list, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(lp);
        return new LevelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LevelViewHolder holder, int position) {
        String level = levelData[position];
        // Level numbers start at 1. Position 0 gives id 1, so the row reads "LV1" and asks
        // LevelManager for the level 1 icon.
        int id = (position + 1);
        holder.tv_item_level.setText("LV" + id);
        holder.tv_item_level_experience.setText(StringUtil.transFormNumber(level));
        holder.iv_item_level.setImageResource(LevelManager.ins().getUserLevel(id));
    }

    @Override
    public int getItemCount() {
        return levelData != null ? levelData.length : 0;
    }


    public static class LevelViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_item_level;
        TextView tv_item_level;
        TextView tv_item_level_experience;

        public LevelViewHolder(View itemView) {
            super(itemView);
            iv_item_level = itemView.findViewById(R.id.iv_item_level);
            tv_item_level = itemView.findViewById(R.id.tv_item_level);
            tv_item_level_experience = itemView.findViewById(R.id.tv_item_level_experience);
        }
    }
}

/*
 * Shows the users who liked a post, each as a row with an avatar and a nickname, and sets no click
 * handling. Avatars load through the shared BitmapLoader, which is given the default avatar as a
 * fallback.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.SquarePraise;
import com.brarivo.girlstribe.utils.BitmapLoader;

import java.util.List;

public class DynamicPraiseAdapter extends BaseRecyclerAdapter<DynamicPraiseAdapter.ViewHolder, SquarePraise> {
    private Context mContext;

    public DynamicPraiseAdapter(Context context, List<SquarePraise> list) {
        super(list);

        mContext = context;
    }



    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflates with the constructor's context instead of the inflater passed in; attachToRoot
        // is false because the RecyclerView attaches the row.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_praise, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, SquarePraise data) {
        if (data != null) {
            // BitmapLoader.ins() returns the shared loader, and ic_avatar_default is passed with
            // the avatar URL as its fallback image.
            BitmapLoader.ins().loadImage(data.getAvatar(), R.mipmap.ic_avatar_default, holder.iv_praise_avatar);
            holder.tv_praise_nickname.setText(data.getNickname());

        }
    }


    static class ViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_praise_avatar;
        TextView tv_praise_nickname;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_praise_avatar = itemView.findViewById(R.id.iv_praise_avatar);
            tv_praise_nickname = itemView.findViewById(R.id.tv_praise_nickname);
        }
    }

}

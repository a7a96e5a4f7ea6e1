/*
 * Binds a list of RankListInfo entries into ranked RecyclerView rows, each with avatar, nickname
 * and a contribution value. The first three positions get a medal image and a highlighted "NO.n"
 * label, and later positions show a plain number instead. The adapter keeps its own reference to
 * the list: updateData replaces it and getItemCount reads it. Avatar taps go to the listener set
 * through setOnItemClickListener, if one is set.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.RankListInfo;
import com.brarivo.girlstribe.utils.BitmapLoader;

import java.util.List;

public class RankMlAdapter extends BaseRecyclerAdapter<RankMlAdapter.RankListItemHolder, RankListInfo> {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private List<RankListInfo> datas;
    private OnItemClickListener onItemClickListener;
    /**
     * Row style chosen at construction. The value "guard" makes onBindViewHolder give rows a white
     * background and dark nickname text.
     */
    private String tempType;
    public RankMlAdapter(Context context, List<RankListInfo> mDataList,String infoType) {
        super(mDataList);
        mContext = context;
        datas=mDataList;
        tempType=infoType;
    }

    /**
     * Swaps the local list before delegating, so getItemCount, which counts this field, follows
     * the new list. A null list yields zero rows.
     */
    public void updateData(List<RankListInfo> datas) {
        this.datas=datas;
        super.updateData(datas);
    }

    @Override
    public RankListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflated with no parent, so the layout_ attributes on the item's root element are not
        // applied and RecyclerView gives the row default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_ml, null);
        return new RankListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RankListItemHolder holder, final int position, final RankListInfo data) {

        // A null entry is skipped, and the row's views keep what they last showed.
        if (data == null) {
            return;
        }
        if("guard".equals(tempType))
        {
            holder.ml_layout .setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.color_2a2a2a));
        }
       // Positions 0 to 2 hide the number text, show the matching medal drawable and colour the
       // label with the app colour.
       if(position<3) {
           if(position==0)
           {
               holder.tvNum.setVisibility(View.GONE);
               holder.tvImg.setVisibility(View.VISIBLE);
               holder.tvImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rank_list_one));
               holder.tvMsg.setText("NO.1");
               holder.tvMsg.setTextColor(mContext.getResources().getColor(R.color.new_app_color));
           }
           else if(position==1)
           {
               holder.tvNum.setVisibility(View.GONE);
               holder.tvImg.setVisibility(View.VISIBLE);
               holder.tvImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rank_list_two));
               holder.tvMsg.setText("NO.2");
               holder.tvMsg.setTextColor(mContext.getResources().getColor(R.color.new_app_color));
           }
           else if(position==2)
           {
               holder.tvNum.setVisibility(View.GONE);
               holder.tvImg.setVisibility(View.VISIBLE);
               holder.tvImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rank_list_three));
               holder.tvMsg.setText("NO.3");
               holder.tvMsg.setTextColor(mContext.getResources().getColor(R.color.new_app_color));
           }

        }
        else {
           // From the fourth row on, the medal is hidden and the 1-based rank appears in two
           // views. For example, position 4 gives "5." in tvNum and "NO.5" in tvMsg.
           holder.tvImg.setVisibility(View.GONE);
           holder.tvNum.setVisibility(View.VISIBLE);
           holder.tvNum.setText(position + 1 + ".");
           holder.tvMsg.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
           holder.tvMsg.setText("NO." + (position + 1) + "");
       }
        // The listener field is read when the click happens, so a listener set after binding still
        // receives taps for the entry bound to this row.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null)
                {
                    onItemClickListener.onItemClick(data);
                }
            }
        });

        BitmapLoader.ins().loadImage(data.getAvatar(), R.mipmap.ic_avatar_default, holder.ivAvatar);
        holder.tvNickName.setText(data.getNickname());
        // The rank value is appended after a fixed text label.
        holder.tvCoin.setText("贡献星值:"+  data.getRankValue());
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }
    static class RankListItemHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView tvNum,tvNickName,tvCoin,tvMsg;
        ImageView ivAvatar,tvImg;
        LinearLayout ml_layout;
        public RankListItemHolder(View itemView) {
            super(itemView);
            tvNum=itemView.findViewById(R.id.tvNum);
            tvImg=itemView.findViewById(R.id.tvImg);
            tvNickName=itemView.findViewById(R.id.tvNickName);
            tvCoin=itemView.findViewById(R.id.tvCoin);
            tvMsg=itemView.findViewById(R.id.private_msg);
            ivAvatar=itemView.findViewById(R.id.ivAvatar);
            ml_layout=itemView.findViewById(R.id.ml_layout);
        }
    }



    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback that receives the RankListInfo bound to the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(RankListInfo data);

        void onPrivateSmg(RankListInfo data);
    }
}

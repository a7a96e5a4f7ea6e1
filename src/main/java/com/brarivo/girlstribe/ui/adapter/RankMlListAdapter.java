/*
 * Renders RankListInfo entries as ranked rows with avatar, nickname, a "NO.n" label and the
 * entry's rank value. The label colour marks the first three positions apart from the rest. The
 * local list reference is replaced by updateData and counted by getItemCount. Avatar taps reach an
 * optional OnItemClickListener.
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

public class RankMlListAdapter extends BaseRecyclerAdapter<RankMlListAdapter.RankListItemHolder, RankListInfo> {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private List<RankListInfo> datas;
    private OnItemClickListener onItemClickListener;
    private String tempType;
    public RankMlListAdapter(Context context, List<RankListInfo> mDataList,String infoType) {
        super(mDataList);
        mContext = context;
        datas=mDataList;
        tempType=infoType;
    }

    /**
     * Stores the new list first so getItemCount, which reads this field, reports its size. A null
     * list gives zero rows.
     */
    public void updateData(List<RankListInfo> datas) {
        this.datas=datas;
        super.updateData(datas);
    }

    @Override
    public RankListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflated without a parent, so the root's layout_ attributes from the XML are ignored and
        // RecyclerView applies default params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_rank_ml_list, null);
        return new RankListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RankListItemHolder holder, final int position, final RankListInfo data) {

        if (data == null) {
            return;
        }

       // Rows 0 to 2 share one label colour and differ only in their fixed "NO.n" text. The rank
       // value goes into tvMsg, which the holder finds under the private_msg id.
       if(position<3) {
           if(position==0)
           {
               holder.tvNum.setText("NO.1");
               holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.detail_list_color));
               holder.tvMsg.setText(data.getRankValue());
           }
           else if(position==1)
           {
               holder.tvNum.setText("NO.2");
               holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.detail_list_color));
               holder.tvMsg.setText(data.getRankValue());
           }
           else if(position==2)
           {
               holder.tvNum.setText("NO.3");
               holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.detail_list_color));
               holder.tvMsg.setText(data.getRankValue());
           }

        }
        else {
           // Later rows use a second colour. It is set on every bind, because a reused holder may
           // still carry the top-three colour. For example, position 7 shows "NO.8".
           holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.detail_list_other_color));
           holder.tvNum.setText("NO." + (position + 1) + "");
           holder.tvMsg.setText(data.getRankValue());
       }
        // The listener is looked up at click time, so setting it after rows are bound still takes
        // effect.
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
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }
    /**
     * Resolves each view once per holder. Binding uses only tvNum, tvNickName, tvMsg and ivAvatar.
     */
    static class RankListItemHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView tvNum,tvNickName,tvCoin,tvMsg;
        View view_layout;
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
            view_layout=itemView.findViewById(R.id.view_layout);
        }
    }



    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(RankListInfo data);
    }
}

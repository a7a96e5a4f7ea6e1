/*
 * Lists guard purchase options as selectable rows, with one row highlighted at a time. The
 * selected row is kept as a position in tag. A click updates tag, redraws every row, then calls
 * the listener with that row's GuardBean.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.GuardBean;

import java.util.List;

public class GuardTypeAdapter extends BaseRecyclerAdapter<GuardTypeAdapter.GuardAnchorHolder, GuardBean> {

    private Context mContext;
    /**
     * Position of the highlighted row; 0 means the first row is selected before any tap.
     */
    private int tag = 0;

    /**
     * Only stores the position; the caller must refresh the list for the highlight to move.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    public GuardTypeAdapter(Context context, List<GuardBean> mDataList) {
        super(mDataList);
        mContext = context;
    }

    @Override
    public GuardAnchorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuardAnchorHolder(LayoutInflater.from(mContext).inflate(R.layout.guard_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GuardAnchorHolder holder, final int position, final GuardBean data) {
        if (data != null) {
            // Selection is decided by position, so if the list changes the highlight stays on the
            // same index, not on the same GuardBean.
            if (tag==position){
                holder.seven_layout.setSelected(true);
                holder.seven_num.setTextColor(mContext.getResources().getColor(R.color.guard_mark_color));
            }else {
                holder.seven_layout.setSelected(false);
                holder.seven_num.setTextColor(mContext.getResources().getColor(R.color.light_gray));
            }
            // Shows cost per number of days; cost 30 and days 7 give "30/7" followed by the day
            // unit. The second line shows the getXl() and getXz() values.
            holder.seven_num.setText(data.getCost()+"/"+data.getDays()+"天");
            holder.xz_value.setText("主播获得"+data.getXl()+"星力 "+data.getXz()+"星值");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tag is set before notifyDataSetChanged, so the redraw clears the old row and
                    // highlights this one; the listener then receives this row's data.
                    tag = position;
                    notifyDataSetChanged();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(data);
                    }
                }
            });
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(GuardBean data);
    }

    static class GuardAnchorHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView xz_value, seven_num;
        RelativeLayout seven_layout;

        public GuardAnchorHolder(View itemView) {
            super(itemView);
            xz_value = itemView.findViewById(R.id.xz_value);
            seven_num = itemView.findViewById(R.id.seven_num);
            seven_layout = itemView.findViewById(R.id.seven_layout);
        }
    }

}

/*
 * Lists live-session records as cards that switch between a summary row and a detail view. The
 * summary holds date, start time and minutes, and the detail view repeats these and adds four
 * counts from the RecordBean. The record's effect flag picks the backgrounds of both views and a
 * status text with its colour. Tapping either view swaps it for the other. Each bind resets the
 * row to the summary, so the expanded state lives only in the views and is not kept per record.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.RecordBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecordNewAdapter extends BaseRecyclerAdapter<RecordNewAdapter.RecordHolder, RecordBean> {
    private Context mContext;

    public RecordNewAdapter(Context context, List<RecordBean> mDataList) {
        super(mDataList);
        mContext = context;
    }


    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(mContext).inflate(R.layout.reflect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position, RecordBean data) {
        if (data == null) {
            return;
        }
        // Both branches set both backgrounds and the status text and colour, so a recycled holder
        // never keeps the other state's styling.
        if(data.isEffect())
        {
            holder.item_layout.setBackgroundResource(R.mipmap.reflect_item_yes_new);
            holder.item_layout_detail.setBackgroundResource(R.mipmap.big_ok_new);
            holder.is_ok_txt.setText("有效");
            holder.is_ok_txt.setTextColor(Color.parseColor("#49CA99"));
        }
        else
        {
            holder.item_layout.setBackgroundResource(R.mipmap.refelect_item_no_new);
            holder.item_layout_detail.setBackgroundResource(R.mipmap.big_no_new);
            holder.is_ok_txt.setText("无效");
            holder.is_ok_txt.setTextColor(Color.parseColor("#FEBA0F"));
        }
        // The summary and detail views each get their own copy of date, time and minutes. Dates
        // use two-digit year.month.day and times 24-hour HH:mm, in the default time zone.
        holder.tv_item_prop_name_txt.setText(TimeUtils.millis2String(data.getStartTime(),new SimpleDateFormat("yy.MM.dd")));
        holder.tv_item_prop_exp_txt.setText(TimeUtils.millis2String(data.getStartTime(),new SimpleDateFormat("HH:mm")));
        holder.tv_item_prop_status_txt.setText(data.getLiveMinutes()+"min");
        holder.days_value.setText(TimeUtils.millis2String(data.getStartTime(),new SimpleDateFormat("yy.MM.dd")));
        holder.tv_time_value.setText(TimeUtils.millis2String(data.getStartTime(),new SimpleDateFormat("HH:mm")));
        holder.tv_minitus.setText(data.getLiveMinutes()+"min");
        // Appending an empty string turns each value into a String, so setText gets text rather
        // than an int that it would read as a string resource id.
        holder.tv_xy_gift.setText(data.getXyxb()+"");
        holder.tv_pt_gift.setText(data.getPtxb()+"");
        holder.tv_shouhu.setText(data.getShxb()+"");
        holder.tv_shouhu_gift.setText(data.getTsxb()+"");
        // Visibility is reset on every bind because holders are reused. Otherwise a row expanded
        // earlier would show up expanded for a different record.
        holder.item_layout.setVisibility(View.VISIBLE);
        holder.item_layout_detail.setVisibility(View.GONE);
        // Tapping toggles between the summary row and the detail view
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.item_layout.setVisibility(View.GONE);
                holder.item_layout_detail.setVisibility(View.VISIBLE);
            }
        });
        // Both listeners capture this holder, so they act on whichever record is currently bound
        // to it.
        holder.item_layout_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.item_layout.setVisibility(View.VISIBLE);
                holder.item_layout_detail.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Converts minutes to an hours-and-minutes string. For example, 90 gives 1 hour and 30
     * minutes.
     */
    private String getDuration(long duration) {
        int hour = (int) (duration / 60);
        int minute = (int) (duration - hour * 60);
        return hour + "小时" + minute + "分";
    }

    /**
     * Several fields differ from their view ids: is_ok_txt is R.id.is_ok, and the
     * tv_item_prop_*_txt fields map to ids without the _txt suffix.
     */
    static class RecordHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        RelativeLayout item_layout,item_layout_detail;
        TextView tv_item_prop_name_txt,tv_item_prop_exp_txt,tv_item_prop_status_txt,days_value,tv_time_value,is_ok_txt,tv_minitus,tv_xy_gift,tv_pt_gift,tv_shouhu,tv_shouhu_gift;

        public RecordHolder(View itemView) {
            super(itemView);
            item_layout = itemView.findViewById(R.id.item_layout);
            tv_item_prop_name_txt = itemView.findViewById(R.id.tv_item_prop_name);
            tv_item_prop_exp_txt = itemView.findViewById(R.id.tv_item_prop_exp);
            tv_item_prop_status_txt = itemView.findViewById(R.id.tv_item_prop_status);
            item_layout_detail = itemView.findViewById(R.id.item_layout_detail);
            days_value = itemView.findViewById(R.id.days_value);
            tv_time_value = itemView.findViewById(R.id.tv_time_value);
            is_ok_txt= itemView.findViewById(R.id.is_ok);
            tv_minitus= itemView. findViewById(R.id.tv_minitus);
            tv_xy_gift=itemView. findViewById(R.id.tv_xy_gift);
            tv_pt_gift= itemView.findViewById(R.id.tv_pt_gift);
            tv_shouhu= itemView.findViewById(R.id.tv_shouhu);
            tv_shouhu_gift= itemView.findViewById(R.id.tv_shouhu_gift);

        }
    }
}

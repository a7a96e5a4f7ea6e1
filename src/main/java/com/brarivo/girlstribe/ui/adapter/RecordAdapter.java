/*
 * Shows live-session records as rows with a start date, a start clock time and a duration in hours
 * and minutes, each derived from a RecordBean when the row is bound.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.RecordBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecordAdapter extends BaseRecyclerAdapter<RecordAdapter.RecordHolder, RecordBean> {
    private Context mContext;

    public RecordAdapter(Context context, List<RecordBean> mDataList) {
        super(mDataList);
        mContext = context;
    }


    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the item's XML layout params and leaves
        // attaching the view to RecyclerView.
        return new RecordHolder(LayoutInflater.from(mContext).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position, RecordBean data) {
        if (data == null) {
            return;
        }
        // Both texts come from the same start-time millis. One is formatted as two-digit
        // year.month.day, the other as 24-hour HH:mm, both in the device's default time zone.
        holder.tv_item_record_time.setText(TimeUtils.millis2String(data.getStartTime(),new SimpleDateFormat("yy.MM.dd")));
        holder.tv_item_record_start.setText(TimeUtils.millis2String(data.getStartTime(),new SimpleDateFormat("HH:mm")));
        holder.tv_item_record_duration.setText(getDuration(data.getLiveMinutes()));
    }
    /**
     * Splits a minute count into whole hours and the remainder, followed by unit labels. For
     * example, 135 gives 2 hours and 15 minutes. Integer division truncates toward zero, so -5
     * gives 0 hours and -5 minutes.
     */
    private String getDuration(long duration) {
        int hour = (int) (duration / 60);
        int minute = (int) (duration - hour * 60);
        return hour + "小时" + minute + "分";
    }

    static class RecordHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView tv_item_record_time,tv_item_record_start,tv_item_record_duration;

        public RecordHolder(View itemView) {
            super(itemView);
            tv_item_record_time = itemView.findViewById(R.id.tv_item_record_time);
            tv_item_record_start = itemView.findViewById(R.id.tv_item_record_start);
            tv_item_record_duration = itemView.findViewById(R.id.tv_item_record_duration);

        }
    }
}

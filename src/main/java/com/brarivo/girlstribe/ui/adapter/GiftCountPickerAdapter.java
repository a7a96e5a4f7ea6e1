/*
 * Shows count choices as plain text rows and reports which one is tapped. The adapter starts with
 * an empty list. Each non-null string is bound to a row, and a tap passes the string, the view and
 * the position to the single OnItemClickListener.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;

import java.util.ArrayList;

public class GiftCountPickerAdapter extends BaseRecyclerAdapter<GiftCountPickerAdapter.GiftCountHolder, String> {

    private Context mContext;
    private OnItemClickListener listener;


    public GiftCountPickerAdapter(Context context) {
        super(new ArrayList<String>());
        mContext = context;
    }

    @Override
    public GiftCountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftCountHolder(LayoutInflater.from(mContext).inflate(R.layout.item_popup_count_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(GiftCountHolder holder, final int position, final String data) {
        // A null entry leaves the row untouched, including any text and click listener left from
        // an earlier bind.
        if (data != null) {

            holder.tv_item_count_picker.setText(data);


            // The click is dropped when no listener has been set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(GiftCountPickerAdapter.this, data, v, position);
                    }
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(GiftCountPickerAdapter adapter, String data, View itemView, int position);
    }

    static class GiftCountHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        TextView tv_item_count_picker;

        public GiftCountHolder(View itemView) {
            super(itemView);
            tv_item_count_picker = itemView.findViewById(R.id.tv_item_count_picker);
        }
    }

}

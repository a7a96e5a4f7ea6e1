/*
 * Lists recharge options, each row showing a remark and a price in yuan. A tap on a row's pay
 * button is reported to PayClickListener with that option's code. Holders are built from
 * item_record_recharge, and each bind fills the text and replaces the click handler.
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
import com.brarivo.girlstribe.model.PayList;

import java.util.List;

public class PayListAdapter extends BaseRecyclerAdapter<PayListAdapter.FanSupportHolder, PayList> {


    private Context mContext;
    private List<PayList> datas;

    public PayListAdapter(Context context, List<PayList> data) {
        super(data);
        this.mContext = context;
        this.datas = data;
    }

    @Override
    public FanSupportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_record_recharge, parent, false);
        FanSupportHolder holder = new FanSupportHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FanSupportHolder holder, int position, final PayList data) {
        if (data == null) {
            return;
        }

        // The handler captures this bind's PayList, so a recycled row sends the code of the option
        // it shows now; with no listener set, the tap does nothing.
        holder.payOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(data.getCode());
                }
            }
        });
        holder.recharge_experience.setText(data.getRemark());
        // The stored price is divided by 100 before the 元 suffix is appended.
        holder.recharge_history_cost.setText(data.getPrice() / 100 + "元");

    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    private PayClickListener listener;

    public void setOnPayClickListener(PayClickListener listener) {
        this.listener = listener;
    }

    public interface PayClickListener {
        void onClick(String pId);
    }

    static class FanSupportHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView recharge_experience, recharge_history_cost;
        RelativeLayout payOk;

        public FanSupportHolder(View itemView) {
            super(itemView);
            recharge_experience = itemView.findViewById(R.id.recharge_experience);
            // The price text goes into the view with id recharge_btn, and the whole btnPay layout
            // is the tap target.
            recharge_history_cost = itemView.findViewById(R.id.recharge_btn);
            payOk = itemView.findViewById(R.id.btnPay);
        }
    }

}

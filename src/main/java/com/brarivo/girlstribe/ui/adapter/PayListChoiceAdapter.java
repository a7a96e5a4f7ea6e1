/*
 * Shows payment options as a single-choice list in which each row has a ¥ price and a remark split
 * into lines. Tapping a row marks it selected and tells OnItemClickListener. The selection is held
 * only as the index selPostion, which every bind compares with its own position.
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

public class PayListChoiceAdapter extends BaseRecyclerAdapter<PayListChoiceAdapter.PayHoloder, PayList> {

    /**
     * -1 means no row is selected; any value that matches no position has the same effect.
     */
    private int selPostion = -1;
    private Context mContext;

    public PayListChoiceAdapter(Context context, List<PayList> mDataList) {
        super(mDataList);
        mContext = context;
    }

    @Override
    public PayHoloder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PayHoloder(LayoutInflater.from(mContext).inflate(R.layout.pay_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PayHoloder holder, final int position, final PayList data) {
        if (data == null) {
            return;
        }
        // Both states are set because holders are recycled and may still carry another row's
        // selected state.
        if (selPostion == position) {
            holder.pay_layout.setSelected(true);
        } else {
            holder.pay_layout.setSelected(false);
        }
        holder.money_value.setText("¥" + data.getPrice() / 100);

        // Each comma becomes a line break, so "A,B,C" shows as three lines. String.split drops
        // trailing empty pieces, so "A,B," shows only two.
        if(data.getRemark().indexOf(",")>=0){//有特殊标签对转义
            String[] temp = data.getRemark().split(",");
            StringBuffer sb=new StringBuffer();
            for(int i=0;i<temp.length;i++){
                if(i>0){
                    sb.append("\n"+temp[i]);
                }else{
                    sb.append(temp[i]);
                }
            }
            holder.money_num.setText(sb.toString());
        }else{
            holder.money_num.setText(data.getRemark());
        }


        holder.pay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the position captured at bind time, then notifyDataSetChanged rebinds
                // every row so the old selection is cleared before the listener runs.
                selPostion = position;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(data, position);
                }
            }
        });

    }

    public int getSelPostion() {
        return selPostion;
    }

    /**
     * This only stores the index; the caller must refresh the list for the rows to show it.
     */
    public void setSelPostion(int selPostion) {
        this.selPostion = selPostion;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(PayList data, int position);
    }

    static class PayHoloder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView money_value, money_num;
        RelativeLayout pay_layout;

        public PayHoloder(View itemView) {
            super(itemView);
            money_num = itemView.findViewById(R.id.money_num);
            money_value = itemView.findViewById(R.id.money_value);
            pay_layout = itemView.findViewById(R.id.pay_layout);
        }
    }
}

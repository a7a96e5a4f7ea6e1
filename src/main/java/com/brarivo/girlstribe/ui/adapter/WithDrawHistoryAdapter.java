/*
 * Lists withdrawal history entries. Each row shows a running number, the cash amount in 元, the
 * consumed coins, the creation time and a status label whose text and background depend on the
 * status code. Rows come from the profit_tx_history layout, and the holder maps those ids onto
 * fields named for what this adapter puts in them. Static helpers turn millisecond timestamps and
 * numeric amounts into display strings.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.TxHistoryEntry;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WithDrawHistoryAdapter extends BaseRecyclerAdapter<WithDrawHistoryAdapter.FanSupportHolder, TxHistoryEntry> {
    private Context mContext;
    private int type;
    private String TAG = getClass().getSimpleName();
    /**
     * Holds the same list reference that is passed to super, so getItemCount can read its size
     * directly.
     */
    private List<TxHistoryEntry> datas;

    public WithDrawHistoryAdapter(Context context, List<TxHistoryEntry> datas) {
        super(datas);
        mContext = context;
        this.datas = datas;
    }

    @Override
    public FanSupportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.profit_tx_history, parent, false);
        return new FanSupportHolder(view);
    }

    @Override
    public void onBindViewHolder(FanSupportHolder holder, int position, TxHistoryEntry data) {
        if (data != null) {

            // Numbering is one-based, so the item at position 0 shows 1.
            holder.txHistoryNo.setText(position + 1 + ".");
            holder.txMoney.setText(data.getCash() + "元");
            // getAnchorCoin must be a numeric string, because Double.parseDouble throws on null or
            // non-numeric text.
            holder.txMark.setText("消耗星币" + GoldCoin(Double.parseDouble(data.getAnchorCoin())));
            holder.txTime.setText(stampToDate(data.getGmtCreate()));
            // Status 0 is shown as pending on a yellow mark, 1 as sent, and 2 as rejected on a red
            // mark.
            if (data.getStatus().equals("0")) {
                holder.isOk.setText("待发");
                holder.isOk.setBackgroundResource(R.drawable.with_draw_mark_yellow);
            } else if (data.getStatus().equals("1")) {
                holder.isOk.setText("已发");
                holder.isOk.setBackgroundResource(R.drawable.with_draw_mark);
            } else if (data.getStatus().equals("2")) {
                holder.isOk.setText("驳回");
                holder.isOk.setBackgroundResource(R.drawable.with_draw_mark_red);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Parses the string as epoch milliseconds and formats it as yyyy-MM-dd HH:mm:ss in the default
     * time zone; non-numeric input throws NumberFormatException.
     */
    public static String stampToDate(String s) {
        String res;
        // 设置时间格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 时间戳转换成时间
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * From 1000 up, the amount is divided by 1000 and shown with two decimals, so 1500 gives
     * 1.50元. Below that the double prints as it is, so 500 gives 500.0元.
     */
    public static String amountConversion(double amount) {
        if (amount >= 1000) {
            DecimalFormat df = new DecimalFormat("0.00");
            amount = amount / (double) 1000;
            return df.format(amount) + "元";
        }
        return amount + "元";
    }

    /**
     * Works like amountConversion but rounds to a whole number using DecimalFormat's half-even
     * rounding, so 2500 gives 2元 and 3500 gives 4元.
     */
    public static String Conversion(double amount) {
        if (amount >= 1000) {
            DecimalFormat df = new DecimalFormat("0");
            amount = amount / (double) 1000;
            return df.format(amount) + "元";
        }
        return amount + "元";
    }

    /**
     * Amounts of 1000 or more are divided by 10000 and rounded to a whole number before W is
     * appended, so 30000 gives 3W. Smaller amounts print as a double followed by W, so 500 gives
     * 500.0W.
     */
    public static String GoldCoin(double amount) {
        if (amount >= 1000) {
            DecimalFormat df = new DecimalFormat("0");
            amount = amount / (double) 10000;
            return df.format(amount) + "W";
        }
        return amount + "W";
    }


    static class FanSupportHolder extends BaseRecyclerViewHolder {
        TextView txHistoryNo;
        TextView txMark;
        TextView txMoney;
        TextView txTime;
        TextView isOk;

        public FanSupportHolder(View itemView) {
            super(itemView);
            // The layout ids differ from the field names: tvNickName holds the coin text, tvCoin
            // holds the cash and tvUid holds the time.
            txHistoryNo = itemView.findViewById(R.id.tvNum);
            txMark = itemView.findViewById(R.id.tvNickName);
            txMoney = itemView.findViewById(R.id.tvCoin);
            txTime = itemView.findViewById(R.id.tvUid);
            isOk = itemView.findViewById(R.id.isOk);
        }
    }

}

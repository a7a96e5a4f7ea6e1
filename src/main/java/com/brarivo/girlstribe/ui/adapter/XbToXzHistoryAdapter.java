/*
 * Lists conversion history entries. Each row shows a running number, the raw xb amount, the same
 * amount as a formatted coin count, and the creation time. It uses the xb_to_xz_history layout and
 * the same holder shape and timestamp helper as the withdrawal history list; only the amount
 * formatting differs.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.XbToXzEntry;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XbToXzHistoryAdapter extends BaseRecyclerAdapter<XbToXzHistoryAdapter.FanSupportHolder, XbToXzEntry> {
    private Context mContext;
    private int type;
    private String TAG = getClass().getSimpleName();
    /**
     * Holds the same list reference passed to super; getItemCount reads its size and treats null
     * as empty.
     */
    private List<XbToXzEntry> datas;

    public XbToXzHistoryAdapter(Context context, List<XbToXzEntry> datas) {
        super(datas);
        mContext = context;
        this.datas = datas;
    }

    @Override
    public FanSupportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.xb_to_xz_history, parent, false);
        return new FanSupportHolder(view);
    }

    @Override
    public void onBindViewHolder(FanSupportHolder holder, int position, XbToXzEntry data) {
        if (data != null) {
            // Numbering is one-based, so position 0 shows 1.
            holder.txHistoryNo.setText(position + 1 + ".");
            // The xb string is shown unformatted here. The next line parses it with
            // Double.parseDouble, which throws on null or non-numeric text.
            holder.txMoney.setText(data.getXb());
            holder.txMark.setText("消耗星币" + GoldCoin(Double.parseDouble(data.getXb())));
            holder.txTime.setText(stampToDate(data.getGmtCreate()));
        }
    }


    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    /**
     * Parses epoch milliseconds from the string and formats them as yyyy-MM-dd HH:mm:ss in the
     * default time zone; non-numeric input throws NumberFormatException.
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
     * From 10000 up, the value is shown in units of 10000 (W) with one decimal: 15000 gives
     * "1.5W" and 12000 gives "1.2W". Below that it is shown whole: 3000 gives "3000".
     */
    public static String GoldCoin(double amount) {
        if (amount >= 10000) {
            DecimalFormat df = new DecimalFormat("0.#");
            amount = amount / (double) 10000;
            return df.format(amount) + "W";
        }
        // DecimalFormat rounds half-even, so 2.5 prints 2 and 9999.6 prints 10000 without a W.
        return new DecimalFormat("0").format(amount);
    }

    static class FanSupportHolder extends BaseRecyclerViewHolder {
        TextView txHistoryNo;
        TextView txMark;
        TextView txMoney;
        TextView txTime;
        TextView isOk;

        public FanSupportHolder(View itemView) {
            super(itemView);
            // tvNickName receives the formatted coins, tvCoin the raw xb and tvUid the time.
            txHistoryNo = itemView.findViewById(R.id.tvNum);
            txMark = itemView.findViewById(R.id.tvNickName);
            txMoney = itemView.findViewById(R.id.tvCoin);
            txTime = itemView.findViewById(R.id.tvUid);
            isOk = itemView.findViewById(R.id.isOk);
        }
    }

}

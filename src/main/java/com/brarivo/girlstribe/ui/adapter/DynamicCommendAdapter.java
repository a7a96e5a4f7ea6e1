/*
 * Shows a list of comments, each drawn as one line of styled text, and passes a tapped row's
 * comment to a listener set by the caller. Binding builds the text with SpanUtils from the
 * commenter's nickname, an optional reply target and the comment body. The click handler reads the
 * listener field when the tap happens, so a listener set after binding still receives taps.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.SquareCommend;
import com.brarivo.girlstribe.utils.ClickUtil;

import java.util.List;

public class DynamicCommendAdapter extends BaseRecyclerAdapter<DynamicCommendAdapter.ViewHolder, SquareCommend> {
    private Context mContext;

    public DynamicCommendAdapter(Context context, List<SquareCommend> list) {
        super(list);

        mContext = context;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor instead of the supplied inflater;
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_commend, parent, false));
    }

    /**
     * Read only when a row is tapped; while it is null, taps are ignored.
     */
    private OnCommendClickListener commendClickListener;

    public void setCommendClickListener(OnCommendClickListener commendClickListener) {
        this.commendClickListener = commendClickListener;
    }

    public interface OnCommendClickListener {
        void onCommendClick(SquareCommend squareCommend);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position, SquareCommend data) {

        if (data != null) {
            SpanUtils spanUtils = new SpanUtils();
            // Each append starts a new span, so setBold applies only to the text just appended:
            // the result reads like "Ann回复Bob: hello", with both names and the colon bold and the
            // body plain.
            spanUtils.append(data.getNickname()).setBold();

            // The reply part is added only when a reply target nickname is present; otherwise the
            // line is just nickname, colon and body.
            if (!StringUtils.isEmpty(data.getByNickname())) {
                spanUtils.append("回复");
                spanUtils.append(data.getByNickname()).setBold();
            }
            spanUtils.append(": ").setBold();
            spanUtils.append(data.getExchangeContent());
            holder.tv_commend.setText(spanUtils.create());

            holder.itemView.setOnClickListener(v -> {
                // ClickUtil drops rapid repeat taps before they reach the listener.
                if (!ClickUtil.isFastDoubleClick()) {
                    if (commendClickListener != null) {
                        commendClickListener.onCommendClick(data);
                    }
                }
            });
        }
    }


    static class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_commend;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_commend = itemView.findViewById(R.id.tv_commend);
        }
    }

}

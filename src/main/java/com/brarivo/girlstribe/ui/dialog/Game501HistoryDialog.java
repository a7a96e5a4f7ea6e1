/*
 * Dialog that lists past rounds of the 501 game, each as a row of three position marks. The
 * history arrives as a JSON array string, either from the "data" argument when the dialog is built
 * or later through setData. setAdapter collects each element's "pos" value into a list and hands
 * it to a new HistoryAdapter. It shows an empty-state text instead when the list is empty. Each
 * row marks its position by leaving that image unselected and selecting the other two, and only
 * the first row carries the new marker.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description 501游戏历史记录
 */
public class Game501HistoryDialog extends DialogFragment {

    private final String TAG = this.getClass().getSimpleName();

    private WrapRecyclerView wrv_history;
    private TextView tv_empty;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_history_501_dialog);
        dialog.setCanceledOnTouchOutside(true);

        wrv_history = dialog.findViewById(R.id.wrv_history);
        tv_empty = dialog.findViewById(R.id.tv_empty);
        // The empty text stays hidden until setAdapter finds an empty list.
        tv_empty.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        wrv_history.setLayoutManager(layoutManager);

        // 设置layout动画
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_bottom);
        wrv_history.setLayoutAnimation(controller);


        dialog.findViewById(R.id.iv_501_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Requires an arguments bundle holding a "data" string; the list is filled before the
        // window is configured.
        String data = getArguments().getString("data");
        setAdapter(data);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Full width, wrapped height, vertically centred.
        window.setGravity(Gravity.CENTER_VERTICAL );
        window.setBackgroundDrawableResource(R.drawable.bg_transparent);
        window.setAttributes(lp);
        return dialog;
    }


    /**
     * Re-parses the history and replaces the adapter. wrv_history and tv_empty exist only after
     * onCreateDialog, so this must be called after the dialog is built.
     */
    public void setData(String data){
        LogUtils.e("setAdapter data : " + data);
        setAdapter(data);
    }


    public void setAdapter(String data) {

        LogUtils.e("setAdapter data : " + data);

        // Each element is expected to be an object, and a missing "pos" yields an empty string.
        // For example, [{"pos":"2"},{"pos":"1"}] gives two rows with "2" first. Invalid JSON is
        // caught and printed, leaving the current list and visibility as they were.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);
            List<String> pos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                pos.add(jsonArray.optJSONObject(i).optString("pos"));
            }

            // A new adapter is made on each call, so the rows are replaced, not appended to.
            HistoryAdapter adapter = new HistoryAdapter(getContext(), pos);
            wrv_history.setAdapter(adapter);

            if (pos.size() == 0) {
                tv_empty.setVisibility(View.VISIBLE);
                wrv_history.setVisibility(View.GONE);
            } else {
                tv_empty.setVisibility(View.GONE);
                wrv_history.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public class HistoryAdapter extends BaseRecyclerAdapter<HistoryAdapter.HistoryHolder, String> {

        private Context mContext;

        public HistoryAdapter(Context context, List<String> mDataList) {
            super(mDataList);
            this.mContext = context;
        }

        private View view;

        @Override
        public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_game_history_501, parent, false);
            return new HistoryHolder(view);
        }


        @Override
        public void onBindViewHolder(HistoryHolder holder, int position, String data) {
            if (data != null) {
                // Only row 0 shows the new marker. Other rows use INVISIBLE rather than GONE, so
                // they keep its space.
                holder.iv_501_new.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);

                // For example, "2" leaves pos_2 unselected and selects pos_1 and pos_3.
                switch (data) {
                    case "1":
                        holder.iv_501_pos_1.setSelected(false);
                        holder.iv_501_pos_2.setSelected(true);
                        holder.iv_501_pos_3.setSelected(true);
                        break;
                    case "2":
                        holder.iv_501_pos_2.setSelected(false);
                        holder.iv_501_pos_1.setSelected(true);
                        holder.iv_501_pos_3.setSelected(true);
                        break;
                    case "3":
                        holder.iv_501_pos_3.setSelected(false);
                        holder.iv_501_pos_2.setSelected(true);
                        holder.iv_501_pos_1.setSelected(true);
                        break;

                }
            }

        }

        class HistoryHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

            ImageView iv_501_pos_1;
            ImageView iv_501_pos_2;
            ImageView iv_501_pos_3;
            ImageView iv_501_new;

            public HistoryHolder(View itemView) {
                super(itemView);

                iv_501_pos_1 = itemView.findViewById(R.id.iv_501_pos_1);
                iv_501_pos_2 = itemView.findViewById(R.id.iv_501_pos_2);
                iv_501_pos_3 = itemView.findViewById(R.id.iv_501_pos_3);
                iv_501_new = itemView.findViewById(R.id.iv_501_new);
            }

        }

    }


}

/*
 * Shows a list of past rounds in a dialog, where each round is reduced to its "pos" string from a
 * JSON array passed in the arguments under "data". onCreateDialog sets up the window and views,
 * then setAdapter parses the array into strings and installs a new HistoryAdapter; setData repeats
 * this later on the same views. Each row turns its string into which of three images are visible
 * and which of them is marked selected.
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

public class Game504HistoryDialog extends DialogFragment {
    private final String TAG = getClass().getSimpleName();
    private WrapRecyclerView wrv_history;
    private TextView tv_empty;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_history_504_dialog);
        dialog.setCanceledOnTouchOutside(true);
        wrv_history = dialog.findViewById(R.id.wrv_history);
        tv_empty = dialog.findViewById(R.id.tv_empty);
        // Starts hidden; setAdapter shows it only for an empty array.
        tv_empty.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        wrv_history.setLayoutManager(layoutManager);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_bottom);
        wrv_history.setLayoutAnimation(controller);
        dialog.findViewById(R.id.iv_504_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Arguments must be present; the list is filled before the window parameters are applied.
        String data = getArguments().getString("data");
        setAdapter(data);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setBackgroundDrawableResource(R.drawable.bg_transparent);
        window.setAttributes(params);
        return dialog;
    }

    public void setData(String data) {
        LogUtils.e("setAdapter data : " + data);
        setAdapter(data);
    }

    /**
     * Each call replaces the adapter. Every element must be a JSON object, because
     * optJSONObject(i) is used directly; a missing "pos" key becomes "". Example:
     * [{"pos":"2"},{"pos":"1"}] yields rows "2" and "1", and [] shows tv_empty instead of the
     * list. Non-array text is printed as a JSONException and leaves both views as they were.
     */
    public void setAdapter(String data) {
        LogUtils.e("setAdapter data : " + data);
        try {
            JSONArray jsonArray = new JSONArray(data);
            List<String> pos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                pos.add(jsonArray.optJSONObject(i).optString("pos"));
            }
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
        private View view;

        public HistoryAdapter(Context context, List<String> mDataList) {
            super(mDataList);
            this.mContext = context;
        }

        @Override
        public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_game_history_504, parent, false);
            return new HistoryAdapter.HistoryHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryHolder holder, int position, String data) {
            if (null != data) {
                // Only the first row shows the marker; INVISIBLE keeps its space so rows stay
                // aligned.
                holder.iv_504_new.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
                // Resets to the default of first and third images shown and the second hidden.
                // Holders are recycled, so a row last bound to "2" would otherwise keep the first
                // and third images hidden.
                holder.iv_504_pos_1.setVisibility(View.VISIBLE);
                holder.iv_504_pos_2.setVisibility(View.GONE);
                holder.iv_504_pos_3.setVisibility(View.VISIBLE);
                // Example: "1" leaves the first image unselected and selects the third, "2" shows
                // only the middle image, and "3" selects the first and unselects the third. Any
                // other string keeps the default visibility but also keeps the selected states
                // from the holder's previous binding.
                switch (data) {
                    case "1":
                        holder.iv_504_pos_1.setSelected(false);
                        holder.iv_504_pos_3.setSelected(true);
                        break;
                    case "2":
                        holder.iv_504_pos_2.setVisibility(View.VISIBLE);
                        holder.iv_504_pos_1.setVisibility(View.GONE);
                        holder.iv_504_pos_3.setVisibility(View.GONE);
                        break;
                    case "3":
                        holder.iv_504_pos_3.setSelected(false);
                        holder.iv_504_pos_1.setSelected(true);
                        break;
                }
            }
        }

        /**
         * Holds the four row image views, found once when the row is inflated.
         */
        class HistoryHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
            ImageView iv_504_pos_1;
            ImageView iv_504_pos_2;
            ImageView iv_504_pos_3;
            ImageView iv_504_new;

            public HistoryHolder(View itemView) {
                super(itemView);
                iv_504_pos_1 = itemView.findViewById(R.id.iv_504_pos_1);
                iv_504_pos_2 = itemView.findViewById(R.id.iv_504_pos_2);
                iv_504_pos_3 = itemView.findViewById(R.id.iv_504_pos_3);
                iv_504_new = itemView.findViewById(R.id.iv_504_new);
            }
        }
    }
}

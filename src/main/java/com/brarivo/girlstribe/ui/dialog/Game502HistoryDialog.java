/*
 * Shows a list of past rounds in a dialog, built from a JSON array passed in the fragment
 * arguments under "data". onCreateDialog sets up the window, finds the list and empty-state views,
 * and then hands the string to setAdapter. setAdapter parses the string into one JSONObject per
 * row and installs a fresh HistoryAdapter. Each row shows a total, a coloured type label and three
 * images picked from six numbered icons by getResources. setData and setAdapter can replace the
 * rows later, but only after onCreateDialog has assigned wrv_history and tv_empty.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import org.json.JSONObject;

public class Game502HistoryDialog extends DialogFragment {
    private final String TAG = getClass().getSimpleName();
    private WrapRecyclerView wrv_history;
    private TextView tv_empty;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_history_502_dialog);
        dialog.setCanceledOnTouchOutside(true);
        wrv_history = dialog.findViewById(R.id.wrv_history);
        tv_empty = dialog.findViewById(R.id.tv_empty);
        // Starts hidden; setAdapter shows it only when the parsed array has no elements, so a
        // parse failure leaves it hidden.
        tv_empty.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        wrv_history.setLayoutManager(layoutManager);
        // Rows animate in with this layout animation resource when the list first lays out its
        // children.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_bottom);
        wrv_history.setLayoutAnimation(controller);
        dialog.findViewById(R.id.iv_502_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        // getArguments() must be non-null and hold the JSON array text under "data"; the rows are
        // filled here, before the window is sized.
        String data = getArguments().getString("data");
        LogUtils.e("setAdapter data : " + data);
        setAdapter(data);
        // Window settings are applied after the content is set: full width, height wrapping the
        // content, centred vertically on a transparent background so only the layout's own
        // drawables show.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setBackgroundDrawableResource(R.drawable.bg_transparent);
        window.setAttributes(params);
        return dialog;
    }

    /**
     * Refreshes the rows once the dialog exists; it only logs and delegates to setAdapter.
     */
    public void setData(String data) {
        LogUtils.e("setAdapter data : " + data);
        setAdapter(data);
    }

    /**
     * Builds a new adapter on every call rather than updating the old one. Example:
     * "[{...},{...}]" gives two rows and shows the list, and "[]" gives zero rows, hides the list
     * and shows tv_empty. Text that is not a JSON array throws JSONException, which is printed,
     * and both views keep their current state.
     */
    public void setAdapter(String data) {
        LogUtils.e("setAdapter data : " + data);
        try {
            JSONArray jsonArray = new JSONArray(data);
            List<JSONObject> pos = new ArrayList<>();
            for (int i = 0;i < jsonArray.length();i ++) {
                // optJSONObject yields null for elements that are not objects; such entries still
                // take a row, and onBindViewHolder skips binding them.
                pos.add(jsonArray.optJSONObject(i));
            }
            HistoryAdapter adapter = new HistoryAdapter(getContext(),pos);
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

    /**
     * Binds one history JSONObject to each row, in the same order as the source array.
     */
    public class HistoryAdapter extends BaseRecyclerAdapter<HistoryAdapter.HistoryHolder,JSONObject> {
        private Context mContext;
        private View view;

        public HistoryAdapter(Context context,List<JSONObject> mDataList) {
            super(mDataList);
            this.mContext = context;
        }

        @Override
        public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_game_history_502,parent,false);
            return new HistoryAdapter.HistoryHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryHolder holder, int position, JSONObject data) {
            if (null != data) {
                // Only the first row (position 0) shows the marker; INVISIBLE rather than GONE
                // keeps its space so all rows line up.
                holder.iv_502_new.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
                // Example: {"totalnum":"11","pos":"5,4,2","type":2} shows "11" with the suffix,
                // splits pos into ["5","4","2"], sets the type-2 label and colour, and picks
                // ic_502_5, ic_502_4 and ic_502_2. A missing "totalnum" gives "", so only the
                // suffix shows.
                String totalnum = data.optString("totalnum");
                holder.tv_502_count.setText(totalnum + "点");
                String[] poses = data.optString("pos").split(",");
                int type = data.optInt("type");
                // Type 1 puts the bg_502 background behind all three images; types 2 and 3 remove
                // it with resource 0. Any other type matches no case, so the recycled holder keeps
                // the label, colour and backgrounds from its previous binding.
                switch (type) {
                    case 1:
                        holder.iv_502_pos_1.setBackgroundResource(R.mipmap.bg_502);
                        holder.iv_502_pos_2.setBackgroundResource(R.mipmap.bg_502);
                        holder.iv_502_pos_3.setBackgroundResource(R.mipmap.bg_502);
                        holder.tv_502_type.setText("宝");
                        holder.tv_502_type.setTextColor(Color.parseColor("#00d8c9"));
                        break;
                    case 2:
                        holder.iv_502_pos_1.setBackgroundResource(0);
                        holder.iv_502_pos_2.setBackgroundResource(0);
                        holder.iv_502_pos_3.setBackgroundResource(0);
                        holder.tv_502_type.setText("大");
                        holder.tv_502_type.setTextColor(Color.parseColor("#cb2830"));
                        break;
                    case 3:
                        holder.iv_502_pos_1.setBackgroundResource(0);
                        holder.iv_502_pos_2.setBackgroundResource(0);
                        holder.iv_502_pos_3.setBackgroundResource(0);
                        holder.tv_502_type.setText("小");
                        holder.tv_502_type.setTextColor(Color.parseColor("#0075d8"));
                        break;
                }
                // pos must split into at least three parts; each part outside "1" to "6" is mapped
                // to resource id 0 by getResources.
                holder.iv_502_pos_1.setImageResource(getResources(poses[0]));
                holder.iv_502_pos_2.setImageResource(getResources(poses[1]));
                holder.iv_502_pos_3.setImageResource(getResources(poses[2]));
            }
        }

        /**
         * Maps exactly the strings "1" to "6" to the matching numbered icon. Anything else, such
         * as "", "7" or " 3" with a space, returns 0.
         */
        private int getResources(String count) {
            int id = 0;
            switch (count) {
                case "1":
                    id = R.mipmap.ic_502_1;
                    break;
                case "2":
                    id = R.mipmap.ic_502_2;
                    break;
                case "3":
                    id = R.mipmap.ic_502_3;
                    break;
                case "4":
                    id = R.mipmap.ic_502_4;
                    break;
                case "5":
                    id = R.mipmap.ic_502_5;
                    break;
                case "6":
                    id = R.mipmap.ic_502_6;
                    break;
            }
            return id;
        }

        /**
         * Caches the six row views, looked up once per inflated row so that binding does no view
         * lookups.
         */
        class HistoryHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder
        {
            ImageView iv_502_pos_1;
            ImageView iv_502_pos_2;
            ImageView iv_502_pos_3;
            ImageView iv_502_new;
            TextView tv_502_type;
            TextView tv_502_count;

            public HistoryHolder(View itemView) {
                super(itemView);
                iv_502_pos_1 = itemView.findViewById(R.id.iv_502_pos_1);
                iv_502_pos_2 = itemView.findViewById(R.id.iv_502_pos_2);
                iv_502_pos_3 = itemView.findViewById(R.id.iv_502_pos_3);
                iv_502_new = itemView.findViewById(R.id.iv_502_new);
                tv_502_type = itemView.findViewById(R.id.tv_502_type);
                tv_502_count = itemView.findViewById(R.id.tv_502_count);
            }
        }
    }
}

/*
 * Shows a fixed row of three identity-photo upload slots, for the front, the back and a handheld
 * photo, none backed by list data. Each bind resets a slot to its upload prompt and sets its
 * caption from its position. A tap hands the adapter, the slot's content frame and a 1-based slot
 * number to the listener set by setOnItemClickListener.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;

import java.util.ArrayList;

/**
 * 证件照片上传 adapter
 */
public class IdentityAdapter extends BaseRecyclerAdapter<IdentityAdapter.IdentityHolder, String> {

    private Context mContext;

    public IdentityAdapter(Context context) {
        // The base adapter gets an empty list; the slot count does not depend on it.
        super(new ArrayList<>());
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // Always three slots, whatever the base list holds.
        return 3;
    }

    @Override
    public IdentityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IdentityHolder(LayoutInflater.from(mContext).inflate(R.layout.item_identity_upload, parent, false));
    }

    @Override
    public void onBindViewHolder(IdentityHolder holder, int position, String data) {
        // After a bind only the upload panel is visible; the success, uploading and failed panels
        // are hidden, so rebinding a slot returns it to the prompt.
        holder.ll_upload_upload.setVisibility(View.VISIBLE);
        holder.ll_upload_success.setVisibility(View.GONE);
        holder.ll_upload_uploading.setVisibility(View.GONE);
        holder.ll_upload_failed.setVisibility(View.GONE);
        // Positions 0, 1 and 2 map to the front, back and handheld captions; getItemCount allows
        // no other position.
        String msg = null;
        if (position == 0) {
            msg = "证件正面";
        } else if (position == 1) {
            msg = "证件反面";
        } else if (position == 2) {
            msg = "手持证件正面照";
        }
        holder.tv_upload_status.setText(msg);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The slot number is 1-based, so the first slot reports 1 and the third
                    // reports 3. It uses the position captured at bind time.
                    onItemClickListener.onItemClick(IdentityAdapter.this, holder.fl_upload_content, position + 1);
                }
            }
        });
    }

    static class IdentityHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        FrameLayout fl_upload_content;
        LinearLayout ll_upload_upload,ll_upload_success,ll_upload_uploading,ll_upload_failed;
        ImageView iv_upload_picture;
        ProgressBar pb_upload_uploading;
        TextView tv_upload_status;

        public IdentityHolder(View itemView) {
            super(itemView);
            fl_upload_content =  itemView.findViewById(R.id.fl_upload_content);
            ll_upload_upload = itemView.findViewById(R.id.ll_upload_upload);
            ll_upload_success = itemView.findViewById(R.id.ll_upload_success);
            ll_upload_uploading = itemView.findViewById(R.id.ll_upload_uploading);
            ll_upload_failed = itemView.findViewById(R.id.ll_upload_failed);
            iv_upload_picture = itemView.findViewById(R.id.iv_upload_picture);
            pb_upload_uploading = itemView.findViewById(R.id.pb_upload_uploading);
            tv_upload_status = itemView.findViewById(R.id.tv_upload_status);
        }
    }

    /**
     * item 点击事件
     */
    private IdentityAdapter.OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(IdentityAdapter adapter, View view, int position);
    }

    public void setOnItemClickListener(IdentityAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

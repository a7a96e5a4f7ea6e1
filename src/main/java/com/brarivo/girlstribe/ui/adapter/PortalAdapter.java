/*
 * Lays out personal-center menu entries in a three-column grid, picking each cell's icon by the
 * entry's numeric id. Entries 1 and 2 also show the logged-in user's coin balances. getItemCount
 * pads the count to a multiple of three, and cells bound without data are hidden but keep their
 * space. Taps are reported only after the RippleView animation finishes, through
 * OnItemClickListener, with the position, the entry and the ripple view.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.server.response.PortalItemResponse;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.List;

public class PortalAdapter extends BaseRecyclerAdapter<PortalAdapter.PortalHolder, PortalItemResponse.PortalItemBean> {

    private Context mContext;

    public PortalAdapter(Context mContext, List<PortalItemResponse.PortalItemBean> mDataList) {
        super(mDataList);
        this.mContext = mContext;
    }

    @Override
    public PortalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PortalHolder(LayoutInflater.from(mContext).inflate(R.layout.item_portal, parent, false));
    }

    /**
     * Rounds the count up to a multiple of three: 7 entries give (7 / 3 + 1) * 3 = 9 cells, while
     * 6 entries keep the base count unchanged.
     */
    @Override
    public int getItemCount() {
        //数据项补齐九宫格
        return getDataList().size() % 3 == 0 ? super.getItemCount() : (getDataList().size() / 3 + 1) * 3;
    }

    @Override
    public void onBindViewHolder(PortalHolder holder, final int position, final PortalItemResponse.PortalItemBean data) {
        if (data == null) {
            // INVISIBLE rather than GONE, so the empty cell still takes its slot and the grid
            // stays aligned.
            holder.rl_cell_portal.setVisibility(View.INVISIBLE);
            return;
        }
        // Made visible again because a recycled holder may have been hidden by the null branch
        // above.
        holder.rl_cell_portal.setVisibility(View.VISIBLE);
        // Hidden by default so a recycled cell does not keep a balance from id 1 or 2; only those
        // two cases show it again.
        holder.tv_cell_portal_count.setVisibility(View.GONE);

        // Any id not listed below leaves this at 0 when it is passed to setImageResource.
        int iconId = 0;
        switch (data.getId()) {
            case 1://提现
                iconId = R.mipmap.ic_pcenter_withdraw;
                holder.tv_cell_portal_count.setVisibility(View.VISIBLE);
                // The balance is read from UserManager's loginUser at bind time, so it changes
                // only when the grid is rebound, and loginUser must be set by then.
                holder.tv_cell_portal_count.setText(String.valueOf(UserManager.ins().loginUser.getAnchorCoin()));
                holder.tv_cell_portal_count.setTextColor(Color.parseColor("#66A5FC"));
                break;
            case 2://充值
                iconId = R.mipmap.ic_pcenter_balance;
                holder.tv_cell_portal_count.setVisibility(View.VISIBLE);
                holder.tv_cell_portal_count.setText(String.valueOf(UserManager.ins().loginUser.getGoldCoin()));
                holder.tv_cell_portal_count.setTextColor(Color.parseColor("#F4AF1E"));
                break;
            case 3://等级头衔
                iconId = R.mipmap.ic_pcenter_level;
                break;
            case 4://个人商城
                iconId = R.mipmap.ic_pcenter_store;
                break;
            case 5://实名认证
                iconId = R.mipmap.ic_pcenter_auth;
                break;
            case 6:
                iconId = R.mipmap.myinfo_prop2;
                break;
            case 7://分享推广
                iconId = R.mipmap.share_menu;
                break;
            case 8://消费记录
                iconId = R.mipmap.ic_portal_record;
                break;
            case 9://设置
                iconId = R.mipmap.ic_pcenter_setting;
                break;
            case 10://任务中心
                iconId = R.mipmap.ic_portal_task;
                break;
            case 11://商城
                iconId = R.mipmap.ic_portal_store;
                break;
            case 12://优惠
                iconId = R.mipmap.ic_portal_privilege;
                break;
        }

        holder.iv_cell_portal_icon.setImageResource(iconId);
        holder.tv_cell_portal_name.setText(data.getName());
        // The listener is replaced on every bind so a recycled cell reports its current position
        // and entry; with no listener set, only the log line runs.
        holder.rv_cell_portal.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                LogUtils.e("onItemClick position : " + position);
                if (listener != null) {
                    listener.OnItemClick(position, data, rippleView);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void OnItemClick(int position, PortalItemResponse.PortalItemBean data, View itemView);
    }

    static class PortalHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        RelativeLayout rl_cell_portal;
        RippleView rv_cell_portal;
        TextView tv_cell_portal_count;
        ImageView iv_cell_portal_icon;
        TextView tv_cell_portal_name;

        public PortalHolder(View itemView) {
            super(itemView);
            rl_cell_portal = (RelativeLayout) itemView.findViewById(R.id.rl_cell_portal);
            rv_cell_portal = (RippleView) itemView.findViewById(R.id.rv_cell_portal);
            tv_cell_portal_count = (TextView) itemView.findViewById(R.id.tv_cell_portal_count);
            iv_cell_portal_icon = (ImageView) itemView.findViewById(R.id.iv_cell_portal_icon);
            tv_cell_portal_name = (TextView) itemView.findViewById(R.id.tv_cell_portal_name);
        }
    }
}

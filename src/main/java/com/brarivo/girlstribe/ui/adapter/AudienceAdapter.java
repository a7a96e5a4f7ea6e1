/*
 * Keeps a live room's audience list for a RecyclerView and shows each viewer's avatar with a guard
 * or VIP corner badge. addAudience and removeItem change the base adapter's list in place and then
 * refresh the whole view. Each addition re-sorts the list with LevelComparator, so ranked viewers
 * stay at the front. The anchor's uid, given at construction, is never added. Taps are passed to
 * OnItemClickListener as the viewer's uid.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.Audience;
import com.brarivo.girlstribe.utils.GlideUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 观众列表
 */
public class AudienceAdapter extends BaseRecyclerAdapter<AudienceAdapter.AudienceHolder, Audience> {
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Uid of the room's anchor; addAudience rejects any audience with this uid, so the anchor
     * never appears in the list.
     */
    private long mAnchorId;

    public AudienceAdapter(Context context, long anchorId, List<Audience> audienceList) {
        super(audienceList);
        this.mContext = context;
        this.mAnchorId = anchorId;
    }

    /**
     * 添加观众
     */
    public boolean addAudience(Audience audience) {
        // Returns true only when the viewer was appended; a uid already in the list or the
        // anchor's uid returns false and leaves both the list and the view unchanged.
        LogUtils.e("addAudience audience : " + audience.toString());
        //判断是否是主播
        if (audience.getUid() != mAnchorId) {
            /**
             * 判断是否重复
             */
            for (Audience data : getDataList()) {
                if (data.getUid() == audience.getUid()) {
                    return false;
                }
            }
            // After appending, the whole list is re-sorted and fully refreshed, so the new viewer
            // may land anywhere in the list, not only at the end.
            getDataList().add(audience);
            //重新排序
            Collections.sort(getDataList(), new LevelComparator());
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * 删除观众
     *
     * @param userId
     */
    public void removeItem(long userId) {
        // Scans the whole list and keeps the last entry whose uid matches; if nothing matches,
        // nothing is removed and no refresh happens.
        Audience tempUserInfo = null;
        for (Audience simpleUserInfo : getDataList()) {
            if (simpleUserInfo.getUid() == userId) {
                tempUserInfo = simpleUserInfo;
            }
        }
        if (tempUserInfo != null) {
            getDataList().remove(tempUserInfo);
            notifyDataSetChanged();
        }
    }


    @Override
    public AudienceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudienceHolder(LayoutInflater.from(mContext).inflate(R.layout.item_live_audience, parent, false));
    }

    @Override
    public void onBindViewHolder(AudienceHolder holder, int position, Audience data) {
        LogUtils.e("onBindViewHolder data : " + data);
        if (data != null) {
            // Guard type 1 to 3 wins over VIP level, so a viewer with guard type 2 and VIP level 3
            // shows the guard 2 badge. Any other combination hides the badge. The badge is made
            // visible first so that a recycled row which had hidden it shows it again.
            holder.iv_audience_corner_mark.setVisibility(View.VISIBLE);
            if(data.getGuardType()==1){
                holder.iv_audience_corner_mark.setImageResource(R.mipmap.mask_ad_guard_1);
            }else if(data.getGuardType()==2){
                holder.iv_audience_corner_mark.setImageResource(R.mipmap.mask_ad_guard_2);
            }else if(data.getGuardType()==3){
                holder.iv_audience_corner_mark.setImageResource(R.mipmap.mask_ad_guard_3);
            }else if(data.getVipLevel()==1){
                holder.iv_audience_corner_mark.setImageResource(R.mipmap.mask_ad_vip_1);
            }else if(data.getVipLevel()==2){
                holder.iv_audience_corner_mark.setImageResource(R.mipmap.mask_ad_vip_2);
            }else if(data.getVipLevel()==3){
                holder.iv_audience_corner_mark.setImageResource(R.mipmap.mask_ad_vip_3);
            }else{
                holder.iv_audience_corner_mark.setVisibility(View.GONE);
            }
            GlideUtils.loadRingCircleImage(mContext, data.getAvatar(), R.mipmap.ic_avatar_default, holder.iv_audience_avatar);
            // The listener field is read at click time, so a listener set after binding still
            // receives the uid.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onUserClick(data.getUid());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * 点击观众的回调
         */
        void onUserClick(long uid);
    }

    static class AudienceHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ImageView iv_audience_avatar,iv_audience_corner_mark;

        public AudienceHolder(View itemView) {
            super(itemView);
            iv_audience_avatar = (ImageView) itemView.findViewById(R.id.iv_audience_avatar);
            iv_audience_corner_mark = (ImageView) itemView.findViewById(R.id.iv_audience_corner_mark);
        }
    }

    /**
     * 观众列表排序
     */
    static class LevelComparator implements Comparator<Audience> {

        /**
         * Orders by guard type, highest first. When guard types tie and VIP levels differ, orders
         * by VIP experience, highest first; otherwise by user experience, highest first. Example:
         * guard 3 against guard 1 gives 1 - 3 = -2, so the guard 3 viewer sorts ahead.
         */
        @Override
        public int compare(Audience lui, Audience rui) {
            LogUtils.e("LevelComparator " + lui.getVipLevel() + ", " + rui.getVipLevel());
            LogUtils.e("LevelComparator " + lui.getVipExp() + ", " + rui.getVipExp());
            int diffguar = lui.getGuardType() - rui.getGuardType();//守护的判断条件
            if (diffguar != 0) {
                return rui.getGuardType()-lui.getGuardType();
            }
            int diffVip = lui.getVipLevel() - rui.getVipLevel();//vip的判断条件
            if (diffVip != 0) {
                return  (int) (rui.getVipExp() - lui.getVipExp());
            }
            return (int) (rui.getUserExp() - lui.getUserExp());//根据经验值
        }
    }
}

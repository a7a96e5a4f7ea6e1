/*
 * Shows users in sections: header items fill tv_categoryname and toggle tv_more, and other items
 * show the nickname and circular avatar of the PkData they wrap. setNewData puts a header at the
 * top of any list it gets.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.PkData;
import com.brarivo.girlstribe.model.PkDataBean;
import com.brarivo.girlstribe.utils.GlideUtils;

import java.util.List;

public class PkSelUserAdapter extends BaseSectionQuickAdapter<PkDataBean, BaseViewHolder> {

    public PkSelUserAdapter(int sectionHeadResId, int layoutResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, PkDataBean item) {
        helper.setText(R.id.tv_categoryname, item.getTitle());
        helper.setVisible(R.id.tv_more, item.isMore());
    }

    @Override
    protected void convert(BaseViewHolder helper, PkDataBean item) {
        PkData m = item.t;
        helper.setText(R.id.tv_username, m.getNickname());

        GlideUtils.loadRingCircleImage(mContext, m.getAvatar(), R.mipmap.ic_avatar_default, (ImageView) helper.getView(R.id.iv_userhead));
        // Avatar taps are reported through the quick-adapter library's child click callback.
        helper.addOnClickListener(R.id.iv_userhead);
    }

    @Override
    public void setNewData(@Nullable List<PkDataBean> data) {
        // The header is inserted into the caller's own list, so that list must be non-null and
        // modifiable; its more flag of false hides tv_more.
        data.add(0, new PkDataBean(true, "你关注的人", false));
        super.setNewData(data);
    }
}

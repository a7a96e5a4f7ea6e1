/*
 * Lists beauty options as a title and a circular image, and shows the selected one with the
 * beauty_line color on both its text and image border while the rest use white.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.Beauty;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BeautyAdapter extends BaseQuickAdapter<Beauty,BaseViewHolder> {
    /**
     * Layout position of the highlighted item; it starts at 0.
     */
    int selPos=0;
    public BeautyAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Beauty item) {
        helper.setText(R.id.tv_,item.getTitle());
        helper.setImageResource(R.id.iv_,item.getImgRes());
        CircleImageView imageView=helper.itemView.findViewById(R.id.iv_);
        Log.e("111",""+helper.getLayoutPosition());
        // The selected index is compared with the holder's layout position each time a row is
        // bound.
        if(selPos==helper.getLayoutPosition()){
            helper.setTextColor(R.id.tv_,mContext.getResources().getColor(R.color.beauty_line));
            imageView.setBorderColor(mContext.getResources().getColor(R.color.beauty_line));
        }else{
            helper.setTextColor(R.id.tv_,mContext.getResources().getColor(R.color.white));
            imageView.setBorderColor(mContext.getResources().getColor(R.color.white));

        }
    }

    /**
     * Only stores the index; rows show the new colors once the adapter is notified and rebinds
     * them.
     */
    public void setSel(int pos){
        this.selPos=pos;
    }
}

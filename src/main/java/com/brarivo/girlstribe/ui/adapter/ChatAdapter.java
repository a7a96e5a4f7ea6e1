/*
 * Binds chat messages into a text view and picks its background from the message content and the
 * sender's guard or VIP status.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.ChatEntity;

import java.util.List;

public class ChatAdapter extends BaseQuickAdapter<ChatEntity,BaseViewHolder> {
    public ChatAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatEntity item) {
        TextView textView=helper.getView(R.id.sendcontext);
        // LinkMovementMethod lets clickable spans in the message content respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        helper.setText(R.id.sendcontext,item.getContent());
        // Checks run in order. A message with a user whose text contains the reward phrase gets
        // the plain background even if the sender is a guard. Next comes guard type above 0, then
        // VIP level above 0. Messages with no user get the plain background.
        if(item.getUser()!=null&&item.getContent().toString().contains("个星钻奖励")){
            textView.setBackgroundResource(R.drawable.bg_4calpha);
        }else if(item.getUser()!=null&&item.getUser().getGuardType()>0){
            //守护信息
            textView.setBackgroundResource(R.drawable.chat_sh_img);

        }else if(item.getUser()!=null&&item.getUser().getVipLevel()>0){
            //贵族信息
            textView.setBackgroundResource(R.drawable.chat_gz_img);
        }else{
            //普通用户信息
            textView.setBackgroundResource(R.drawable.bg_4calpha);
        }
    }
}

/*
 * Adds its title TextView in onFinishInflate, so the row gets its label only when inflated from
 * XML; created with new, it stays empty.
 */
package com.brarivo.girlstribe.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header row of the conversation list, labelled "系统消息", that leads to the system notices.
 */
public class MessageHeadView extends LinearLayout {

    public MessageHeadView(Context context) {
        this(context, null);
    }

    public MessageHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 15dp padding around the title, e.g. 45 px at density 3.0.
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(getContext());
        title.setText("系统消息");
        title.setTextSize(15);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(pad, pad, pad, pad);
        // Appended after any children declared in XML, filling the width.
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}

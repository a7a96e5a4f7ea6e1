/*
 * Builds a fixed welcome card in code: a white rounded panel with a greeting and a text button
 * that only dismisses the dialog. It holds no state and has no callbacks, so callers decide when
 * to show it.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Welcome shown once after a user's first login; its button closes it.
 */
public class NewUserDialog extends Dialog {

    public NewUserDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // The 20dp padding in pixels is used around the card and above the button, e.g. 60 px at
        // density 3.0.
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        // Keeps the card at least 270dp wide even though its texts are short.
        root.setMinimumWidth((int) (270 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        TextView welcome = new TextView(context);
        welcome.setText("欢迎加入！");
        welcome.setTextSize(18);
        welcome.setTextColor(Color.parseColor("#333333"));
        root.addView(welcome);

        TextView ok = new TextView(context);
        ok.setText("我知道了");
        ok.setTextSize(15);
        ok.setTextColor(Color.parseColor("#FF4E8A"));
        // The bottom padding is zero because the card's own padding already spaces the button from
        // the edge.
        ok.setPadding(pad, pad, pad, 0);
        ok.setOnClickListener(v -> dismiss());
        root.addView(ok);

        setContentView(root);
        // The transparent window background means only the rounded white drawable shows, without
        // the square dialog frame behind its corners.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}

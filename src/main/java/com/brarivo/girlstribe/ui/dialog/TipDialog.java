/*
 * Builds a rounded prompt card in code: a bold centered title, a description line and a row of two
 * equally weighted buttons. Setters fill these in after construction, and the description and
 * second button start out GONE. Each button passes the click and the dialog itself to its
 * listener. Clicks never dismiss the dialog on their own, so a listener has to call dismiss.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt with a title, an optional description and one or two buttons. The description shows
 * once setTextDes is called and the second button once setButton2 is called.
 */
public class TipDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mDes;
    private final TextView mButton1;
    private final TextView mButton2;

    public TipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is halved because the buttons carry their own vertical padding.
        root.setPadding(pad, pad, pad, pad / 2);
        root.setMinimumWidth((int) (270 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(16);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(mTitle);

        mDes = new TextView(context);
        mDes.setGravity(Gravity.CENTER);
        mDes.setTextSize(14);
        mDes.setTextColor(Color.parseColor("#666666"));
        mDes.setPadding(0, pad / 2, 0, 0);
        mDes.setVisibility(View.GONE);
        root.addView(mDes);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, pad, 0, 0);
        mButton1 = newButton(context, pad);
        mButton2 = newButton(context, pad);
        // Hidden by default, so a single button fills the whole row through its weight.
        mButton2.setVisibility(View.GONE);
        buttons.addView(mButton1);
        buttons.addView(mButton2);
        root.addView(buttons);

        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView newButton(Context context, int pad) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(15);
        button.setTextColor(Color.parseColor("#FF4E8A"));
        button.setPadding(0, pad / 2, 0, pad / 2);
        // Width 0 with weight 1 splits the row evenly between the visible buttons; a GONE button
        // takes no share.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Sets only the text. If no title is set, an empty bold line stays at the top.
     */
    public void setPromptTitle(String title) {
        mTitle.setText(title);
    }

    public void setTextDes(String des) {
        mDes.setText(des);
        // Once shown, the description stays visible, because no setter hides it again.
        mDes.setVisibility(View.VISIBLE);
    }

    /**
     * Button 1 has no text and no click listener until this is called.
     */
    public void setButton1(String text, DialogButtonOnClickListener listener) {
        bind(mButton1, text, listener);
    }

    public void setButton2(String text, DialogButtonOnClickListener listener) {
        bind(mButton2, text, listener);
        mButton2.setVisibility(View.VISIBLE);
    }

    public void setButton2Gone() {
        mButton2.setVisibility(View.GONE);
    }

    /**
     * Each call captures a new listener, replacing the previous one. With a null listener the
     * button does nothing when clicked.
     */
    private void bind(TextView button, String text, final DialogButtonOnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v, TipDialog.this);
            }
        });
    }

    public interface DialogButtonOnClickListener {
        void onClick(View button, TipDialog dialog);
    }
}

/*
 * Shows a notice text in a dialog with a close icon and an OK button; both buttons just dismiss
 * it. The text comes from the "notice" argument when the dialog is built, and setNotice can
 * replace it afterwards while the view exists.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivo.girlstribe.R;

public class GameNoticeDialog extends DialogFragment implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    ImageView tv_card_close;
    TextView tv_notice;
    ImageView tv_ok_btn;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_notice_dialog);
        dialog.setCanceledOnTouchOutside(true);
        tv_card_close = dialog.findViewById(R.id.tv_card_close);
        tv_card_close.setOnClickListener(this);
        tv_ok_btn = dialog.findViewById(R.id.tv_ok_btn);
        tv_ok_btn.setOnClickListener(this);
        tv_notice = dialog.findViewById(R.id.tv_notice);
        // Lets text taller than the view scroll inside the TextView itself.
        tv_notice.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Arguments must be non-null; a missing "notice" key gives null, which the TextView shows
        // as empty text.
        Bundle bundle = getArguments();
        tv_notice.setText(bundle.getString("notice"));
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
     * Ignored when notice is null or when onCreateDialog has not yet found tv_notice. A call made
     * too early is therefore lost, and the argument text is shown instead.
     */
    public void setNotice(String notice) {
        if (null != notice && null != tv_notice) {
            tv_notice.setText(notice);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons lead to the same dismiss; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_card_close:
                dismiss();
                break;
            case R.id.tv_ok_btn:
                dismiss();
                break;
        }
    }
}

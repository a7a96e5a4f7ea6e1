/*
 * Shows a half-screen bottom dialog listing every stored system notice (rows with other_uid 0) in
 * ascending letter_id order, scrolled to the end where the newest notice sits. The list is read
 * once from the local database when the dialog is created, so notices that MessageDialog saves
 * afterwards appear only the next time it opens. The back ripple closes the dialog through
 * onComplete.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.Message;
import com.brarivo.girlstribe.ui.adapter.SystemMessageAdapter;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.List;

public class SystemMessageDialog extends DialogFragment implements View.OnClickListener, RippleView.OnRippleCompleteListener{
    private final String TAG = getClass().getSimpleName();
    private WrapRecyclerView wrv_system_message;
    private SystemMessageAdapter mSystemMessageAdapter;
    private List<Message> messageList;
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_system_message);
        dialog.setCanceledOnTouchOutside(true);
        RippleView ripple_letter_back = (RippleView) dialog.findViewById(R.id.ripple_letter_back);
        ripple_letter_back.setOnRippleCompleteListener(this);
        wrv_system_message = (WrapRecyclerView) dialog.findViewById(R.id.wrv_system_message);
        wrv_system_message.setLayoutManager(new LinearLayoutManager(getContext()));
        // Uses the same other_uid 0 convention that MessageDialog uses when saving notices.
        // Ascending letter_id puts the newest notice last.
        messageList = Select.from(Message.class).where(Condition.prop("other_uid").eq(0)).
                orderBy("letter_id").list();
        mSystemMessageAdapter = new SystemMessageAdapter(getContext(), messageList);
        wrv_system_message.setAdapter(mSystemMessageAdapter);
        // Jumps to the last item so the newest notice shows first; with no notices the position
        // passed is -1.
        wrv_system_message.scrollToPosition(mSystemMessageAdapter.getItemCount() - 1);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ScreenUtils.getScreenHeight() / 2;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * Calls dismiss only while the fragment is attached.
     */
    private void dismissDialog() {
        if (isAdded()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_letter_back:
                dismissDialog();
                break;

            default:
                break;
        }
    }

}

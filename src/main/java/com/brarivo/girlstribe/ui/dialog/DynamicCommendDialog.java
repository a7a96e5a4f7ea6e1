/*
 * Builds a bottom sheet of three rows in the constructor, styled like the other sheets. setSquare
 * must run before the dialog is shown: it stores the tapped comment and decides whether the delete
 * row is visible. The reply and delete rows dismiss first, then hand the stored comment to the
 * OnCommendChangeListener, if one is set.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.SquareCommend;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.ui.fragment.DynamicCommendFragment;

/**
 * Actions on a tapped comment: reply, delete (only for the comment's author or the post's owner)
 * and cancel.
 */
public class DynamicCommendDialog extends Dialog {

    /**
     * Kept as a field so setSquare can change its visibility after construction.
     */
    private final TextView mDelete;
    /**
     * Null until setSquare is called; until then, reply and delete pass null to the listener.
     */
    private SquareCommend mCommend;
    private DynamicCommendFragment.OnCommendChangeListener mListener;

    public DynamicCommendDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));

        TextView reply = newRow(context, "回复", density);
        reply.setOnClickListener(v -> {
            // Dismissing before the callback means the listener can open other UI without this
            // sheet still on top.
            dismiss();
            if (mListener != null) {
                mListener.onCommendAdd(mCommend);
            }
        });
        root.addView(reply);

        mDelete = newRow(context, "删除", density);
        mDelete.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onCommendDelete(mCommend);
            }
        });
        root.addView(mDelete);

        TextView cancel = newRow(context, "取消", density);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = (int) (8 * density);
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);

        setContentView(root);
        Window window = getWindow();
        // The transparent background drops the dialog frame, and MATCH_PARENT width below makes
        // the rows span the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private static TextView newRow(Context context, String text, float density) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(Color.parseColor("#333333"));
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        // The 1-pixel bottom margin leaves a thin gray line between rows.
        lp.bottomMargin = 1;
        row.setLayoutParams(lp);
        return row;
    }

    /**
     * squareUid is the uid of the post's author; commend is the tapped comment.
     */
    public void setSquare(String squareUid, SquareCommend commend) {
        mCommend = commend;
        // With no logged-in user the uid is null, which hides the delete row.
        User user = UserManager.ins().getLoginUser();
        String uid = user == null ? null : user.getUid();
        // Example: logged-in uid "a", comment uid "b", squareUid "a" shows delete, because the
        // user owns the post. The uid sits on the left of equals, so a null squareUid or comment
        // uid just compares false. commend itself is dereferenced whenever a user is logged in.
        boolean canDelete = uid != null && (uid.equals(commend.getUid()) || uid.equals(squareUid));
        mDelete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
    }

    public void setOnCommendChangeListener(DynamicCommendFragment.OnCommendChangeListener listener) {
        mListener = listener;
    }
}

/*
 * Builds an action sheet with one sky-blue item per string in the report_causes resource array.
 * When the user picks an item, the cause text and the index supplied by ActionSheetDialog go to
 * the caller's listener.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.brarivo.girlstribe.R;

/**
 * 举报
 */
public class ReportDetailDialog {
    public void showReportDetail(final Context c, final OnReportClickListener listener) {
        ActionSheetDialog mDialog = new ActionSheetDialog(c);
        String[] reportCauses = Utils.getApp().getResources().getStringArray(R.array.report_causes);
        for (int i = 0; i < reportCauses.length; i ++) {
            // Copied into a final local on each pass so each item's listener reports its own cause
            // text.
            final String cause = reportCauses[i];

            ActionSheetDialog.OnSheetItemClickListener itemClickListener = new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // With a null listener, choosing an item does nothing beyond what the sheet
                    // does itself.
                    if (listener != null) {
                        listener.onClick(cause, which);
                    }
                }
            };

            ActionSheetDialog.SheetItem item = mDialog.new SheetItem(reportCauses[i],
                    ActionSheetDialog.SheetItemColor.SkyBlue,
                    itemClickListener);

            mDialog.addSheetItem(item);
        }

        mDialog.builder().show();
    }

    public interface OnReportClickListener {
        void onClick(String cause, int which);
    }
}

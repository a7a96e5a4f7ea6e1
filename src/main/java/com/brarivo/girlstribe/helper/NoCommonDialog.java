/*
 * Follows the same update-dialog pattern as CommonDialog, but inflates the no_dialog_update
 * layout. It adds a separately settable cancel listener and a goneokbtn that hides both buttons.
 * NoUpdateManager uses two instances, one asking whether to update and one showing download
 * progress. Views are found in onCreate, which runs on the first show(), so setters only work
 * after show().
 */
package com.brarivo.girlstribe.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarivo.girlstribe.R;

/**
 * Implements the click interface so setCancel can point the cancel and OK buttons at a plain
 * dismiss.
 */
public class NoCommonDialog extends Dialog implements View.OnClickListener{
    private TextView dialog_ok, dialog_cancel;
    private TextView dialog_text;
    private ProgressBar mProgressBar;
    private TextView mTvProgressBar;
    private TextView tv_message;
    TextView contentlayout;
    TextView tv_update_time;
    TextView tv_update_version;
    private Boolean enabled;

    Context context;
    private View.OnClickListener btnOnClick;
    private View.OnClickListener btnCancelOnClick;

    public void setBtnOnClick(View.OnClickListener btnOnClick) {
        this.btnOnClick = btnOnClick;
        dialog_ok.setOnClickListener(btnOnClick);
    }
    /**
     * Binds cancel directly. A later setCancel(true, …) replaces this with the dismiss handler,
     * because setCancel does not consult btnCancelOnClick.
     */
    public void setBtnCancelOnClick(View.OnClickListener btnOnClick) {
        this.btnCancelOnClick = btnOnClick;
        dialog_cancel.setOnClickListener(btnOnClick);
    }

    public void setBtnOkClick(String okText, final View.OnClickListener btnOnClick) {
        this.btnOnClick = btnOnClick;
        dialog_ok.setText(okText);
        dialog_ok.setOnClickListener(btnOnClick);
    }

    /**
     * The dialog theme comes from R.style.SundayDialogs; views are not available until onCreate.
     */
    public NoCommonDialog(Context context) {
        super(context, R.style.SundayDialogs);
        this.context = context;
        enabled = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a different layout from CommonDialog but the same view ids, so init looks up the
        // same names.
        this.setContentView(R.layout.no_dialog_update);
        init();
    }

    void init() {
        dialog_ok = (TextView) findViewById(R.id.tv_update_upgrade);
        dialog_cancel = (TextView) findViewById(R.id.tv_no_update);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_down);
        tv_message = (TextView) findViewById(R.id.tv_update_content);
        tv_update_time = (TextView) findViewById(R.id.tv_update_time);
        tv_update_version = (TextView) findViewById(R.id.tv_update_version);
        contentlayout = (TextView) findViewById(R.id.contentlayout);
        // Shares its view with tv_message, so showing progress text reveals the update-content
        // text view.
        mTvProgressBar = (TextView) findViewById(R.id.tv_update_content);
    }

    public void setDialog_cancel_text(String cancel_text) {
        dialog_cancel.setText(cancel_text);

    }

    public void setDialog_ok_text(String ok_text) {
        dialog_ok.setText(ok_text);
    }

    /**
     * A null enabled throws on unboxing. OK falls back to dismissing when no btnOnClick was
     * stored.
     */
    public void setCancel(Boolean enabled, String message) {
        if (enabled) {
            dialog_cancel.setVisibility(View.VISIBLE);
            dialog_cancel.setOnClickListener(this);
        } else {
            dialog_cancel.setVisibility(View.GONE);
        }
        if (btnOnClick != null) {
            dialog_ok.setOnClickListener(btnOnClick);
        } else {
            dialog_ok.setOnClickListener(this);
        }
    }
    public void setUpdateMessage(String message){
        tv_message.setVisibility(View.VISIBLE);
        tv_message.setText(message);
    }
    public void goneTv_message(){
        tv_message.setVisibility(View.GONE);
    }
    public void setlayouttext(String text){
        contentlayout.setText(text);
    }
    public void setUpdateVersion(String message){
        tv_update_version.setVisibility(View.VISIBLE);
        // Example: "1.4" is shown as "最新版本: V1.4".
        tv_update_version.setText("最新版本: V"+message);
    }
    public void goneUpdateVersion(){
        tv_update_version.setVisibility(View.GONE);
    }
    /**
     * Hides both buttons, leaving no button to close the dialog. NoUpdateManager pairs this with
     * setCancelable(false), so the progress dialog closes only when code dismisses it.
     */
    public void  goneokbtn(){
        dialog_ok.setVisibility(View.GONE);
        dialog_cancel.setVisibility(View.GONE);
    }

    public ProgressBar getmProgressBar() {
        return mProgressBar;
    }

    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }
    public void showProgressText() {
        mTvProgressBar.setVisibility(View.VISIBLE);
    }
    public void setProgressText(String text) {
        mTvProgressBar.setText(text);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }


    /**
     * Guarded by isShowing so a late click after dismissal is ignored.
     */
    @Override
    public void onClick(View v) {
        if (this.isShowing())
            this.dismiss();
    }

}

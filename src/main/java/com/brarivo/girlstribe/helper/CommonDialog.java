/*
 * Shows a themed update-style dialog whose buttons, message, version line and progress bar are
 * controlled through setter and visibility methods. Views are looked up only in onCreate, which
 * Dialog runs on the first show(), so every setter must be called after show(). Before that the
 * view fields are null and calls throw NullPointerException. The OK button runs whatever listener
 * the caller supplies, while setCancel falls back to this dialog's own onClick, which just
 * dismisses it.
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
 * Acts as its own click listener so that any button wired to this simply closes the dialog.
 */
public class CommonDialog extends Dialog implements View.OnClickListener{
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

    /**
     * Stores the listener as well as binding it, so a later setCancel call re-binds this same
     * listener instead of the dismiss default.
     */
    public void setBtnOnClick(View.OnClickListener btnOnClick) {
        this.btnOnClick = btnOnClick;
        dialog_ok.setOnClickListener(btnOnClick);
    }

    public void setBtnOkClick(String okText, final View.OnClickListener btnOnClick) {
        this.btnOnClick = btnOnClick;
        dialog_ok.setText(okText);
        dialog_ok.setOnClickListener(btnOnClick);
    }

    /**
     * Only records the context; no views exist until onCreate inflates the layout.
     */
    public CommonDialog(Context context) {
        super(context, R.style.SundayDialogs);
        this.context = context;
        enabled = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_update);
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
        // Bound to the same view id as tv_message, so the progress-text methods write into and
        // reveal the update-content text.
        mTvProgressBar = (TextView) findViewById(R.id.tv_update_content);
    }

    public void setDialog_cancel_text(String cancel_text) {
            dialog_cancel.setText(cancel_text);

    }

    public void setDialog_ok_text(String ok_text) {
        dialog_ok.setText(ok_text);
    }

    /**
     * Passing null for enabled throws NullPointerException on unboxing. True shows cancel and
     * wires it to dismiss, false hides it. OK gets the stored btnOnClick if one was set, else this
     * dialog's dismiss handler.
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
        // Example: "2.3" is displayed with the fixed prefix as "最新版本: V2.3".
        tv_update_version.setText("最新版本: V"+message);
    }
    public void goneUpdateVersion(){
        tv_update_version.setVisibility(View.GONE);
    }
    public void  goneokbtn(){
        dialog_ok.setVisibility(View.GONE);
    }

    public ProgressBar getmProgressBar() {
        return mProgressBar;
    }

    /**
     * Changes visibility only; the bar's value is set separately through setProgress or the object
     * returned by getmProgressBar.
     */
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
     * Checks isShowing so that a click arriving after the dialog has already closed does nothing.
     */
    @Override
    public void onClick(View v) {
        if (this.isShowing())
            this.dismiss();
    }

}

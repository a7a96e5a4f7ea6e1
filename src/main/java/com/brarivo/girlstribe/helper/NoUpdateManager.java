/*
 * Drives an optional in-app update. checkUpdateInfo shows a prompt with the release message and
 * version, and accepting it opens a non-cancellable progress dialog and starts the APK download
 * through DownloadApkUtil. The download listener only records bytes so far, total size and a
 * failure flag in fields. mProgressHandler polls those fields every 200 ms to refresh the text and
 * bar, then asks mHandler to close the dialog when the download completes or fails. Both handlers
 * bind to the Looper of the thread that constructs the manager, so that thread must have one.
 */
package com.brarivo.girlstribe.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.brarivo.girlstribe.utils.DownloadApkUtil;

public class NoUpdateManager {

    private NoCommonDialog mcommonDialog = null;
    /*
    * 更新进度条
    */
    private ProgressBar mProgress;
    /* 下载中 */
    private static final int DOWN_UPDATE = 1;
    /* 下载结束 */
    private static final int DOWN_OVER = 2;
    private int progress;
    private Context mContext;
    private String apkUrl;
    private String message;
    private String lastVersion;

    /**
     * Only stores the values that the prompt dialog and download read later.
     */
    public NoUpdateManager(Context context, String aPKUrl, String message, String version) {
        this.mContext = context;
        this.apkUrl = aPKUrl;
        this.message = message;
        this.lastVersion = version;
    }

    /**
     * DOWN_OVER is posted by the polling handler to close the progress dialog held in
     * mcommonDialog.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    mcommonDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

    };

    public void checkUpdateInfo() {
        showNoticeDialog();
    }

    /**
     * The dialog is shown before it is filled in because its views exist only after show()
     * triggers onCreate.
     */
    private void showNoticeDialog() {
        final NoCommonDialog commonDialog = new NoCommonDialog(mContext);
        commonDialog.show();
        commonDialog.setUpdateMessage(message);
        commonDialog.setUpdateVersion(lastVersion);
        commonDialog.setDialog_ok_text("立即更新");
        commonDialog.setDialog_cancel_text("稍后更新");
        // Opens the progress dialog before dismissing this prompt.
        commonDialog.setBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadDialog();
                commonDialog.dismiss();
            }
        });
        commonDialog.setBtnCancelOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
    }

    private void showDownloadDialog() {
        mcommonDialog = new NoCommonDialog(mContext);
        mcommonDialog.show();
        // mProgress serves the DOWN_UPDATE case; the polling path updates the same bar through the
        // dialog's setProgress.
        mProgress = mcommonDialog.getmProgressBar();
        mcommonDialog.showProgress();
        mcommonDialog.goneTv_message();
        mcommonDialog.setlayouttext("应用更新下载中，请稍后...");
        mcommonDialog.goneUpdateVersion();
        mcommonDialog.goneokbtn();
        // With back key and outside touches disabled and both buttons hidden, the dialog stays up
        // until DOWN_OVER dismisses it.
        mcommonDialog.setCancelable(false);
        mcommonDialog.setCanceledOnTouchOutside(false);
        mcommonDialog.setBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcommonDialog.dismiss();
            }
        });
        // The download starts only after the dialog is set up, because the first poll writes into
        // mcommonDialog right away.
        download();
    }


    /**
     * Needs mcommonDialog from showDownloadDialog, since the first poll writes into it.
     */
    public void download() {
        DownloadApkUtil downloadApkUtil = new DownloadApkUtil(mContext);
        downloadApkUtil.downloadAPK(apkUrl);
        // Progress reaches the UI only through the shared fields; the callbacks shown here touch
        // no views.
        downloadApkUtil.setOnProgressListener(new DownloadApkUtil.OnProgressListener() {
            @Override
            public void onProgress(long soFar, long totalSize) {
                fileSoFar = soFar;
                fileTotleSize = totalSize;
            }

            @Override
            public void onFailure() {
                downFailed = true;
            }
        });
        // Starts the first poll at once; the polling handler does not read the message's what
        // value.
        mProgressHandler.sendEmptyMessage(100);
    }

    /**
     * Written by the progress listener and read by mProgressHandler; both stay 0 until the first
     * progress callback.
     */
    long fileSoFar;
    long fileTotleSize;
    volatile boolean downFailed;
    private Handler mProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
            // A total of zero means no size is known yet, so a zero placeholder is shown instead
            // of a ratio computed from a zero total.
            if (fileTotleSize == 0) {
                mcommonDialog.setProgressText("0.0% (0.00M/0.00M)");
                mcommonDialog.showProgressText();
                mcommonDialog.showProgress();
            } else {
                mcommonDialog.showProgressText();
                // Example: 5,242,880 of 20,971,520 bytes gives a ratio of 0.25 and the text "25.0%
                // (5.00M/20.00M)".
                mcommonDialog.setProgressText(format1((float) fileSoFar / (float) fileTotleSize * 100) + "% (" + format2((float) fileSoFar / 1024 / 1024) + "M/" + format2((float) fileTotleSize / 1024 / 1024) + "M)");
                Log.e("222222", "" + (int) (Math.round((float) fileSoFar / (float) fileTotleSize * 10000) / 100f * 100));
                // Rounds to tenths of a percent and multiplies by 10, so the value moves in steps
                // of 10. For the 0.25 example, round(250) * 10 = 2500.
                mcommonDialog.setProgress(Math.round((float) fileSoFar / (float) fileTotleSize * 1000) * 10);
            }
            // Polls again while the download is incomplete or nothing has arrived yet. Once soFar
            // reaches a non-zero total, or the download fails, it stops and closes the dialog.
            if (!downFailed && (fileTotleSize > fileSoFar || (fileSoFar + fileTotleSize) == 0))
                mProgressHandler.sendEmptyMessageDelayed(100, 200);
            else
                mHandler.sendEmptyMessage(DOWN_OVER);
        }

    };

    /**
     * Both formatters use String.format with the default locale, so the decimal separator follows
     * the device. For example, format1(25f) gives "25.0" and format2(5f) gives "5.00".
     */
    public static String format1(float value) {
        String s = String.format("%.1f", value);
        return s.toString();
    }

    public static String format2(float value) {
        String s = String.format("%.2f", value);
        return s.toString();
    }
}

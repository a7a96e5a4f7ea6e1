/*
 * Runs an app update through two dialogs: a notice that shows the message and target version,
 * whose button opens a second dialog that starts the APK download and shows its progress. The
 * download callback writes bytes done, total size and a failure flag into fields, and a handler
 * polls those fields every 200 ms to redraw the dialog's text and bar. Polling stops when the
 * download fails or the done count reaches the total, and a message to the other handler then
 * closes the dialog. Both handlers are built without an explicit looper, so construct this object
 * on a thread that has one.
 */
package com.brarivo.girlstribe.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Locale;

import com.blankj.utilcode.util.LogUtils;
import com.brarivo.girlstribe.utils.DownloadApkUtil;

public class UpdateManager {
	private String apkUrl;
	private ProgressBar mProgress;
	private int progress;
	long fileTotleSize;
	long fileSoFar;
	/**
	 * Set by the download's failure callback and read by the poll; volatile so the poll sees the
	 * write.
	 */
	volatile boolean downFailed;

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private CommonDialog mcommonDialog = null;
	private Context mContext;
	private String lastVersion;
	private String message;

	public UpdateManager(Context context,String apkUrl,String message,String lastVersion) {
		this.mContext = context;
		this.apkUrl=apkUrl;
		this.message=message;
		this.lastVersion=lastVersion;
	}

	public void checkUpdateInfo() {
		showNoticeDialog();
	}

	private void showNoticeDialog() {
		final CommonDialog commonDialog=new CommonDialog(mContext);
		commonDialog.show();
		commonDialog.setUpdateMessage(message);
		commonDialog.setUpdateVersion(lastVersion);
		// Neither back nor an outside touch closes the notice, so the user can only go on through
		// its button.
		commonDialog.setCancelable(false);
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.setDialog_ok_text("\u7acb\u5373\u66f4\u65b0");
		commonDialog.setBtnOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDownloadDialog();
				// The download dialog is shown before the notice is dismissed.
				commonDialog.dismiss();
			}
		});

	}

	private void showDownloadDialog() {
		mcommonDialog= new CommonDialog(mContext);
		mcommonDialog.show();
		mProgress=mcommonDialog.getmProgressBar();
		mcommonDialog.showProgress();
		mcommonDialog.goneTv_message();
		mcommonDialog.setlayouttext("\u5e94\u7528\u66f4\u65b0\u4e0b\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
		mcommonDialog.goneUpdateVersion();
		mcommonDialog.goneokbtn();
		mcommonDialog.setCancelable(false);
		mcommonDialog.setCanceledOnTouchOutside(false);
		mcommonDialog.setBtnOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mcommonDialog.dismiss();
			}
		});
		// mcommonDialog must already be set here, because the first poll writes progress text into
		// it.
		download();
		LogUtils.e("apkUrl:"+apkUrl);
	}

	public void download() {
		DownloadApkUtil downloadApkUtil = new DownloadApkUtil(mContext);
		downloadApkUtil.downloadAPK(apkUrl);
		// Only stores the latest counts; the polling handler does all UI updates.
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
		// Starts polling the download progress
		mProgressHandler.sendEmptyMessage(100);
	}

	@SuppressLint("WrongConstant")
	private Handler mHandler = new Handler() {
		@SuppressLint("WrongConstant")
		@Override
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
		};
	};


	/**
	 * Each message redraws progress from the fields and reschedules itself; the message's what
	 * value is never read.
	 */
	private Handler mProgressHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Before the first size report the total is 0, so fixed zero text is shown instead of
			// dividing by zero.
			if (fileTotleSize == 0) {
				mcommonDialog.setProgressText("0.0% "
						+ "(0.00M/0.00M)");
				mcommonDialog.showProgressText();
				mcommonDialog.showProgress();
			} else {
				mcommonDialog.showProgressText();
				// Example: 5,242,880 of 10,485,760 bytes shows "50.0% (5.00M/10.00M)".
				mcommonDialog.setProgressText(format1(fileSoFar
						/ (float) fileTotleSize * 100)
						+ "% "
						+ "("
						+ format2(fileSoFar / 1024f / 1024f) + "M/"
						+ format2(fileTotleSize / 1024f / 1024f) + "M)");
				Log.e("222222",""+(int)((Float.valueOf(String.format(Locale.US, "%.2f", fileSoFar
						/ (float) fileTotleSize * 100)))*100));
				// The bar value is the percentage rounded to one decimal and multiplied by 100, so
				// 50.0% becomes 5000; Locale.US keeps a dot separator that Float.valueOf can
				// parse.
				mcommonDialog.setProgress((int)((Float.valueOf(String.format(Locale.US, "%.1f", fileSoFar/(float)fileTotleSize*100)))*100));
			}

			// Keep polling until the download has finished or failed, then close the dialog
			if (!downFailed && (fileTotleSize > fileSoFar || fileSoFar + fileTotleSize == 0))
				mProgressHandler.sendEmptyMessageDelayed(100, 200);
			else
				mHandler.sendEmptyMessage(DOWN_OVER);
		};

	};

	/**
	 * Uses the default locale, so the result is only suitable for display text.
	 */
	public static String format1(float value) {
		return String.format("%.1f", value).toString();
	}

	public static String format2(float value) {
		return String.format("%.2f", value).toString();
	}

}

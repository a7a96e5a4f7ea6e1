/*
 * The request is queued with OkHttp from a main-thread post, the response streams into update.apk
 * under the app's external files directory, or internal files when that is missing, and
 * AppUtils.installApp opens it once the copy has finished. onProgress and onFailure run on
 * OkHttp's worker thread, not on the main thread.
 */
package com.brarivo.girlstribe.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the update APK on a background thread, reporting progress, and then opens the
 * system installer on it. A download that fails is reported through onFailure.
 */
public class DownloadApkUtil {
    private final Context context;
    private OnProgressListener onProgressListener;

    public DownloadApkUtil(Context context) {
        // Only the application context is kept, so this object does not hold on to an Activity
        // while the download runs.
        this.context = context.getApplicationContext();
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
    }

    public void downloadAPK(String url) {
        File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        // A fixed name, so each download overwrites the previous file.
        final File apk = new File(dir, "update.apk");
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (onProgressListener != null) {
                    onProgressListener.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body takes the same failure path, e.g. a 404 is
                // printed as "HTTP 404" and the listener's onFailure is called; the response is
                // closed first because its body will not be read.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                long total = body.contentLength();
                long soFar = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        soFar += n;
                        if (onProgressListener != null) {
                            // When the server sends no length, contentLength is -1 and total falls
                            // back to the bytes so far, so after a first read of 8192 bytes the
                            // listener sees (8192, 8192).
                            onProgressListener.onProgress(soFar, total > 0 ? total : soFar);
                        }
                    }
                } catch (IOException e) {
                    // A broken stream or failed disk write is reported like a network failure and
                    // the install is skipped; the partly written file is left in place.
                    onFailure(call, e);
                    return;
                }
                // Reached only after both streams have closed, so the installer sees the complete
                // file.
                AppUtils.installApp(apk);
            }
        };
        // Both callers set their listener right after this returns, so the download starts after them.
        new Handler(Looper.getMainLooper()).post(() -> new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(callback));
    }

    public interface OnProgressListener {
        void onProgress(long soFar, long totalSize);

        void onFailure();
    }
}

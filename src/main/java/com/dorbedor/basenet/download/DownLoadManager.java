/*
 * Shares one Retrofit service and one cached thread pool through a single lazily created instance.
 * Each downLoad call runs download on a pool thread. download sends the request, updates the
 * entity's validator and total, then writes the body to saveName either by appending or from the
 * start. Along the way it posts onStart and throttled onDownLoading calls. The task wrapper then
 * posts onCompleted, or onError with the thrown exception.
 */
package com.dorbedor.basenet.download;

import com.dorbedor.basenet.config.LoggingInterceptor;
import com.dorbedor.basenet.download.db.DownLoadEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Downloads files through DownLoadService on a worker thread and reports to the listener on the
 * main thread. When saveName already holds part of the file and the entity knows the server's
 * validator from an earlier try, only the rest is asked for (Range with If-Range); a 200 reply
 * (file changed, or no range support) rewrites the file from the start.
 */
public class DownLoadManager {

    /**
     * At most one progress post per 100ms during the copy, plus one final post at the end.
     */
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final DownLoadService service;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private final IMainThread mainThread = MainThreadImpl.getMainThread();

    private DownLoadManager() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor()).build();
        // Retrofit's builder requires a base URL; each request below passes the full entity.url.
        service = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(client)
                .build()
                .create(DownLoadService.class);
    }

    /**
     * The instance is created when getInstance first loads this holder class. Class initialisation
     * runs once, even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final DownLoadManager instance = new DownLoadManager();
    }

    public static DownLoadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * @param tag names the task in the worker thread
     */
    public void downLoad(final DownLoadEntity entity, final String tag, final DownLoadBackListener listener) {
        // The cached pool adds threads as needed, so several downloads can run at the same time.
        executor.execute(() -> {
            Thread.currentThread().setName("download " + tag);
            try {
                download(entity, listener);
                // onCompleted is posted only after download returns normally. Any exception,
                // including the HTTP error thrown below, goes to onError instead.
                mainThread.post(() -> listener.onCompleted(entity));
            } catch (Exception e) {
                mainThread.post(() -> listener.onError(entity, e));
            }
        });
    }

    private void download(DownLoadEntity entity, DownLoadBackListener listener) throws IOException {
        File file = new File(entity.saveName);
        // Example: 3000 bytes on disk and a known validator give start 3000 and Range
        // "bytes=3000-". With no validator, the file is fetched from 0 even if it exists.
        long start = file.exists() && entity.validator != null ? file.length() : 0;
        Response<ResponseBody> response = start > 0
                ? service.getHttpHeaderWithIfRange(entity.url, entity.validator, "bytes=" + start + "-").execute()
                : service.downloadFile(entity.url, "bytes=0-").execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code() + " for " + entity.url);
        }
        // Only 206 keeps the append offset. Any other success code resets start, so the file is
        // reopened without append and overwritten.
        if (response.code() != 206) {
            start = 0;
        }
        String validator = response.headers().get("ETag");
        // ETag is preferred, with Last-Modified as the fallback. If the response has neither, this
        // is null, and the next try starts from zero.
        entity.validator = validator != null ? validator : response.headers().get("Last-Modified");
        // An unknown length (-1) gives total -1. Otherwise total is start plus the remaining
        // length, e.g. 3000 + 7000 = 10000.
        entity.total = body.contentLength() < 0 ? -1 : start + body.contentLength();
        final double total = entity.total;
        mainThread.post(() -> listener.onStart(total));

        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
            byte[] buffer = new byte[8192];
            long read = start;
            // Starting at 0 means the first chunk is always reported.
            long lastReport = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    final double done = read;
                    mainThread.post(() -> listener.onDownLoading(done));
                }
            }
            // Posts the final byte count even when the last chunk fell inside the throttle
            // interval.
            final double done = read;
            mainThread.post(() -> listener.onDownLoading(done));
        }
    }
}

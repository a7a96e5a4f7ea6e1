/*
 * Per-task download callbacks; unlike the back listener, cancel receives the entity and progress
 * is a long.
 */
package com.dorbedor.basenet.download;

import com.dorbedor.basenet.download.db.DownLoadEntity;

/**
 * 下载任务相关监听
 */
public interface DownLoadTaskListener {

    void onStart();

    void onCompleted(DownLoadEntity entity);

    void onCancel(DownLoadEntity entity);

    void onError(DownLoadEntity entity, Throwable e);

    void onDownLoading(long progress);
}

/*
 * Callbacks for a download's start with total size, running read size, completion, cancellation
 * and error.
 */
package com.dorbedor.basenet.download;

import com.dorbedor.basenet.download.db.DownLoadEntity;

public interface DownLoadBackListener {

    void onStart(double filesSize);

    void onCompleted(DownLoadEntity entity);

    void onCancel();

    void onError(DownLoadEntity entity, Throwable e);

    void onDownLoading(double sumReadedSize);
}

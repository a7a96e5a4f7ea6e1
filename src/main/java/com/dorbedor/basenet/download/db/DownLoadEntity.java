package com.dorbedor.basenet.download.db;

/**
 * One download: the caller sets url and saveName (the full target path); DownLoadManager fills in
 * the rest, which lets a later download of the same entity resume the partial file.
 */
public class DownLoadEntity {

    public String url;

    public String saveName;

    /**
     * Size of the whole file in bytes, -1 when the server does not say.
     */
    public long total = -1;

    /**
     * The server's ETag (else Last-Modified) of the file, sent as If-Range when resuming.
     */
    public String validator;
}

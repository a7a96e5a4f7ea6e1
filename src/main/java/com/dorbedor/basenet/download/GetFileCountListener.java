/*
 * Reports a lookup result (file presence, range flag, name and size) or failure.
 */
package com.dorbedor.basenet.download;

public interface GetFileCountListener {
    void success(boolean hasFile,boolean isRangeFile,String fileName, Long filesSize);
    void failed();
}

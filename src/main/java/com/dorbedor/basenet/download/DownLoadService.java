/*
 * Retrofit endpoints for streamed GET calls to a full URL with a Range header; @Streaming leaves
 * the body unbuffered for the caller to read and close.
 */
package com.dorbedor.basenet.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownLoadService {
	
    /**
     * 获取HTTP响应头可以做分块断点下载
     * @param range: bytes=code
     */
    @Streaming
    @GET
    Call<ResponseBody> getHttpHeader(@Url String fileUrl, @Header("Range") String range);
    
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl, @Header("Range") String range);
    
    /**
     * With If-Range, the server returns only the requested range when the validator still matches;
     * otherwise it sends the whole resource.
     */
    @Streaming
    @GET
    Call<ResponseBody> getHttpHeaderWithIfRange(@Url String fileUrl,@Header("If-Range") String etag,@Header("Range") String range);

}

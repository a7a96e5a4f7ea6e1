/*
 * Uploads local images, in-memory bitmaps, downloaded images and videos to Qiniu cloud storage,
 * reporting each result through an UploadCallBack as success with a URL, or as fail with an index.
 * Each path first asks Api_Config for an upload token for a key name, and only calls
 * UploadManager.put when the status code is 0 and the JSON is present. The success URL is the
 * token response's domainUrl joined to the key returned by the upload. Local images are first
 * downscaled, written as JPEG to one temp file on external storage, and then sent through
 * upload(). The single shared instance keeps the manager, the last callback and the temp path in
 * fields that later calls overwrite.
 */
package com.brarivo.girlstribe.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brarivo.girlstribe.callback.UploadCallBack;
import com.brarivo.girlstribe.model.Topic;
import com.brarivo.girlstribe.server.api.Api_Config;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ImgUploadUtil {
    /**
     * Passed as the first argument of every token request in this class.
     */
    private final String TAG = ImgUploadUtil.class.getSimpleName();

    /**
     * Created eagerly, so every caller of ins() shares the same manager, callback and path fields.
     */
    private static ImgUploadUtil ourInstance = new ImgUploadUtil();
    /**
     * Replaced by every upload method. upload() and uploadVideo's token handler read this field
     * only when the token arrives, so a call made in between changes which manager sends the file.
     */
    private UploadManager uploadManager;
    /**
     * Set only by uploadImg, uploadCoverImg and uploadVideo. Their asynchronous handlers read this
     * field rather than the parameter, so overlapping calls report to the most recent caller.
     * uploadBitmap and uploadNetImage use their own parameters instead.
     */
    private UploadCallBack callBack;

    private ImgUploadUtil() {
    }

    public static ImgUploadUtil ins() {
        return ourInstance;
    }

    /**
     * Uses zone0. currentImgIndex is not used for the upload itself; it is handed back in success
     * or fail so the caller can match results to images.
     */
    public void uploadImg(final int currentImgIndex, final Topic data, final UploadCallBack callBack) {
        this.callBack = callBack;
        Configuration config = new Configuration.Builder()
                .zone(Zone.zone0)
                .build();
        uploadManager = new UploadManager(config);
        try {
            // Besides writing the temp JPEG, this stores the decoded size in data.
            picturePath = generateTempImgPath(data);
        } catch (IOException e) {
            e.printStackTrace();
            picturePath = null;
        }
        // A null path means external storage is not mounted or an IOException was caught, and the
        // caller gets fail at once without any token request.
        if (picturePath == null) {
            if (callBack != null) callBack.fail(currentImgIndex);
            return;
        }

        try {
            // If hashing fails, the exception is only logged and the upload still goes ahead.
            fileName = MD5FileUtil.getFileMD5String(new File(picturePath)) + ".jpg";
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stored key is the topic's name; the token request and the put both run
        // asynchronously after this returns.
        upload(currentImgIndex, data.getName(), picturePath);
    }

    /**
     * Follows the same steps as uploadImg but configures the manager for zone1.
     */
    public void uploadCoverImg(final int currentImgIndex, final Topic data, final UploadCallBack
            callBack) {
        this.callBack = callBack;
        Configuration config = new Configuration.Builder()
                .zone(Zone.zone1)
                .build();
        uploadManager = new UploadManager(config);
        String filePath = data.getContent();
        try {
            picturePath = generateTempImgPath(data);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fileName = MD5FileUtil.getFileMD5String(new File(picturePath)) + ".jpg";
        } catch (IOException e) {
            e.printStackTrace();
        }
        upload(currentImgIndex, data.getName(), picturePath);
    }

    /**
     * Sends the file at data.getContent() as it is, with no temp copy, under the key
     * data.getName(). Every result uses index 0.
     */
    public void uploadVideo(final Topic data, final UploadCallBack callBack) {
        this.callBack = callBack;
        Configuration config = new Configuration.Builder()
                .zone(Zone.zone0)
                .build();
        uploadManager = new UploadManager(config);
        // Only the progress handler is set, and it just logs the percentage.
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                (key, percent) -> LogUtils.e("uploadOptions progress : " + percent), null);
        Api_Config.ins().getQiNiuTokens(TAG, data.getName(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int statusCode, String message, int
                    requestId, boolean fromCache) {
                LogUtils.e("getQiNiuToken statusCode : " + statusCode);
                // When the token request fails, the callback gets fail(0).
                if (statusCode == 0 && json != null) {
                    // For example, a domainUrl of "D/" and a returned key of "v1" give the success
                    // URL "D/v1".
                    String qiNiuUrl = json.optString("domainUrl");
                    String qiNiuToken = json.optString("uploadToken");
                    uploadManager.put(data.getContent(), data.getName(), qiNiuToken
                            , (key, info, res) -> {
                                LogUtils.e("UpCompletionHandler complete info : " + info
                                        .toString());
                                LogUtils.e("UpCompletionHandler complete res : " + String.valueOf
                                        (res));
                                // A successful response with no JSON body is still reported as
                                // fail.
                                if (info.isOK()) {
                                    if (res != null) {
                                        if (ImgUploadUtil.this.callBack != null)
                                            ImgUploadUtil.this.callBack.success(0, qiNiuUrl + res.optString("key"));
                                    } else {
                                        if (ImgUploadUtil.this.callBack != null)
                                            ImgUploadUtil.this.callBack.fail(0);
                                    }
                                } else {
                                    if (ImgUploadUtil.this.callBack != null) ImgUploadUtil.this.callBack.fail(0);
                                }
                            }, uploadOptions);
                } else if (ImgUploadUtil.this.callBack != null) {
                    ImgUploadUtil.this.callBack.fail(0);
                }
                return false;
            }
        });

    }

    /**
     * The bitmap is compressed to JPEG at quality 100 in memory and stored under name. callBack is
     * invoked without a null check, so it must not be null.
     */
    public void uploadBitmap(final Bitmap bitmap, final String name, final UploadCallBack callBack) {
        // Logs true when the bitmap is null.
        LogUtils.e("uploadBitmap bitmap : " + (bitmap == null));
        Api_Config.ins().getQiNiuTokens(TAG, name, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int code, String message, int id,
                                          boolean fromCache) {
                LogUtils.e("getQiNiuToken code : " + code);
                if (code == 0 && json != null) {
                    String qiNiuUrl = json.optString("domainUrl");
                    String qiNiuToken = json.optString("uploadToken");
                    Configuration config = new Configuration.Builder()
                            .zone(Zone.zone0)
                            .build();
                    // The manager is built only after the token arrives, so a token failure never
                    // creates one.
                    uploadManager = new UploadManager(config);
                    uploadManager.put(ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 100), name, qiNiuToken
                            , new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    LogUtils.e("UpCompletionHandler complete info : " + info
                                            .toString());
                                    LogUtils.e("UpCompletionHandler complete res : " + res);
                                    if (info.isOK()) {
                                        if (res != null) {
                                            // optInt returns 0 when the response has no
                                            // x:list_position field, so the index is 0 unless the
                                            // server echoes that field.
                                            callBack.success(res.optInt("x:list_position"), qiNiuUrl + res
                                                    .optString("key"));
                                        } else {
                                            callBack.fail(0);
                                        }
                                    } else {
                                        callBack.fail(0);
                                    }
                                }
                            }, null);
                } else {
                    callBack.fail(0);
                }
                return false;
            }
        });
    }


    /**
     * The token is requested for nick + "_avatar", but the file is stored under
     * nick_<timestamp>_avatar. The image at url is downloaded only after a token is granted.
     * callBacks must not be null.
     */
    public void uploadNetImage(final String nick, final String url, final UploadCallBack callBacks) {
        Api_Config.ins().getQiNiuTokens(TAG, nick + "_avatar", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int code, String message, int id,
                                          boolean fromCache) {
                LogUtils.e("getQiNiuToken code : " + code);
                if (code == 0 && json != null) {
                    String qiNiuUrl = json.optString("domainUrl");
                    String qiNiuToken = json.optString("uploadToken");
                    // If the token request fails, the image is never downloaded.
                    BitmapLoader.ins().getImageBitmap(url, new BitmapLoader.OnCompleteListener() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            LogUtils.e("bitmap : " + bitmap);
                            Configuration config = new Configuration.Builder()
                                    .zone(Zone.zone0)
                                    .build();
                            uploadManager = new UploadManager(config);
                            // For nick "u1", the key is "u1_" + Utils.timeStamp() + "_avatar".
                            uploadManager.put(ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 100),
                                    nick + "_" + Utils.timeStamp() + "_avatar", qiNiuToken, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            LogUtils.e("UpCompletionHandler complete info : " + info
                                                    .toString());
                                            LogUtils.e("UpCompletionHandler complete res : " + res);
                                            if (info.isOK()) {
                                                if (res != null) {
                                                    callBacks.success(res.optInt("x:list_position"), qiNiuUrl + res
                                                            .optString("key"));
                                                } else {
                                                    callBacks.fail(0);
                                                }
                                            } else {
                                                callBacks.fail(0);
                                            }
                                        }
                                    }, null);
                        }
                    });
                } else {
                    callBacks.fail(0);
                }
                return false;
            }
        });
    }


    /**
     * Holds the temp file path set by uploadImg and uploadCoverImg. upload() receives the path as
     * a parameter of the same name, which hides this field.
     */
    String picturePath = null;
    String fileName;

    /**
     * Requests a token for keyname, then uploads the file at picturePath. Every outcome reports
     * currentImgIndex, and results go to the shared callBack field.
     */
    private void upload(int currentImgIndex, String keyname, String picturePath) {
        Api_Config.ins().getQiNiuTokens(TAG, keyname, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int code, String message, int id,
                                          boolean fromCache) {
                LogUtils.e("getQiNiuToken code : " + code);
                if (code == 0 && json != null) {
                    String qiNiuUrl = json.optString("domainUrl");
                    String qiNiuToken = json.optString("uploadToken");
                    // Reads the uploadManager field as it is when the token arrives.
                    uploadManager.put(picturePath, keyname, qiNiuToken
                            , (key, info, res) -> {
                                LogUtils.e("UpCompletionHandler complete info : " + info
                                        .toString());
                                LogUtils.e("UpCompletionHandler complete res : " + String.valueOf
                                        (res));
                                if (info.isOK()) {
                                    if (res != null) {
                                        if (ImgUploadUtil.this.callBack != null)
                                            callBack.success(currentImgIndex, qiNiuUrl + res
                                                    .optString("key"));
                                    } else {
                                        if (ImgUploadUtil.this.callBack != null)
                                            callBack.fail(currentImgIndex);
                                    }
                                } else {
                                    if (ImgUploadUtil.this.callBack != null)
                                        callBack.fail(currentImgIndex);

                                }
                            }, null);
                } else if (ImgUploadUtil.this.callBack != null) {
                    callBack.fail(currentImgIndex);
                }
                return false;
            }
        });
    }

    /**
     * Returns null when external storage is not mounted. Otherwise it always writes to the same
     * <sd>/temp/temp file, so each call replaces the previous contents.
     */
    private String generateTempImgPath(Topic data) throws IOException {
        String path = null;
        File dir = null;
        File filepath = getSDPath();
        if (getSDPath() != null) {
            dir = new File(filepath, "temp");

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The file is deleted and created again so that no bytes from an earlier image remain.
            File imgfile = new File(dir, "temp");
            if (imgfile.exists()) {
                imgfile.delete();
            }
            imgfile.createNewFile();

            // The target width is the screen width plus 200 pixels; a 1080-pixel screen gives
            // 1280.
            Bitmap bitmap = getScaledBitmap(data.getContent(), ScreenUtils.getScreenWidth() + 200);
            // A missing or undecodable source file gives null here. It becomes an IOException,
            // which uploadImg turns into fail.
            if (bitmap == null) {
                throw new IOException("Unable to decode image: " + data.getContent());
            }
            // Records the size of the downscaled bitmap, not the source file; a 4000x3000 photo
            // decoded at sample size 2 gives "2000*1500".
            data.setSize(bitmap.getWidth() + "*" + bitmap.getHeight());

            bitmap2file(imgfile, bitmap);
            path = imgfile.getAbsolutePath();
        }
        return path;
    }

    /**
     * Writes JPEG at quality 90 and recycles the bitmap afterward, so callers must not use it
     * again.
     */
    private void bitmap2file(File imgfile, Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(imgfile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
        out.close();
        bitmap.recycle();
        LogUtils.e("qiniu", "已经保存");
    }

    /**
     * Returns null unless the external storage state is MEDIA_MOUNTED.
     */
    public File getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir;
    }

    /**
     * Decodes in two passes: first bounds only, then pixels at a sample size derived from the
     * width. Integer division sets the size: 4000 / 1280 = 3, which the decoder rounds down to the
     * power of two 2. Widths at or below the target keep a sample size of 1.
     */
    private Bitmap getScaledBitmap(String filePath, int screenWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight. For an unreadable file, outWidth stays below the target, so the second decode
        // runs at size 1 and returns null.
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        if (options.outWidth > screenWidth) {
            inSampleSize = (int) (options.outWidth / screenWidth);
        }
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and drops alpha, which is enough for an opaque JPEG.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

}

/*
 * Singleton that supplies badge images. It checks an in-memory bitmap cache first, then a PNG
 * named by badge id in the badge folder under the download directory, then the badge's stored logo
 * url. While an image is missing it returns a 50x50 placeholder. A url load fills the cache later,
 * and the two-argument lookup also reports the caller's adapter position to a listener so that row
 * can be redrawn. When a badge is missing from the local store, requestBadges fetches the server
 * list, saves each badge under its id and downloads its logo to that PNG path, so later lookups
 * can find it on disk.
 */
package com.brarivo.girlstribe.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.util.LruCache;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.dorbedor.basenet.download.DownLoadBackListener;
import com.dorbedor.basenet.download.DownLoadManager;
import com.dorbedor.basenet.download.db.DownLoadEntity;
import com.brarivo.girlstribe.Constant;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.BadgeBean;
import com.brarivo.girlstribe.server.api.Api_Config;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.BadgesListResponse;
import com.brarivo.girlstribe.utils.BitmapLoader;

import java.io.File;
import java.io.FileInputStream;

public class BadgesManager {
    /**
     * Passed as the request tag for the badge-list call.
     */
    private final String TAG =  getClass().getSimpleName();
    private LruCache<String, AnimationDrawable> mLruCache;
    private LruCache<String, Bitmap> mLruCoverCache;
    private BadgesManager(){
        // Each cache gets its own byte budget of one eighth of the heap limit, so a 256 MB limit
        // gives 32 MB to each.
        int cachSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, AnimationDrawable>(cachSize){
            @Override
            protected int sizeOf(String key, AnimationDrawable value) {
                int size = 0;
                int num = value.getNumberOfFrames();
                for(int i = 0; i< num; i++){
                    BitmapDrawable drawable = (BitmapDrawable) value.getFrame(i);
                    Bitmap bitmap = drawable.getBitmap();
                    size += bitmap.getByteCount();
                }
                return size;
            }
        };
        mLruCoverCache = new LruCache<String, Bitmap>(cachSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        // Seeds key "0" with the looping loading animation; it is an ordinary LRU entry and can be
        // evicted.
        mLruCache.put("0",getDefaultAnim());
    }

    public static BadgesManager ins() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initialises this holder on the first ins() call, so the private constructor runs
     * once at that point.
     */
    private static class InstanceHolder{
        private static BadgesManager instance = new BadgesManager();
    }


    /**
     * Returns the cached bitmap, a freshly decoded disk file, or a placeholder, and on a full miss
     * starts a background fill.
     */
    public Bitmap getCoverByGid(String bid){
        Bitmap cover = mLruCoverCache.get(bid);
        File tempFile;
        String tempPath;
        if(cover == null) {
            tempPath = Constant.DEFAULT_DOWNLOAD_DIR+"badge/" + bid + ".png";
            tempFile = new File(tempPath);
            if (tempFile.exists()) {
                try (FileInputStream fis = new FileInputStream(tempPath)) {
                    // The disk image is returned directly and not stored in mLruCoverCache;
                    // decodeStream returns null for data it cannot decode, and that null is passed
                    // back.
                    cover = BitmapFactory.decodeStream(fis);
                    return cover;
                } catch (Exception e) {
                    Log.e("FrameAnimationUtil", "\u6587\u4ef6\u8bfb\u53d6\u9519\u8bef");
                }
            }
            else{
                // Not on disk yet: load it from the badge's logo url
                LogUtils.e("\u5fbd\u7ae0 \u6587\u4ef6\u5939\u91cc\u9762\u6ca1\u6709" + bid);
                // bid must be numeric, since Long.valueOf throws on anything else.
                BadgeBean giftBean = BadgeBean.findById(BadgeBean.class, Long.valueOf(bid));
                if(giftBean == null){
                    // The badge is unknown locally, so the whole list is refreshed; this call
                    // still returns the placeholder.
                    requestBadges();
                } else {
                    String url  = giftBean.getLogoUrl();
                    url = Uri.decode(url);
                    BitmapLoader.ins().getImageBitmap(url, new BitmapLoader.OnCompleteListener() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            // The load finishes later, so only a later call with the same bid gets
                            // this bitmap.
                            mLruCoverCache.put(bid,bitmap);
                        }
                    });
                }
            }
            LogUtils.e("\u5fbd\u7ae0 \u65e0 "+bid);
            // Reached on a cache miss with no disk file or after a failed read; a new placeholder
            // is decoded and scaled on every such call.
            return getDefaultBitmap(R.mipmap.gift_loading);
        }

        return cover;
    }



    OnImgDownCompleteListener onImgDownCompleteListener;
    /**
     * Same lookup as the one-argument form, plus a callback carrying adapterPos once the url load
     * lands.
     */
    public Bitmap getCoverByGid(String bid,int adapterPos){
        Bitmap cover = mLruCoverCache.get(bid);
        File tempFile;
        String tempPath;
        if(cover == null) {
            LogUtils.e("\u5fbd\u7ae0 \u7f13\u5b58\u91cc\u9762\u6ca1\u6709"+bid);
            tempPath = Constant.DEFAULT_DOWNLOAD_DIR+"badge/" + bid + ".png";
            tempFile = new File(tempPath);
            if (tempFile.exists()) {
                try (FileInputStream fis = new FileInputStream(tempPath)) {
                    LogUtils.e("\u5fbd\u7ae0 \u672c\u5730\u6587\u4ef6\u6709"+bid);
                    cover = BitmapFactory.decodeStream(fis);
                    return cover;
                } catch (Exception e) {
                    Log.e("FrameAnimationUtil", "\u6587\u4ef6\u8bfb\u53d6\u9519\u8bef");
                }
            }
            else{
                // Not on disk yet: load it from the badge's logo url and notify the adapter
                LogUtils.e("\u5fbd\u7ae0 \u6587\u4ef6\u5939\u91cc\u9762\u6ca1\u6709" + bid);
                BadgeBean badgeBean = BadgeBean.findById(BadgeBean.class, Long.valueOf(bid));
                if(badgeBean == null){
                    requestBadges();
                } else {
                    String url  = badgeBean.getLogoUrl();
                    url = Uri.decode(url);
                    LogUtils.e("\u5fbd\u7ae0 url"+url);
                    BitmapLoader.ins().getImageBitmap(url, new BitmapLoader.OnCompleteListener() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            mLruCoverCache.put(bid,bitmap);
                            // setOnImgDownCompleteListener must have been called first; the
                            // position lets the adapter refresh just that row.
                            onImgDownCompleteListener.onComplete(adapterPos);
                        }
                    });
                }
            }
            LogUtils.e("\u5fbd\u7ae0 \u65e0 "+bid);
            return getDefaultBitmap(R.mipmap.gift_loading);
        }

        return cover;
    }

    private AnimationDrawable getDefaultAnim(){
        AnimationDrawable drawable = (AnimationDrawable) Utils.getApp().getResources().getDrawable(R.drawable.gift_loading);
        // Makes the animation repeat instead of stopping after one pass.
        drawable.setOneShot(false);
        return drawable;
    }

    /**
     * Returns null when the resource does not decode to a bitmap.
     */
    private Bitmap getDefaultBitmap(int drawableId){
        Bitmap mDefauleBitmap = null;
        Bitmap bitmap = BitmapFactory.decodeResource(Utils.getApp().getResources(), drawableId);

        if(bitmap != null) {
            // Scale the resource to 50x50
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Each axis is scaled on its own, so a 100x200 source becomes 50x50 with factors 0.5
            // and 0.25, and the aspect ratio is not kept.
            matrix.postScale(50 / (float)width, 50 / (float)height);
            mDefauleBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }

        return mDefauleBitmap;
    }

    /**
     * Fetches the badge list, stores each badge and downloads its logo.
     */
    public void requestBadges() {
        Api_Config.ins().getBadgeList(TAG, new StringResponseCallback() {
            @Override
                public boolean onStringResponse(String json, int status, String message, int id, boolean fromCache) {
                LogUtils.e("getBadgeList : " + json);
                // Only status 0 is handled; any other status, or an empty list, leaves the store
                // unchanged.
                if (status == 0) {
                    final BadgesListResponse httpResponse = new Gson().fromJson(json, BadgesListResponse.class);
                    if (httpResponse.getData().size() != 0) {
                        for (BadgeBean badgeBean : httpResponse.getData()) {
                            download(badgeBean);
                            // Any stored row for this bid is deleted, and the fresh bean is saved
                            // with its id set to bid, so each bid keeps a single row that
                            // findById(bid) in the lookups can find.
                            BadgeBean storedBadge = BadgeBean.findById(BadgeBean.class, Long.valueOf(badgeBean.getBid()));
                            if (storedBadge != null) {
                                storedBadge.delete();
                            }
                            badgeBean.setId((long) badgeBean.getBid());
                            badgeBean.save();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Starts a download only when the PNG is absent, whereas download itself always replaces the
     * file.
     */
    public void checkDownload(BadgeBean badgeBean){
        String filePath = Constant.DEFAULT_DOWNLOAD_DIR+"badge/"+badgeBean.getBid()+".png";
        File file = new File(filePath);
        if (!file.exists()) {
            download(badgeBean);
        }
    }

    public void download(BadgeBean badgeBean) {
        DownLoadEntity downLoadModel = new DownLoadEntity();
        downLoadModel.url = badgeBean.getLogoUrl();
        String filePath = Constant.DEFAULT_DOWNLOAD_DIR+"badge/";
        LogUtils.e("filePath : " + filePath);
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.e("!file.exists() 1");
            // Creates the badge folder and any missing parents so the download has somewhere to
            // write.
            file.mkdirs();
        }
        String saveName = filePath+badgeBean.getBid()+".png";
        File f = new File(saveName);
        if(f.exists()){
            // Any old file is removed first, so the download begins with no file at the target
            // path.
            f.delete();
        }
        downLoadModel.saveName = saveName;

        // The timestamp suffix gives each call its own task key, even for the same badge.
        DownLoadManager.getInstance().downLoad(downLoadModel, "badge_"+badgeBean.getBid()+"_" + System.currentTimeMillis(), new DownLoadBackListener() {
            @Override
            public void onCompleted(DownLoadEntity downLoadEntity) {

            }

            @Override
            public void onError(DownLoadEntity downLoadEntity, Throwable throwable) {
                LogUtils.e("onError throwable : " + throwable.toString());
            }

            @Override
            public void onStart(double progress) {
                LogUtils.e("onStart percent : " + progress );
            }
            @Override
            public void onCancel() {
                LogUtils.e("onCancel");
            }
            @Override
            public void onDownLoading(double downLoad) {
                LogUtils.e("onDownLoading percent : " + downLoad );

            }

        });
    }

    /**
     * One listener serves all callers; setting a new one replaces the old.
     */
    public void setOnImgDownCompleteListener(OnImgDownCompleteListener onImgDownCompleteListener) {
        this.onImgDownCompleteListener = onImgDownCompleteListener;
    }

    public interface  OnImgDownCompleteListener{
        void onComplete(int position);
    }
}

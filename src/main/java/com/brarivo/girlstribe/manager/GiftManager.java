/*
 * Loads gift metadata from the server into a local table, downloads each gift's zip of PNG frames,
 * unpacks it into a per-gift folder, and builds looping animations and cover bitmaps from those
 * frames. requestGifts saves the list and passes each gift to download or checkDownload, which
 * decides from the files present whether to unpack, download again or do nothing.
 * getCacheAnimation and getCoverByGid read frames from disk behind two byte-sized LRU caches and
 * return loading placeholders while files are missing, starting a list request or a download as a
 * side effect. Network covers are reported through OnImgDownCompleteListener with the caller's
 * adapter position.
 */
package com.brarivo.girlstribe.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ZipUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.event.EventManager;
import com.dorbedor.basenet.download.DownLoadBackListener;
import com.dorbedor.basenet.download.DownLoadManager;
import com.dorbedor.basenet.download.db.DownLoadEntity;
import com.brarivo.girlstribe.Constant;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.model.GiftBean;
import com.brarivo.girlstribe.server.api.Api_Config;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.GiftListResponse;
import com.brarivo.girlstribe.utils.BitmapLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GiftManager {

    int adapterPos;
    private final String TAG = this.getClass().getSimpleName();
    private LruCache<String, AnimationDrawable> mLruCache;
    private LruCache<String, Bitmap> mLruCoverCache;
    OnImgDownCompleteListener onImgDownCompleteListener;

    private GiftManager() {
        // Both caches get a budget of one eighth of the maximum heap, counted in bytes because
        // each sizeOf below reports byte counts; a 256 MB heap gives 32 MB per cache.
        int memClass = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, AnimationDrawable>(memClass) {
            @Override
            protected int sizeOf(String key, AnimationDrawable value) {
                // An animation is charged the sum of its frames' bitmap sizes; every frame must be
                // a BitmapDrawable or the cast fails.
                int num = value.getNumberOfFrames();
                int size = 0;
                for (int i = 0; i < num; i++) {
                    BitmapDrawable frame = (BitmapDrawable) value.getFrame(i);
                    Bitmap bitmap = frame.getBitmap();
                    size += bitmap.getByteCount();
                }
                return size;
            }
        };

        mLruCoverCache = new LruCache<String, Bitmap>(memClass) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        // Key "0" holds the loading animation, which getAnimation returns as a placeholder and
        // which getCacheAnimation compares against so it is not stored again under a gift id.
        mLruCache.put("0", getDefaultAnim());

    }

    private static class InstanceHolder {
        private static GiftManager instance = new GiftManager();
    }

    public static GiftManager ins() {
        return InstanceHolder.instance;
    }

    public GiftBean getGiftById(String gid){
        return GiftBean.findById(GiftBean.class, Long.valueOf(gid));
    }
    public List<GiftBean> getShowGifts(int type){
        // Only shown gifts of type 0 whose subject equals the given value are returned, ordered by
        // ascending sort value through SortComparator.
        List<GiftBean> gifts =  GiftBean.find(GiftBean.class, "is_show = 1 and type = 0 and subject =" + " " + type);
        Collections.sort(gifts, new SortComparator());
        return gifts;
    }
    class SortComparator implements Comparator {
        public int compare(Object lhs, Object rhs) {
            GiftBean lui=(GiftBean)lhs;
            GiftBean rui=(GiftBean)rhs;
            return lui.getSort() - rui.getSort();
        }
    }
    public AnimationDrawable getCacheAnimation(String gid) {
        // On a miss the animation is rebuilt from disk; a null result or the placeholder is not
        // cached, so a later call reads the disk again, for example once the gift's download has
        // finished and frames exist.
        AnimationDrawable cacheAnimation = mLruCache.get(gid);
        if (cacheAnimation == null) {
            cacheAnimation = getAnimation(gid);
            if (cacheAnimation != null && cacheAnimation != mLruCache.get("0")) {
                mLruCache.put(gid, cacheAnimation);
            }
        }
        return cacheAnimation;
    }

    /**
     * 获取当前动画
     *
     */
    private AnimationDrawable getAnimation(String gid) {
        GiftBean giftBean = GiftBean.findById(GiftBean.class, Long.valueOf(gid));
        if (giftBean != null) {
            // Frames are read from <download dir>/gifts/<gid>/ and are named s_1.png up to
            // s_<simgs>.png.
            int skin = giftBean.getGid();
            AnimationDrawable anim = new AnimationDrawable();
            anim.setOneShot(false);
            String root = Constant.DEFAULT_DOWNLOAD_DIR + "gifts/" + skin + "/";
            int count = giftBean.getSimgs();
            // Per-frame time in milliseconds spreads the gift's duration, times 1000, over its
            // frames: duration 2 with 20 frames gives 1000 × 2 / 20 = 100 ms each; a result of 0
            // falls back to 90 ms.
            int dur = (int) (1000.0F * giftBean.getDuration() / count);
            LogUtils.e("getAnimation dur : " + dur);
            if(dur == 0){
                dur = 90;
            }

            for (int i = 1; i <= count; i++) {
                String name = root + "s_" + i + ".png";
                File file = new File(name);
                if (!file.exists()){
                    LogUtils.e("GiftManager  !file.exists() :  " + name);
                    // Loading stops at the first missing frame, so a partly unpacked folder yields
                    // a shorter animation made of the frames before the gap.
                    break;
                }
                Drawable drawable = ImageUtils.bitmap2Drawable(ImageUtils.getBitmap(name));
                anim.addFrame(drawable, dur);
            }
            // With no frames at all, the gift's zip is downloaded again and the shared loading
            // animation is returned meanwhile.
            if (anim.getNumberOfFrames() == 0) {
                download(giftBean);
                anim = mLruCache.get("0");
            }
            return anim;
        } else {
            // An unknown id triggers a refresh of the whole gift list and the caller gets null,
            // which getCacheAnimation does not cache.
            requestGifts();
        }
        return null;
    }

    public void addCoverCache(String gid, Bitmap bitmap){
        // An existing cover for the id is kept; the new bitmap is stored only when none is cached.
        Bitmap cacheBitmap = mLruCoverCache.get(gid);
        if (cacheBitmap == null) {
            mLruCoverCache.put(gid, bitmap);
        }
    }
    public Bitmap getCoverByGid(final String gid, final int adapterPos){
        Bitmap cacheBitmap = mLruCoverCache.get(gid);
        if (cacheBitmap == null){
            // The cover is the first frame, s_1.png, under a path built from mLocalExternalPath
            // and DEFAULT_RELATIVE_DIR; a file that decodes is returned directly without going
            // into the cover cache.
            String basePath = Constant.mLocalExternalPath + File.separator + Constant.DEFAULT_RELATIVE_DIR + "gifts" + File.separator + gid + File.separator + "s_1.png";
            File tempFile = new File(basePath);
            if (tempFile.exists()){
                FileInputStream fis;
                try{
                    fis = new FileInputStream(basePath);
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                    return bitmap;
                } catch ( Exception e ){
                    // A read error falls through to returning the loading bitmap.
                    Log.e("FrameAnimationUtil", "文件读取错误");
                }
            }else {
                GiftBean giftBean = GiftBean.findById(GiftBean.class, Long.valueOf(gid));
                if (giftBean == null){
                    // For an unknown gift the list is requested and the loading bitmap returned.
                    requestGifts();
                } else {
                    String url = giftBean.getCover();
                    url = Uri.decode(url);
                    // The cover URL is decoded and fetched asynchronously; on completion the
                    // bitmap is cached and the listener gets the adapter position so that row can
                    // redraw and hit the cache. The listener must be set before this callback
                    // runs, as it is called without a null check.
                    BitmapLoader.ins().getImageBitmap(url, new BitmapLoader.OnCompleteListener() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            mLruCoverCache.put(gid, bitmap);
                            onImgDownCompleteListener.onComplete(adapterPos);
                        }
                    });
                }
            }

            // Until a file or download is ready, callers get a loading bitmap scaled to 50 by 50,
            // built anew on each miss and not cached.
            cacheBitmap = getDefaultBitmap(R.mipmap.gift_loading);
        }
        return cacheBitmap;
    }
    /**
     * A single listener is held; setting another replaces it for all later cover downloads.
     */
    public void setOnImgDownCompleteListener(OnImgDownCompleteListener onImgDownCompleteListener) {
        this.onImgDownCompleteListener = onImgDownCompleteListener;
    }
    public interface OnImgDownCompleteListener{
        void onComplete(int position);
    }
    private AnimationDrawable getDefaultAnim(){
        // The resource must be an animation drawable for the cast; it is set to loop.
        AnimationDrawable drawable = (AnimationDrawable)Utils.getApp().getResources().getDrawable(R.drawable.gift_loading);
        drawable.setOneShot(false);
        return drawable;
    }
    private Bitmap  getDefaultBitmap(int drawableId){
        Bitmap mDefauleBitmap = null;

        Bitmap origin = BitmapFactory.decodeResource(Utils.getApp().getResources(),drawableId);
        if( null != origin ){
            int width = origin.getWidth();
            int height = origin.getHeight();
            Matrix matrix = new Matrix();
            // Width and height are scaled separately to 50 pixels, ignoring aspect ratio: a 100 by
            // 200 source gets factors 0.5 and 0.25. A resource that fails to decode yields null.
            float scaleWidth = (float) 50 / width;
            float scaleHeight = (float) 50 / height;
            matrix.postScale(scaleWidth, scaleHeight);
            mDefauleBitmap = Bitmap.createBitmap(origin, 0, 0, width, height,
                    matrix, true);
        }
        return mDefauleBitmap;
    }

    /**
     * Each gift from the server replaces the stored row of the same gid. An older stored version
     * triggers a download; otherwise checkDownload ensures the files exist. Event 4117 is sent only
     * after a non-empty list with id 0.
     */
    public void requestGifts() {
        Api_Config.ins().getGiftList(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int id, String errMsg, int errNo, boolean fromCache) {
                LogUtils.e("requestGifts : " + result);
                // An id of 0 is treated as success; any other id leaves stored gifts untouched.
                if (id == 0) {
                    GiftListResponse giftListResponse = new Gson().fromJson(result, GiftListResponse.class);
                    if (giftListResponse.getData().size() != 0){
                        for (final GiftBean giftBean: giftListResponse.getData()) {
                            // The stored row is read before it is deleted so its version can still
                            // be compared in both checks below.
                            GiftBean storedGift = GiftBean.findById(GiftBean.class,Long.valueOf(giftBean.getGid()));
                            //下载资源文件
                            if (storedGift != null && storedGift.getVersion() < giftBean.getVersion()) {
                                download(giftBean);
                            }
                            if (storedGift != null){
                                storedGift.delete();
                            }
                            // The row id is set to gid so getGiftById and the findById calls here
                            // find the gift by gid.
                            giftBean.setId((long)giftBean.getGid());
                            giftBean.save();

                            // For a new gift or an unchanged version, checkDownload only fetches
                            // or unpacks what is missing on disk.
                            if (storedGift == null || storedGift.getVersion() >= giftBean.getVersion()) {
                                checkDownload(giftBean);
                            }

                        }
                        EventManager.ins().sendEvent(EventTag.UPDATE_GIFT_PANELVIEW, 0, 0, null);
                    }
                }
                return false;
            }
        });
    }
    public void checkDownload(GiftBean giftBean){
        // The zip sits at gifts/<gid>/<gid>.zip; the presence of s_<bimgs>.png for play type 0, or
        // b_<bimgs>.png otherwise, is taken as proof the zip was already unpacked.
        final String filePath = Constant.DEFAULT_DOWNLOAD_DIR + "gifts/" + giftBean.getGid() + "/";
        final String zipPath = filePath + giftBean.getGid() + ".zip";
        final String samllPngPath = filePath + "s_" + giftBean.getBimgs() + ".png";
        final String bigPngPath = filePath + "b_" + giftBean.getBimgs() + ".png";
        File zipFile = new File(zipPath);
        File samllPngFile = new File(samllPngPath);
        File bigPngFile = new File(bigPngPath);
        // Zip present but marker missing means unpack; an unpack error means a fresh download,
        // which deletes the old zip; zip and marker both present means nothing to do.
        if (zipFile.exists()){
            if (giftBean.getPlayType() == 0){
                //小礼物
                if (!samllPngFile.exists()){
                    try {
                        unzipGift(zipPath, filePath);
                    } catch (IOException e) {
                        download(giftBean);
                    }
                }
            }else {
                //大礼物
                if (!bigPngFile.exists()){
                    try {
                        unzipGift(zipPath, filePath);
                    } catch (IOException e) {
                        download(giftBean);
                    }
                }
            }
        }else {
            download(giftBean);
        }

    }

    private static void unzipGift(String zipPath, String destDirPath) throws IOException {
        // Every entry's canonical target must be the destination folder or lie inside it; an entry
        // such as ../x.png resolves outside, so the whole zip is rejected with an IOException
        // before anything is extracted.
        String baseDir = new File(destDirPath).getCanonicalPath();
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String target = new File(destDirPath, name).getCanonicalPath();
                if (!target.equals(baseDir) && !target.startsWith(baseDir + File.separator)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            // The ZipFile is closed even when validation throws; extraction itself is done
            // afterwards by ZipUtils.
            zip.close();
        }
        ZipUtils.unzipFile(zipPath, destDirPath);
    }
    public void download(final GiftBean giftBean) {
        DownLoadEntity downLoadModel = new DownLoadEntity();
        downLoadModel.url= giftBean.getResourceUrl();
        final String filePath = Constant.DEFAULT_DOWNLOAD_DIR + "gifts/" + giftBean.getGid() + "/";
        LogUtils.e("filePath : " + filePath);
        File file = new File(filePath);
        // The folder is created if absent, and any existing zip is deleted first so the download
        // writes a fresh file.
        if (!file.exists()){
            LogUtils.e("!file.exists() 1");
            file.mkdirs();
        }
        final String saveName = filePath + giftBean.getGid() + ".zip";
        File nameFile = new File(saveName);
        if(nameFile.exists()){
            nameFile.delete();
        }
        downLoadModel.saveName = saveName;
        // The task key joins gid and the current time, so each call starts a separate task even
        // for the same gift.
        DownLoadManager.getInstance().downLoad(downLoadModel,
                "gift_" + giftBean.getGid() + "_" + System.currentTimeMillis()
                , new DownLoadBackListener() {
                    public void onError(DownLoadEntity downLoadEntity, Throwable throwable) {
                        LogUtils.e("onError throwable : " + throwable.toString());
                        // checkDownload downloads again while the zip is absent, so failures keep
                        // retrying, two seconds apart.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> checkDownload(giftBean), 2000);
                    }

                    public void onStart(double v) {
                        LogUtils.e("onStart percent : " + v);
                    }

                    public void onCancel() {
                        LogUtils.e("onCancel");
                        // Cancellation rechecks at once; with no zip on disk that starts a new
                        // download.
                        checkDownload(giftBean);
                    }

                    public void onDownLoading(double v) {
                        LogUtils.e("onDownLoading percent : " + v);
                    }

                    public void onCompleted(DownLoadEntity downLoadEntity) {
                        // The entity's own save path is used when supplied, otherwise the path
                        // chosen here; unpack errors are only printed, so a later checkDownload
                        // finds the marker missing and unpacks or downloads again.
                        if (downLoadEntity != null) {
                            LogUtils.e("onCompleted downLoadEntity : " + downLoadEntity.saveName);
                            File zipFile = new File(downLoadEntity.saveName);
                            if (zipFile.exists()) {
                                try {
                                    unzipGift(downLoadEntity.saveName, filePath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            LogUtils.e("onCompleted gift : " + giftBean.getGname());
                            File zipFile = new File(saveName);
                            if (zipFile.exists()) {
                                try {
                                    unzipGift(saveName, filePath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }
}

/*
 * Singleton memory cache of bitmaps keyed by the decoded url; on a miss it loads through
 * BitmapLoader on the calling thread and keeps the result.
 */
package com.brarivo.girlstribe.manager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import com.brarivo.girlstribe.utils.BitmapLoader;
import com.brarivo.girlstribe.utils.StringUtil;

public class BitmapCacheHelper {
    private LruCache<String, Bitmap> bitmapLruCache;

    private BitmapCacheHelper(){
        // Units are KB: the budget is a quarter of the heap limit, so 262,144 KB gives 65,536 KB,
        // and each entry costs row bytes times height divided by 1024.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        int cachSize = maxMemory/4;
        bitmapLruCache = new LruCache<String, Bitmap>(cachSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes()*value.getHeight()/1024;
            }
        };
    }

    public static BitmapCacheHelper ins() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder{
        private static BitmapCacheHelper instance = new BitmapCacheHelper();
    }

    public Bitmap getBitmap(String url){
        Bitmap bitmap;
        // An empty url returns null without touching the cache.
        if(StringUtil.isEmpty(url)){
            bitmap = null;
        }else {
            // Decoding first lets the encoded and plain forms of one url share a single entry.
            String s = Uri.decode(url);
            if(bitmapLruCache.get(s) != null){
                bitmap = bitmapLruCache.get(s);
            }else {
                bitmapLruCache.put(s, BitmapLoader.ins().getImageBitmap(s));
                bitmap = bitmapLruCache.get(s);
            }
        }
        return bitmap;
    }
}

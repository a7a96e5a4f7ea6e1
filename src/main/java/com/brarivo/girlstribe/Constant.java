package com.brarivo.girlstribe;

import android.os.Environment;

import com.dorbedor.basenet.net.NetworkHost;

import java.io.File;

public class Constant {

    /**
     * Which brand this build is; ServerAddressManager picks the config server by it.
     */
    public enum AppTag {
        RenYuBuLuo,
        SY
    }

    public static AppTag appTag = AppTag.RenYuBuLuo;

    /**
     * The server environment. Runs on this machine reach the stand-in server through the JVM's
     * http.proxyHost and http.proxyPort settings.
     */
    public static NetworkHost HOST = NetworkHost.PUBLISH;

    /**
     * Salt of the ncode digest in CommonHttpRequestParams.getBannerCommonParams.
     */
    public static final String key = "girlstribe";

    public static final String ZHENGZE_PHONE = "^1[3-9]\\d{9}$";

    /**
     * 6 to 16 letters or digits.
     */
    public static final String ZHENGZE_PASSWORD = "^[A-Za-z0-9]{6,16}$";

    public static final String mLocalExternalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String DEFAULT_RELATIVE_DIR = "girlstribe" + File.separator;

    public static final String DEFAULT_DOWNLOAD_DIR = mLocalExternalPath + File.separator + DEFAULT_RELATIVE_DIR;
}

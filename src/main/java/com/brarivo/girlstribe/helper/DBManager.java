/*
 * Keeps one SQLite database in the app's data folder that is seeded from the raw resource
 * R.raw.city. The first openDatabase call copies the bundled file there byte for byte, and later
 * calls open the existing copy. The opened handle is stored in a field for getDatabase and
 * closeDatabase, so openDatabase must run first, and getDatabase returns null until it succeeds.
 */
package com.brarivo.girlstribe.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.brarivo.girlstribe.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
    public static final String PACKAGE_NAME = "com.brarivo.girlstribe";
    public static final String DB_NAME = "db_brarivo"; //保存的数据库文件名
    /**
     * With the data directory at /data this gives /data/data/com.brarivo.girlstribe, the app's
     * private directory.
     */
    public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/"
            + PACKAGE_NAME; //在手机里存放数据库的位置
    private SQLiteDatabase database;
    private Context context;
    private final int BUFFER_SIZE = 1024;

    private File file = null;

    /**
     * Package-private, so only classes in this package can create one.
     */
    DBManager(Context context) {
        this.context = context;
    }

    public void openDatabase() {
        // the app's own data folder as the host gives it (DB_PATH on a phone)
        this.database = this.openDatabase(context.getApplicationInfo().dataDir + "/" + DB_NAME);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Returns the opened database, or null when copying or opening throws, since exceptions are
     * caught here rather than passed on. It also sets the shared file and database fields.
     */
    private SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase db = null;
        try {
            file = new File(dbfile);
            // Copies only when the file is missing, so a database already on disk, including one
            // changed since the first run, is never overwritten.
            if (!file.exists()) {
                InputStream is = context.getResources().openRawResource(
                        R.raw.city); //欲导入的数据库 R.raw.city
                FileOutputStream fos = null;
                boolean copied = false;
                try {
                    fos = new FileOutputStream(dbfile);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int count = 0;
                    // read returns -1 at end of stream, so the loop copies chunks of up to 1024
                    // bytes until the resource is exhausted.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                        //写文件
                        fos.flush();
                        //清除缓存buff
                    }
                    fos.close();
                    //关闭 FileOutputStream
                    copied = true;
                } finally {
                    try {
                        if (fos != null)
                            fos.close();
                    } finally {
                        // A copy that threw before completing is deleted, so the next call copies
                        // again instead of opening a truncated file.
                        if (!copied)
                            file.delete();
                        is.close();
                        //关闭 InputStream
                    }
                }
            }
            // Opens the copied file, or creates an empty database if the file is still absent.
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            db = database;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
        }
        return db;
    }

    public void closeDatabase() {
        if (this.database != null)
            this.database.close();
    }
}

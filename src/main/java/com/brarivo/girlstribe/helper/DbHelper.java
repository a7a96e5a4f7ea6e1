/*
 * Keeps one DBManager for the whole process, opened once with the application context so no
 * Activity is held. Each query goes through a single reader that puts column 0 into code and
 * column 1 into name.
 */
package com.brarivo.girlstribe.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarivo.girlstribe.model.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * Provinces and cities from the bundled area database (raw/city, opened by DBManager): tables
 * province(code, name) and city(code, name, province_code).
 */
public class DbHelper {
    private static DbHelper instance;
    private final DBManager dbManager;

    private DbHelper(Context context) {
        dbManager = new DBManager(context.getApplicationContext());
        dbManager.openDatabase();
    }

    /**
     * Synchronized so two threads asking at the same time cannot build two instances and open the
     * database twice; later calls ignore the context.
     */
    public static synchronized DbHelper getIntance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    public List<Area> getProvince() {
        return query("select code, name from province order by code", null);
    }

    public ArrayList<Area> getCity(String provinceCode) {
        // The province code is bound as a selection argument rather than joined into the SQL; an
        // unknown code gives an empty list.
        return query("select code, name from city where province_code = ? order by code", new String[]{provinceCode});
    }

    private ArrayList<Area> query(String sql, String[] args) {
        ArrayList<Area> list = new ArrayList<>();
        SQLiteDatabase db = dbManager.getDatabase();
        // With no open database the caller gets an empty list instead of an exception.
        if (db == null) {
            return list;
        }
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Area area = new Area();
                area.setCode(cursor.getString(0));
                area.setName(cursor.getString(1));
                list.add(area);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return list;
    }
}

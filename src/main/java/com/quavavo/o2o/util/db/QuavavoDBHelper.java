/*
 * Opens the app's SQLite database through SimpleOrmSQLiteHelper with tables for four model
 * classes, and on init copies the bundled area list into its Areas table. init must run before
 * getInstance, which otherwise throws.
 */
package com.quavavo.o2o.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.model.LastUsedCity;
import com.quavavo.o2o.model.db.Address;
import com.quavavo.o2o.model.main.Areas;
import com.quavavo.o2o.provider.CityProvider;

import info.breezes.orm.SimpleOrmSQLiteHelper;

public class QuavavoDBHelper {
    public static QuavavoDBHelper dbHelper;
    /**
     * Static, and replaced by every constructor call, so the most recently constructed
     * QuavavoDBHelper decides which helper getInstance returns.
     */
    private static SimpleOrmSQLiteHelper sqLiteHelper;
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "qijiacore.db";


    public QuavavoDBHelper(Context context) {
        sqLiteHelper = new SimpleOrmSQLiteHelper(
                context,
                DATABASE_NAME,
                DATABASE_VERSION,
                new Class[]{
                        Areas.class,
                        Address.class,
                        CityInfo.class,
                        LastUsedCity.class
                }
        );
    }

    public static void init(Context context){
        dbHelper = new QuavavoDBHelper(context);
        // The areas table is the bundled one that CityProvider copies to areas.db when it starts (a province's parent is 0 here).
        context.getContentResolver().getType(CityProvider.CONTENT_URI.buildUpon().appendPath("provinces").build());
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
        // Attaching the second file lets a single INSERT ... SELECT copy rows across databases.
        // The file path is bound as a parameter.
        db.execSQL("ATTACH DATABASE ? AS bundled", new Object[]{context.getDatabasePath("areas.db").getPath()});
        // OR IGNORE skips rows that break a constraint of Areas instead of failing the whole
        // statement, and the cast stores each parent as an integer.
        db.execSQL("INSERT OR IGNORE INTO Areas (code, name, parent) SELECT code, name, CAST(parent AS INTEGER) FROM bundled.areas");
        db.execSQL("DETACH DATABASE bundled");
    }

    public static SimpleOrmSQLiteHelper getInstance() {
        if (dbHelper == null) {
            throw new RuntimeException("QuavavoDBHelper not  init!");
        } else {
            return sqLiteHelper;
        }
    }
}

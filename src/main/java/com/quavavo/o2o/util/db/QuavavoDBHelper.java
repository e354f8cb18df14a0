package com.quavavo.o2o.util.db;

import android.content.Context;

import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.model.LastUsedCity;
import com.quavavo.o2o.model.db.Address;
import com.quavavo.o2o.model.main.Areas;

import info.breezes.orm.SimpleOrmSQLiteHelper;

public class QuavavoDBHelper {
    public static QuavavoDBHelper dbHelper;
    private static SimpleOrmSQLiteHelper sqLiteHelper;
    /**
     * This is passed together with the entity classes below as the database schema version.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "qijiacore.db";


    /**
     * This writes the static helper, so constructing the class directly also replaces the shared
     * instance.
     */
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

    /**
     * Must run before getInstance. Each call replaces the shared helper.
     */
    public static void init(Context context){
        dbHelper = new QuavavoDBHelper(context);
    }

    /**
     * Throws until init has run. Returns the ORM helper, not this wrapper.
     */
    public static SimpleOrmSQLiteHelper getInstance() {
        if (dbHelper == null) {
            throw new RuntimeException("QuavavoDBHelper not  init!");
        } else {
            return sqLiteHelper;
        }
    }
}

package com.selsavex.zixun;

import android.content.Context;

import com.selsavex.zixun.model.city.CityInfo;
import com.selsavex.zixun.model.city.LastUsedCityInfo;

import info.breezes.orm.OrmSQLiteHelper;
import info.breezes.orm.SimpleOrmSQLiteHelper;

/**
 * The app's database (over the ORM): the city list kept for offline use and the history of picked cities.
 */
public class DatabaseHelper extends SimpleOrmSQLiteHelper {

    private static final String NAME = "zixun.db";
    private static final int VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, NAME, VERSION, new Class[]{CityInfo.class, LastUsedCityInfo.class});
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(MyApp.getAppContext());
        }
        return instance;
    }

    public static OrmSQLiteHelper getDb() {
        return getInstance();
    }

    public static OrmSQLiteHelper getOrmHelper() {
        return getInstance();
    }
}

package com.selsavex.zixun;

import info.breezes.orm.OrmSQLiteHelper;
import info.breezes.orm.SimpleOrmSQLiteHelper;

import com.selsavex.zixun.model.city.CityInfo;
import com.selsavex.zixun.model.city.LastUsedCityInfo;

/**
 * The app's database (zixun.db): the city list and the recently used cities.
 */
public class DatabaseHelper {

    private static OrmSQLiteHelper helper;

    public static synchronized OrmSQLiteHelper getInstance() {
        if (helper == null) {
            helper = new SimpleOrmSQLiteHelper(MyApp.getAppContext(), "zixun.db", 1,
                    new Class[]{CityInfo.class, LastUsedCityInfo.class});
        }
        return helper;
    }

    public static OrmSQLiteHelper getDb() {
        return getInstance();
    }

    public static OrmSQLiteHelper getOrmHelper() {
        return getInstance();
    }
}

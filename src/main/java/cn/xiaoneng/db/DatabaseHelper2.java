/*
 * SQLiteOpenHelper for one user's database file at schema version 1. When the file is first
 * created, onCreate runs the given statements in their array order.
 */
package cn.xiaoneng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** One chat database per user id; creates its tables from the given statements. */
public class DatabaseHelper2 extends SQLiteOpenHelper {
    private final String[] createSqls;

    public DatabaseHelper2(Context context, String uid, String[] createSqls, String[] tables) {
        super(context, DatabaseHelper.databaseName(uid), null, 1);
        this.createSqls = createSqls;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in array order, so a table has to be created before any statement that
        // refers to it; a failing statement throws from execSQL.
        for (String sql : createSqls) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the create statements again on the existing database.
        onCreate(db);
    }
}

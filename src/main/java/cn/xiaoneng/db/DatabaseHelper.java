/*
 * Keeps one process-wide DatabaseHelper2 for the current user and passes database requests to it,
 * so setHelper has to run before getDatabase or getWritableDatabase. The file name rule is shared
 * with DatabaseHelper2, so the existence check and the opened file agree.
 */
package cn.xiaoneng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Holds the open chat database of the logged-in user (set through ChatMessageDao). */
public class DatabaseHelper {
    private static DatabaseHelper instance = null;
    private DatabaseHelper2 helper = null;

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    public static void setHelper(DatabaseHelper2 helper) {
        getInstance().helper = helper;
    }

    /**
     * For uid "42" this gives "xnchat_42.db".
     */
    static String databaseName(String uid) {
        return "xnchat_" + uid + ".db";
    }

    /**
     * Checks only whether the file is there; it opens and creates nothing.
     */
    public static boolean isDatabaseExisting(Context context, String uid) {
        return context.getDatabasePath(databaseName(uid)).exists();
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        // Before setHelper, helper is null and this call throws NullPointerException.
        return helper.getWritableDatabase();
    }

    /**
     * Does nothing when no helper has been set.
     */
    public void close() {
        if (helper != null) {
            helper.close();
        }
    }
}

/*
 * Serves read-only queries over a bundled SQLite table named areas, copied from the app assets
 * into the database directory when absent. onCreate does that copy, then opens the file through a
 * version-1 SQLiteOpenHelper whose create and upgrade hooks only log, so the copied file must
 * already hold the table. getType and query handle four URI patterns by match codes 0 to 3;
 * insert, update and delete always throw.
 */
package com.quavavo.o2o.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;

import junit.framework.Assert;

public class CityProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.quavavo.o2o.pro");
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


    static {
        // # matches digits only, so the last path segment in these cases is numeric.
        sUriMatcher.addURI("com.quavavo.o2o.pro", "full/#", 3);
        sUriMatcher.addURI("com.quavavo.o2o.pro", "provinces", 2);
        sUriMatcher.addURI("com.quavavo.o2o.pro", "item/#", 0);
        sUriMatcher.addURI("com.quavavo.o2o.pro", "children/#", 1);
    }

    private SQLiteOpenHelper sqLiteHelper;

    @Override
    public boolean onCreate() {
        //如果数据库文件不在标准数据库目录下面，则拷贝一份过去
        initAreasDb();
        sqLiteHelper = new SQLiteOpenHelper(getContext(), "areas.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                //nothing to do
                Log.e("CityProvider", "wtf why create it.....");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                //nothing to do
                Log.e("CityProvider", "wtf , why need update it.....");
            }
        };
        return true;
    }

    /**
     * The copy runs only when areas.db is missing, so later launches reuse it. On any copy error
     * the partial file is deleted, letting the next onCreate retry instead of opening a truncated
     * database.
     */
    private void initAreasDb() {
        // Fails with AssertionFailedError if the provider has no Context yet.
        Assert.assertNotNull(getContext());
        File distDbFile = getContext().getDatabasePath("areas.db");
        Log.d("CityProvider","DF:"+distDbFile);
        File p = distDbFile.getParentFile();
        if (p != null && !p.exists()) {
            p.mkdirs();
        }
        if (!distDbFile.exists()) {
            try {
                StreamUtil.copy(getContext().getAssets().open("quavavo/data/quavavo.db"), new FileOutputStream(distDbFile), true);
            } catch (Exception exp) {
                Log.e("CityProvider", exp.getMessage(), exp);
                distDbFile.delete();
            }

        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        switch (sUriMatcher.match(uri)) {
            case 0:
                contentType = "areas/item";
                break;
            case 1:
                contentType = "areas/list-children";
                break;
            case 2:
                contentType = "areas/list-province";
                break;
            case 3:
                contentType = "areas/full_name";
                break;
            default:
                throw new UnsupportedOperationException(uri.getPath());
        }
        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Each case appends one condition to the caller's selection, wrapped in parentheses so an OR
     * inside it cannot escape the added AND. selectionArgs bind only to the caller's placeholders.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor rst = null;
        String sel;
        String sqlStr;
        switch (sUriMatcher.match(uri)) {
            case 0:
                // Example: item/42 with selection name = ? gives (name = ?) AND code = 42.
                sel = TextUtils.isEmpty(selection) ? " code = " + uri.getLastPathSegment() : "(" + selection + ") AND  code = " + uri.getLastPathSegment();
                rst = sqLiteHelper.getReadableDatabase().query("areas", projection, sel, selectionArgs, null, null, sortOrder);
                break;
            case 1:
                sel = TextUtils.isEmpty(selection) ? " parent  = " + uri.getLastPathSegment() : "(" + selection + ") AND  parent  = " + uri.getLastPathSegment();
                rst = sqLiteHelper.getReadableDatabase().query("areas", projection, sel, selectionArgs, null, null, sortOrder);
                break;
            case 2:
                // Top-level rows are those whose parent is the empty string.
                sel = TextUtils.isEmpty(selection) ? " parent = '' " : "(" + selection + ") AND  parent  = '' ";
                rst = sqLiteHelper.getReadableDatabase().query("areas", projection, sel, selectionArgs, null, null, sortOrder);
                break;
            case 3:
                String code = uri.getLastPathSegment();
                // Codes shorter than 3 characters are rejected.
                if (code.length() < 3) {
                    throw new UnsupportedOperationException(uri.getPath());
                }
                // Example: 1234 gives its own name; 123456 gives the names of 123 and 12345;
                // 1234567 or longer gives the names of 123, 12345 and 1234567, joined by single
                // spaces.
                if (code.length() < 5) {
                    sqlStr = "select name as full_name from areas where code = " + code;
                } else if (code.length() < 7) {
                    // The single-row subqueries are cross-joined, so if any prefix has no row the
                    // cursor is empty rather than partial.
                    sqlStr = " select p || ' ' || c0  as full_name from  (select name as p from areas where code =" + code.substring(0, 3)
                            + "), (select name as c0 from areas where code = " + code.substring(0, 5) + ")";
                } else {
                    sqlStr = " select p || ' ' || c0 || ' ' || c1  as full_name from  (select name as p from areas where code =" + code.substring(0, 3)
                            + "), (select name as c0 from areas where code = " + code.substring(0, 5)
                            + "),( select name  as c1 from areas where code = " + code.substring(0, 7) + ")";
                }
                // projection, selection and sortOrder are ignored here; the cursor has one column,
                // full_name.
                rst = sqLiteHelper.getReadableDatabase().rawQuery(sqlStr, null);
                break;
            default:
                throw new UnsupportedOperationException(uri.getPath());
        }
        return rst;
    }

}

/*
 * Stand-in for the info.breezes ORM (info.breezes.orm), written from this project's callers:
 * an SQLiteOpenHelper that stores annotated entities (@Table, @Column) in tables of the same shape.
 * A table is made (or given the columns it lacks) when the database is created or upgraded, and for any
 * other entity class on its first use. Values always go to SQLite as bound arguments.
 */
package info.breezes.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class OrmSQLiteHelper extends SQLiteOpenHelper {

    private final Class<?>[] tables;
    private final Set<Class<?>> synced = new HashSet<>();

    protected OrmSQLiteHelper(Context context, String name, int version, Class<?>[] tables) {
        super(context, name, null, version);
        this.tables = tables == null ? new Class<?>[0] : tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        syncAll(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        syncAll(db);
    }

    private void syncAll(SQLiteDatabase db) {
        for (Class<?> type : tables) {
            EntityTable.of(type).sync(db);
        }
    }

    /** The entity's table, made ready in this database. */
    EntityTable table(Class<?> type) {
        EntityTable table = EntityTable.of(type);
        synchronized (synced) {
            if (!synced.contains(type)) {
                table.sync(getWritableDatabase());
                synced.add(type);
            }
        }
        return table;
    }

    public <T> QueryAble<T> query(Class<T> type) {
        return new QueryAble<>(this, table(type));
    }

    /** Adds the entity's row; an auto-increment key gets the new row's id. Returns the row id, -1 on failure. */
    public long insert(Object entity) {
        EntityTable table = table(entity.getClass());
        long rowId = getWritableDatabase().insert('"' + table.name + '"', null, table.values(entity));
        table.setGeneratedKey(entity, rowId);
        return rowId;
    }

    public void insertAll(Object[] entities) {
        writeAll(entities, false);
    }

    /** Adds each entity, replacing the row that has the same key. */
    public void insertOrUpdateAll(Object[] entities) {
        writeAll(entities, true);
    }

    private void writeAll(Object[] entities, boolean replace) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                EntityTable table = table(entity.getClass());
                ContentValues values = table.values(entity);
                long rowId = replace
                        ? db.insertWithOnConflict('"' + table.name + '"', null, values, SQLiteDatabase.CONFLICT_REPLACE)
                        : db.insert('"' + table.name + '"', null, values);
                table.setGeneratedKey(entity, rowId);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Rewrites the entity's row (found by its key). Returns the number of rows changed. */
    public int update(Object entity) {
        EntityTable table = table(entity.getClass());
        if (table.primaryKey == null) {
            throw new IllegalArgumentException(entity.getClass().getName() + " has no primary key");
        }
        List<String> args = new ArrayList<>();
        String where = table.whereOf(entity, args);
        return getWritableDatabase().update('"' + table.name + '"', table.values(entity), where, args.toArray(new String[0]));
    }

    /** Deletes the entity's row: by its key, or by all its columns when it has none. */
    public int delete(Object entity) {
        EntityTable table = table(entity.getClass());
        List<String> args = new ArrayList<>();
        String where = table.whereOf(entity, args);
        return getWritableDatabase().delete('"' + table.name + '"', where, args.toArray(new String[0]));
    }

    /** Deletes every row of the entity's table. */
    public void clear(Class<?> type) {
        getWritableDatabase().delete('"' + table(type).name + '"', null, null);
    }

    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    /** Ends the transaction begun by beginTransaction, keeping its changes. */
    public void commit() {
        SQLiteDatabase db = getWritableDatabase();
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}

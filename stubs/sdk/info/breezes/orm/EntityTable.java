/*
 * Stand-in for the info.breezes ORM (info.breezes.orm), written from this project's callers:
 * the table of one entity class (@Table), its columns (@Column fields) and the mapping of rows to objects.
 */
package info.breezes.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import info.breezes.orm.annotation.Column;
import info.breezes.orm.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class EntityTable {

    private static final Map<Class<?>, EntityTable> TABLES = new HashMap<>();

    final Class<?> type;
    final String name;
    final List<Field> fields = new ArrayList<>();
    final List<String> columns = new ArrayList<>();
    Field primaryKey;
    boolean autoincrement;

    static synchronized EntityTable of(Class<?> type) {
        EntityTable table = TABLES.get(type);
        if (table == null) {
            table = new EntityTable(type);
            TABLES.put(type, table);
        }
        return table;
    }

    private EntityTable(Class<?> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.name = table == null || table.name().isEmpty() ? type.getSimpleName() : table.name();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
                columns.add(column.name().isEmpty() ? field.getName() : column.name());
                if (column.primaryKey() && primaryKey == null) {
                    primaryKey = field;
                    autoincrement = column.autoincrement();
                }
            }
        }
        if (fields.isEmpty()) {
            throw new IllegalArgumentException(type.getName() + " has no @Column field");
        }
    }

    /** The column of a column or field name, or an exception: names never go into SQL unchecked. */
    String column(String name) {
        int i = columns.indexOf(name);
        if (i < 0) {
            for (int j = 0; j < fields.size(); j++) {
                if (fields.get(j).getName().equals(name)) {
                    i = j;
                }
            }
        }
        if (i < 0) {
            throw new IllegalArgumentException(type.getSimpleName() + " has no column " + name);
        }
        return columns.get(i);
    }

    String primaryKeyColumn() {
        return columns.get(fields.indexOf(primaryKey));
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private String columnDefinition(int i) {
        Field field = fields.get(i);
        String definition = '"' + columns.get(i) + "\" " + sqlType(field.getType());
        if (field == primaryKey) {
            definition += autoincrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY";
        }
        return definition;
    }

    /** Creates the table, or adds the columns it lacks. */
    void sync(SQLiteDatabase db) {
        Set<String> present = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + name + "\")", null);
        try {
            while (cursor.moveToNext()) {
                present.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        } finally {
            cursor.close();
        }
        if (present.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE \"").append(name).append("\" (");
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(columnDefinition(i));
            }
            db.execSQL(sql.append(')').toString());
            return;
        }
        for (int i = 0; i < fields.size(); i++) {
            if (!present.contains(columns.get(i))) {
                db.execSQL("ALTER TABLE \"" + name + "\" ADD COLUMN \"" + columns.get(i) + "\" " + sqlType(fields.get(i).getType()));
            }
        }
    }

    /** The row of an entity; an unset auto-increment key is left for SQLite to assign. */
    ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                Object value = field.get(entity);
                if (field == primaryKey && autoincrement && (value == null || ((Number) value).longValue() == 0)) {
                    continue;
                }
                put(values, columns.get(i), value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(column, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof java.util.Date) {
            values.put(column, ((java.util.Date) value).getTime());
        } else {
            values.put(column, value.toString());
        }
    }

    /** A bound argument for comparing with a column: booleans as 1/0, the rest as text. */
    static String argument(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }

    /** "col = ?" for the key, or a match of every column when the entity has no key. */
    String whereOf(Object entity, List<String> args) {
        try {
            if (primaryKey != null) {
                args.add(argument(primaryKey.get(entity)));
                return '"' + primaryKeyColumn() + "\" = ?";
            }
            StringBuilder where = new StringBuilder();
            for (int i = 0; i < fields.size(); i++) {
                Object value = fields.get(i).get(entity);
                where.append(i == 0 ? "" : " AND ").append('"').append(columns.get(i)).append('"');
                if (value == null) {
                    where.append(" IS NULL");
                } else {
                    where.append(" = ?");
                    args.add(argument(value));
                }
            }
            return where.toString();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    void setGeneratedKey(Object entity, long rowId) {
        if (primaryKey == null || !autoincrement || rowId < 0) {
            return;
        }
        try {
            Class<?> t = primaryKey.getType();
            Object current = primaryKey.get(entity);
            if (current != null && ((Number) current).longValue() != 0) {
                return;
            }
            if (t == int.class || t == Integer.class) {
                primaryKey.set(entity, (int) rowId);
            } else if (t == long.class || t == Long.class) {
                primaryKey.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entity of the cursor's current row (the cursor selects every column of this table). */
    Object read(Cursor cursor) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (int i = 0; i < fields.size(); i++) {
                int index = cursor.getColumnIndexOrThrow(columns.get(i));
                if (cursor.isNull(index)) {
                    continue;
                }
                Field field = fields.get(i);
                Class<?> t = field.getType();
                if (t == int.class || t == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (t == short.class || t == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (t == byte.class || t == Byte.class) {
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (t == float.class || t == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (t == double.class || t == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (t == byte[].class) {
                    field.set(entity, cursor.getBlob(index));
                } else if (t == java.util.Date.class) {
                    field.set(entity, new java.util.Date(cursor.getLong(index)));
                } else if (t == String.class || t == CharSequence.class || t == Object.class) {
                    field.set(entity, cursor.getString(index));
                } else {
                    throw new IllegalStateException("cannot read column " + columns.get(i) + " into " + t.getName());
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a constructor without arguments", e);
        }
    }
}

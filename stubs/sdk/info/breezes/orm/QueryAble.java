/*
 * Stand-in for the info.breezes ORM (info.breezes.orm), written from this project's callers:
 * a SELECT over one entity's table: conditions (column, value, operator) joined with AND, an optional order,
 * limit (offset, count); execute() reads the rows into entities. Column names are checked against the
 * entity and operators against a fixed list; values are bound arguments.
 */
package info.breezes.orm;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class QueryAble<T> implements AutoCloseable {

    private static final List<String> OPERATORS = Arrays.asList("=", "==", "!=", "<>", "<", "<=", ">", ">=", "like", "not like");

    private final OrmSQLiteHelper helper;
    private final EntityTable table;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String limit;
    private String orderBy;
    private ArrayList<T> result;

    QueryAble(OrmSQLiteHelper helper, EntityTable table) {
        this.helper = helper;
        this.table = table;
    }

    public QueryAble<T> where(String column, Object value, String operator) {
        return condition(column, value, operator);
    }

    public QueryAble<T> and(String column, Object value, String operator) {
        return condition(column, value, operator);
    }

    private QueryAble<T> condition(String column, Object value, String operator) {
        String op = operator.trim().toLowerCase(Locale.ROOT);
        if (!OPERATORS.contains(op)) {
            throw new IllegalArgumentException("operator " + operator);
        }
        where.append(where.length() == 0 ? "" : " AND ").append('"').append(table.column(column)).append("\" ");
        if (value == null && (op.equals("=") || op.equals("=="))) {
            where.append("IS NULL");
        } else if (value == null && (op.equals("!=") || op.equals("<>"))) {
            where.append("IS NOT NULL");
        } else {
            where.append(op).append(" ?");
            args.add(EntityTable.argument(value));
        }
        result = null;
        return this;
    }

    /** Orders the rows by a column, "asc" or "desc". */
    public QueryAble<T> orderBy(String column, String direction) {
        String dir = direction.trim().toUpperCase(Locale.ROOT);
        if (!dir.equals("ASC") && !dir.equals("DESC")) {
            throw new IllegalArgumentException("direction " + direction);
        }
        orderBy = '"' + table.column(column) + "\" " + dir;
        result = null;
        return this;
    }

    public QueryAble<T> limit(int offset, int count) {
        limit = count + " OFFSET " + offset;
        result = null;
        return this;
    }

    /** Runs the query; size() and toList() then give its rows. */
    @SuppressWarnings("unchecked")
    public QueryAble<T> execute() {
        ArrayList<T> rows = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query('"' + table.name + '"', null,
                where.length() == 0 ? null : where.toString(), args.toArray(new String[0]), null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) table.read(cursor));
            }
        } finally {
            cursor.close();
        }
        result = rows;
        return this;
    }

    public int size() {
        return toList().size();
    }

    public ArrayList<T> toList() {
        if (result == null) {
            execute();
        }
        return result;
    }

    /** The first row, or null. */
    public T first() {
        List<T> rows = toList();
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public void close() {
        result = null;
    }
}

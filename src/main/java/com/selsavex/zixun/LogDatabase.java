/*
 * Stores log records in a SQLite database through a simple ORM helper, with every method
 * synchronized on the instance so inserts, counts and drains do not interleave. drainLogs reads
 * all stored records and deletes them inside one transaction, then hands them back to the caller.
 */
package com.selsavex.zixun;

import android.content.Context;

import com.selsavex.tjj.LogRecord;

import info.breezes.orm.QueryAble;
import info.breezes.orm.SimpleOrmSQLiteHelper;

import java.util.List;

public class LogDatabase {

    private final SimpleOrmSQLiteHelper helper;

    public LogDatabase(Context context) {
        // The application context keeps the helper from holding an Activity; the database is named
        // tjj, at version 1, with one table for LogRecord.
        helper = new SimpleOrmSQLiteHelper(context.getApplicationContext(), "tjj", 1, new Class[]{LogRecord.class});
    }

    public synchronized void insertLog(String id, String date, String log) {
        helper.insert(new LogRecord(id, date, log, 0));
    }

    public synchronized int count() {
        try (QueryAble<LogRecord> query = helper.query(LogRecord.class)) {
            return query.execute().size();
        }
    }

    public synchronized void insertAll(List<LogRecord> recoreds) {
        helper.beginTransaction();
        helper.insertOrUpdateAll(recoreds.toArray());
        helper.commit();
    }

    public synchronized List<LogRecord> drainLogs() {
        helper.beginTransaction();
        List<LogRecord> records;
        try (QueryAble<LogRecord> query = helper.query(LogRecord.class)) {
            records = query.execute().toList();
        }

        for (LogRecord record : records) {
            helper.delete(record);
        }
        helper.commit();
        return records;
    }

}

/*
 * Runs each operation on the helper's database and sends changed table names through one
 * processor; build() here accepts a missing helper, which StorIO3 rejects, so a null helper fails
 * only at the first query.
 */
package com.pushtorefresh.storio3.sqlite.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.Query;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * Stand-in for StorIO3's DefaultStorIOSQLite: runs the operations on the helper's writable
 * database and publishes the table of every write to the Flowables of this instance.
 */
public class DefaultStorIOSQLite extends StorIOSQLite {

    private final SQLiteOpenHelper helper;
    private final Map<Class<?>, SQLiteTypeMapping<?>> typeMappings;
    private final FlowableProcessor<String> changes = PublishProcessor.<String>create().toSerialized();
    private final LowLevel lowLevel = new LowLevelImpl();

    private DefaultStorIOSQLite(CompleteBuilder builder) {
        helper = builder.helper;
        typeMappings = builder.typeMappings;
    }

    public static CompleteBuilder builder() {
        return new CompleteBuilder();
    }

    @Override
    public LowLevel lowLevel() {
        return lowLevel;
    }

    public static class CompleteBuilder {
        private SQLiteOpenHelper helper;
        private final Map<Class<?>, SQLiteTypeMapping<?>> typeMappings = new HashMap<>();

        public CompleteBuilder sqliteOpenHelper(SQLiteOpenHelper helper) {
            this.helper = helper;
            return this;
        }

        public <T> CompleteBuilder addTypeMapping(Class<T> type, SQLiteTypeMapping<T> mapping) {
            typeMappings.put(type, mapping);
            return this;
        }

        public DefaultStorIOSQLite build() {
            return new DefaultStorIOSQLite(this);
        }
    }

    private class LowLevelImpl extends LowLevel {

        @SuppressWarnings("unchecked")
        @Override
        public <T> SQLiteTypeMapping<T> typeMapping(Class<T> type) {
            return (SQLiteTypeMapping<T>) typeMappings.get(type);
        }

        @Override
        public Cursor query(Query query) {
            return helper.getReadableDatabase().query(query.table, query.columns, query.where,
                    query.whereArgs, null, null, query.orderBy);
        }

        @Override
        public long insert(InsertQuery query, ContentValues values) {
            return helper.getWritableDatabase().insertOrThrow(query.table, null, values);
        }

        @Override
        public int update(UpdateQuery query, ContentValues values) {
            return helper.getWritableDatabase().update(query.table, values, query.where, query.whereArgs);
        }

        @Override
        public int delete(DeleteQuery query) {
            return helper.getWritableDatabase().delete(query.table, query.where, query.whereArgs);
        }

        @Override
        public void notifyAboutChanges(String table) {
            changes.onNext(table);
        }

        @Override
        public Flowable<String> observeChanges() {
            return changes;
        }
    }
}

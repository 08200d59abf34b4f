package com.pushtorefresh.storio3.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.operations.delete.PreparedDelete;
import com.pushtorefresh.storio3.sqlite.operations.get.PreparedGet;
import com.pushtorefresh.storio3.sqlite.operations.put.PreparedPut;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.Query;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

import io.reactivex.Flowable;

/**
 * Stand-in for StorIO3's StorIOSQLite (com.pushtorefresh.storio3:sqlite), which is not served:
 * get, put and delete operations over one SQLiteOpenHelper. Writes through this instance tell its
 * readers, so a get's Flowable emits again after a put or delete of its table.
 */
public abstract class StorIOSQLite {

    public PreparedGet.Builder get() {
        return new PreparedGet.Builder(this);
    }

    public PreparedPut.Builder put() {
        return new PreparedPut.Builder(this);
    }

    public PreparedDelete.Builder delete() {
        return new PreparedDelete.Builder(this);
    }

    public abstract LowLevel lowLevel();

    /** The plain database calls the operations are built on. */
    public abstract static class LowLevel {

        public abstract <T> SQLiteTypeMapping<T> typeMapping(Class<T> type);

        public abstract Cursor query(Query query);

        public abstract long insert(InsertQuery query, ContentValues values);

        public abstract int update(UpdateQuery query, ContentValues values);

        public abstract int delete(DeleteQuery query);

        /** Tells the readers of the table that it changed. */
        public abstract void notifyAboutChanges(String table);

        /** Emits the name of each table as it changes. */
        public abstract Flowable<String> observeChanges();
    }
}

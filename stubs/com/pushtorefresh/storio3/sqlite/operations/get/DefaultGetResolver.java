package com.pushtorefresh.storio3.sqlite.operations.get;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;

/**
 * Stand-in for StorIO3's sqlite DefaultGetResolver: runs the query, and the subclass maps each
 * row to an object.
 */
public abstract class DefaultGetResolver<T> {

    public abstract T mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor);

    public Cursor performGet(StorIOSQLite storIOSQLite, Query query) {
        return storIOSQLite.lowLevel().query(query);
    }
}

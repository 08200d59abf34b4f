package com.pushtorefresh.storio3.sqlite.operations.put;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

/**
 * Stand-in for StorIO3's sqlite DefaultPutResolver: updates the row the update query selects, or
 * inserts one when it selects none.
 */
public abstract class DefaultPutResolver<T> {

    protected abstract InsertQuery mapToInsertQuery(T object);

    protected abstract UpdateQuery mapToUpdateQuery(T object);

    protected abstract ContentValues mapToContentValues(T object);

    /** Returns the table written. */
    public String performPut(StorIOSQLite storIOSQLite, T object) {
        ContentValues values = mapToContentValues(object);
        UpdateQuery updateQuery = mapToUpdateQuery(object);
        if (storIOSQLite.lowLevel().update(updateQuery, values) > 0) {
            return updateQuery.table;
        }
        InsertQuery insertQuery = mapToInsertQuery(object);
        storIOSQLite.lowLevel().insert(insertQuery, values);
        return insertQuery.table;
    }
}

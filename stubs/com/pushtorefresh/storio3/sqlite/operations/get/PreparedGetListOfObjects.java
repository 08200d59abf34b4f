/*
 * Maps each row of a query through the get resolver of the exact class and closes the cursor
 * afterwards; a type with no mapping fails here with a NullPointerException, where StorIO3 raises
 * its own error for the missing mapping.
 */
package com.pushtorefresh.storio3.sqlite.operations.get;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * Stand-in for StorIO3's sqlite PreparedGetListOfObjects: the rows of a query mapped to objects by
 * the get resolver of the type's mapping.
 */
public final class PreparedGetListOfObjects<T> {

    private final StorIOSQLite storIOSQLite;
    private final Class<T> type;
    private final Query query;

    private PreparedGetListOfObjects(StorIOSQLite storIOSQLite, Class<T> type, Query query) {
        this.storIOSQLite = storIOSQLite;
        this.type = type;
        this.query = query;
    }

    public List<T> executeAsBlocking() {
        DefaultGetResolver<T> resolver = storIOSQLite.lowLevel().typeMapping(type).getResolver;
        List<T> result = new ArrayList<>();
        try (Cursor cursor = resolver.performGet(storIOSQLite, query)) {
            while (cursor.moveToNext()) {
                result.add(resolver.mapFromCursor(storIOSQLite, cursor));
            }
        }
        return result;
    }

    public Flowable<List<T>> asRxFlowable(BackpressureStrategy strategy) {
        return PreparedGet.observe(storIOSQLite, query.table, this::executeAsBlocking, strategy);
    }

    public static class Builder<T> {
        private final StorIOSQLite storIOSQLite;
        private final Class<T> type;
        private Query query;

        Builder(StorIOSQLite storIOSQLite, Class<T> type) {
            this.storIOSQLite = storIOSQLite;
            this.type = type;
        }

        public Builder<T> withQuery(Query query) {
            this.query = query;
            return this;
        }

        public PreparedGetListOfObjects<T> prepare() {
            return new PreparedGetListOfObjects<>(storIOSQLite, type, query);
        }
    }
}

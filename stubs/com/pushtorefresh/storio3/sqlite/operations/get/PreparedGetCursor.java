/*
 * Reads the cursor of one query; it emits again only on writes to query.table, since Query here
 * lacks StorIO3's option to observe more tables.
 */
package com.pushtorefresh.storio3.sqlite.operations.get;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * Stand-in for StorIO3's sqlite PreparedGetCursor: the cursor of a query.
 */
public final class PreparedGetCursor {

    private final StorIOSQLite storIOSQLite;
    private final Query query;

    private PreparedGetCursor(StorIOSQLite storIOSQLite, Query query) {
        this.storIOSQLite = storIOSQLite;
        this.query = query;
    }

    public Cursor executeAsBlocking() {
        return storIOSQLite.lowLevel().query(query);
    }

    public Flowable<Cursor> asRxFlowable(BackpressureStrategy strategy) {
        return PreparedGet.observe(storIOSQLite, query.table, this::executeAsBlocking, strategy);
    }

    public static class Builder {
        private final StorIOSQLite storIOSQLite;
        private Query query;

        Builder(StorIOSQLite storIOSQLite) {
            this.storIOSQLite = storIOSQLite;
        }

        public Builder withQuery(Query query) {
            this.query = query;
            return this;
        }

        public PreparedGetCursor prepare() {
            return new PreparedGetCursor(storIOSQLite, query);
        }
    }
}

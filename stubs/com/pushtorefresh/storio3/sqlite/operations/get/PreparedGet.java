package com.pushtorefresh.storio3.sqlite.operations.get;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

import java.util.concurrent.Callable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for StorIO3's sqlite PreparedGet: starts a get of a cursor or of a list of objects.
 */
public final class PreparedGet {

    private PreparedGet() {
    }

    /**
     * Runs the get now and again after each change of the table, on the io scheduler.
     */
    static <R> Flowable<R> observe(StorIOSQLite storIOSQLite, final String table,
                                   final Callable<R> get, BackpressureStrategy strategy) {
        Flowable<String> changes = storIOSQLite.lowLevel().observeChanges()
                .filter(changed -> changed.equals(table));
        changes = strategy == BackpressureStrategy.LATEST
                ? changes.onBackpressureLatest() : changes.onBackpressureBuffer();
        return changes.startWith(table)
                .observeOn(Schedulers.io())
                .map(changed -> get.call())
                .subscribeOn(Schedulers.io());
    }

    public static class Builder {
        private final StorIOSQLite storIOSQLite;

        public Builder(StorIOSQLite storIOSQLite) {
            this.storIOSQLite = storIOSQLite;
        }

        public PreparedGetCursor.Builder cursor() {
            return new PreparedGetCursor.Builder(storIOSQLite);
        }

        public <T> PreparedGetListOfObjects.Builder<T> listOfObjects(Class<T> type) {
            return new PreparedGetListOfObjects.Builder<>(storIOSQLite, type);
        }
    }
}

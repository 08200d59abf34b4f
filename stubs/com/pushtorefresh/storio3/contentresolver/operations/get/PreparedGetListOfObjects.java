package com.pushtorefresh.storio3.contentresolver.operations.get;

import android.database.Cursor;

import com.pushtorefresh.storio3.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio3.contentresolver.queries.Query;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for StorIO3's content-resolver PreparedGetListOfObjects: the rows of a query mapped to
 * objects by the get resolver given to the builder.
 */
public final class PreparedGetListOfObjects<T> {

    private final StorIOContentResolver storIOContentResolver;
    private final Query query;
    private final DefaultGetResolver<T> getResolver;

    private PreparedGetListOfObjects(CompleteBuilder<T> builder) {
        storIOContentResolver = builder.storIOContentResolver;
        query = builder.query;
        getResolver = builder.getResolver;
    }

    public List<T> executeAsBlocking() {
        List<T> result = new ArrayList<>();
        // Maps rows only with the resolver given to withGetResolver; with none, the first row
        // throws a NullPointerException, where StorIO would use the type mapping registered for
        // the class.
        Cursor cursor = storIOContentResolver.lowLevel().query(query);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                result.add(getResolver.mapFromCursor(storIOContentResolver, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Runs the get now and again after each content change of the uri, on the io scheduler. */
    public Flowable<List<T>> asRxFlowable(BackpressureStrategy strategy) {
        Flowable<Object> changes = storIOContentResolver.lowLevel().observeChangesOfUri(query.uri)
                .cast(Object.class);
        changes = strategy == BackpressureStrategy.LATEST
                ? changes.onBackpressureLatest() : changes.onBackpressureBuffer();
        return changes.startWith(query)
                .observeOn(Schedulers.io())
                .map(changed -> executeAsBlocking())
                .subscribeOn(Schedulers.io());
    }

    public static class Builder<T> {
        private final StorIOContentResolver storIOContentResolver;

        Builder(StorIOContentResolver storIOContentResolver) {
            this.storIOContentResolver = storIOContentResolver;
        }

        public CompleteBuilder<T> withQuery(Query query) {
            return new CompleteBuilder<>(storIOContentResolver, query);
        }
    }

    public static class CompleteBuilder<T> {
        private final StorIOContentResolver storIOContentResolver;
        private final Query query;
        private DefaultGetResolver<T> getResolver;

        CompleteBuilder(StorIOContentResolver storIOContentResolver, Query query) {
            this.storIOContentResolver = storIOContentResolver;
            this.query = query;
        }

        public CompleteBuilder<T> withGetResolver(DefaultGetResolver<T> getResolver) {
            this.getResolver = getResolver;
            return this;
        }

        public PreparedGetListOfObjects<T> prepare() {
            return new PreparedGetListOfObjects<>(this);
        }
    }
}

package com.pushtorefresh.storio3.contentresolver.operations.delete;

import com.pushtorefresh.storio3.contentresolver.StorIOContentResolver;

import java.util.Collection;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for StorIO3's content-resolver PreparedDeleteCollectionOfObjects: deletes what the
 * delete resolver names for each object.
 */
public final class PreparedDeleteCollectionOfObjects<T> {

    private final StorIOContentResolver storIOContentResolver;
    private final Collection<T> objects;
    private final DefaultDeleteResolver<T> deleteResolver;

    private PreparedDeleteCollectionOfObjects(Builder<T> builder) {
        storIOContentResolver = builder.storIOContentResolver;
        objects = builder.objects;
        deleteResolver = builder.deleteResolver;
    }

    /** Returns the number of rows deleted. */
    public int executeAsBlocking() {
        // Returns a plain row count, where StorIO returns DeleteResults for the deleted objects.
        int deleted = 0;
        for (T object : objects) {
            deleted += storIOContentResolver.lowLevel().delete(deleteResolver.mapToDeleteQuery(object));
        }
        return deleted;
    }

    /** Deletes on the io scheduler when subscribed, and emits the number of rows deleted. */
    public Flowable<Integer> asRxFlowable(BackpressureStrategy strategy) {
        // The strategy argument is ignored, and this emits the row count, not StorIO's
        // DeleteResults.
        return Flowable.fromCallable(this::executeAsBlocking).subscribeOn(Schedulers.io());
    }

    public static class Builder<T> {
        private final StorIOContentResolver storIOContentResolver;
        private final Collection<T> objects;
        private DefaultDeleteResolver<T> deleteResolver;

        Builder(StorIOContentResolver storIOContentResolver, Collection<T> objects) {
            this.storIOContentResolver = storIOContentResolver;
            this.objects = objects;
        }

        public Builder<T> withDeleteResolver(DefaultDeleteResolver<T> deleteResolver) {
            this.deleteResolver = deleteResolver;
            return this;
        }

        public PreparedDeleteCollectionOfObjects<T> prepare() {
            return new PreparedDeleteCollectionOfObjects<>(this);
        }
    }
}

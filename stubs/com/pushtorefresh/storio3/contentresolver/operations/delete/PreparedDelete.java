package com.pushtorefresh.storio3.contentresolver.operations.delete;

import com.pushtorefresh.storio3.contentresolver.StorIOContentResolver;

import java.util.Collection;

/**
 * Stand-in for StorIO3's content-resolver PreparedDelete: starts a delete of a collection of
 * objects.
 */
public final class PreparedDelete {

    private PreparedDelete() {
    }

    public static class Builder {
        private final StorIOContentResolver storIOContentResolver;

        public Builder(StorIOContentResolver storIOContentResolver) {
            this.storIOContentResolver = storIOContentResolver;
        }

        /**
         * Unlike StorIO, which also has object() and byQuery(), only collections here.
         */
        public <T> PreparedDeleteCollectionOfObjects.Builder<T> objects(Collection<T> objects) {
            return new PreparedDeleteCollectionOfObjects.Builder<>(storIOContentResolver, objects);
        }
    }
}

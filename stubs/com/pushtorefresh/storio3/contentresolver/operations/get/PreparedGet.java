package com.pushtorefresh.storio3.contentresolver.operations.get;

import com.pushtorefresh.storio3.contentresolver.StorIOContentResolver;

/**
 * Stand-in for StorIO3's content-resolver PreparedGet: starts a get of a list of objects.
 */
public final class PreparedGet {

    private PreparedGet() {
    }

    public static class Builder {
        private final StorIOContentResolver storIOContentResolver;

        public Builder(StorIOContentResolver storIOContentResolver) {
            this.storIOContentResolver = storIOContentResolver;
        }

        public <T> PreparedGetListOfObjects.Builder<T> listOfObjects(Class<T> type) {
            // The type is ignored; StorIO uses it to find a registered type mapping.
            return new PreparedGetListOfObjects.Builder<>(storIOContentResolver);
        }
    }
}

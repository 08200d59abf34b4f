package com.pushtorefresh.storio3.sqlite.operations.delete;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

import java.util.Collection;

/**
 * Stand-in for StorIO3's sqlite PreparedDelete: starts a delete of a collection of objects.
 */
public final class PreparedDelete {

    private PreparedDelete() {
    }

    public static class Builder {
        private final StorIOSQLite storIOSQLite;

        public Builder(StorIOSQLite storIOSQLite) {
            this.storIOSQLite = storIOSQLite;
        }

        public <T> PreparedDeleteCollectionOfObjects.Builder<T> objects(Collection<T> objects) {
            return new PreparedDeleteCollectionOfObjects.Builder<>(storIOSQLite, objects);
        }
    }
}

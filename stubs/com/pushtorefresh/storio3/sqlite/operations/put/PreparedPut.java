package com.pushtorefresh.storio3.sqlite.operations.put;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

import java.util.Collection;

/**
 * Stand-in for StorIO3's sqlite PreparedPut: starts a put of a collection of objects.
 */
public final class PreparedPut {

    private PreparedPut() {
    }

    public static class Builder {
        private final StorIOSQLite storIOSQLite;

        public Builder(StorIOSQLite storIOSQLite) {
            this.storIOSQLite = storIOSQLite;
        }

        public <T> PreparedPutCollectionOfObjects.Builder<T> objects(Collection<T> objects) {
            return new PreparedPutCollectionOfObjects.Builder<>(storIOSQLite, objects);
        }
    }
}

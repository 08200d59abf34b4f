/*
 * Puts each object through its type's resolver with no transaction, unlike StorIO3's default, and
 * returns the collection's size where StorIO3 returns per-object results.
 */
package com.pushtorefresh.storio3.sqlite.operations.put;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for StorIO3's sqlite PreparedPutCollectionOfObjects: puts each object through the put
 * resolver of its type, then tells the readers of the tables written.
 */
public final class PreparedPutCollectionOfObjects<T> {

    private final StorIOSQLite storIOSQLite;
    private final Collection<T> objects;

    private PreparedPutCollectionOfObjects(StorIOSQLite storIOSQLite, Collection<T> objects) {
        this.storIOSQLite = storIOSQLite;
        this.objects = objects;
    }

    /** Returns the number of objects put. */
    @SuppressWarnings("unchecked")
    public int executeAsBlocking() {
        Set<String> tables = new HashSet<>();
        for (T object : objects) {
            DefaultPutResolver<T> resolver = (DefaultPutResolver<T>) storIOSQLite.lowLevel()
                    .typeMapping(object.getClass()).putResolver;
            tables.add(resolver.performPut(storIOSQLite, object));
        }
        for (String table : tables) {
            storIOSQLite.lowLevel().notifyAboutChanges(table);
        }
        return objects.size();
    }

    public static class Builder<T> {
        private final StorIOSQLite storIOSQLite;
        private final Collection<T> objects;

        Builder(StorIOSQLite storIOSQLite, Collection<T> objects) {
            this.storIOSQLite = storIOSQLite;
            this.objects = objects;
        }

        public PreparedPutCollectionOfObjects<T> prepare() {
            return new PreparedPutCollectionOfObjects<>(storIOSQLite, objects);
        }
    }
}

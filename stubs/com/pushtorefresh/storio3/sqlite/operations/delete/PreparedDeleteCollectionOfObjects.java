/*
 * Deletes each object's row through its type's resolver one statement at a time, with no
 * transaction, unlike StorIO3's default; if one delete fails, earlier rows stay deleted and no
 * reader is told.
 */
package com.pushtorefresh.storio3.sqlite.operations.delete;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for StorIO3's sqlite PreparedDeleteCollectionOfObjects: deletes the row of each object
 * through the delete resolver of its type, then tells the readers of the tables changed.
 */
public final class PreparedDeleteCollectionOfObjects<T> {

    private final StorIOSQLite storIOSQLite;
    private final Collection<T> objects;

    private PreparedDeleteCollectionOfObjects(StorIOSQLite storIOSQLite, Collection<T> objects) {
        this.storIOSQLite = storIOSQLite;
        this.objects = objects;
    }

    /** Returns the number of rows deleted. */
    @SuppressWarnings("unchecked")
    public int executeAsBlocking() {
        Set<String> tables = new HashSet<>();
        int deleted = 0;
        for (T object : objects) {
            DefaultDeleteResolver<T> resolver = (DefaultDeleteResolver<T>) storIOSQLite.lowLevel()
                    .typeMapping(object.getClass()).deleteResolver;
            com.pushtorefresh.storio3.sqlite.queries.DeleteQuery query = resolver.mapToDeleteQuery(object);
            deleted += storIOSQLite.lowLevel().delete(query);
            tables.add(query.table);
        }
        for (String table : tables) {
            storIOSQLite.lowLevel().notifyAboutChanges(table);
        }
        return deleted;
    }

    public static class Builder<T> {
        private final StorIOSQLite storIOSQLite;
        private final Collection<T> objects;

        Builder(StorIOSQLite storIOSQLite, Collection<T> objects) {
            this.storIOSQLite = storIOSQLite;
            this.objects = objects;
        }

        public PreparedDeleteCollectionOfObjects<T> prepare() {
            return new PreparedDeleteCollectionOfObjects<>(storIOSQLite, objects);
        }
    }
}

package com.pushtorefresh.storio3.sqlite.operations.delete;

import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

/**
 * Stand-in for StorIO3's sqlite DefaultDeleteResolver: the subclass names the row of an object.
 */
public abstract class DefaultDeleteResolver<T> {

    protected abstract DeleteQuery mapToDeleteQuery(T object);
}

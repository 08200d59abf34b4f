package com.pushtorefresh.storio3.contentresolver.operations.delete;

import com.pushtorefresh.storio3.contentresolver.queries.DeleteQuery;

/**
 * Stand-in for StorIO3's content-resolver DefaultDeleteResolver: the subclass names what to delete
 * for an object.
 */
public abstract class DefaultDeleteResolver<T> {

    protected abstract DeleteQuery mapToDeleteQuery(T object);
}

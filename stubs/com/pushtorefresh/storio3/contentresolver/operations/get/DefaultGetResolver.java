package com.pushtorefresh.storio3.contentresolver.operations.get;

import android.database.Cursor;

import com.pushtorefresh.storio3.contentresolver.StorIOContentResolver;

/**
 * Stand-in for StorIO3's content-resolver DefaultGetResolver: the subclass maps each row to an
 * object.
 */
public abstract class DefaultGetResolver<T> {

    public abstract T mapFromCursor(StorIOContentResolver storIOContentResolver, Cursor cursor);
}

package com.pushtorefresh.storio3.contentresolver;

import android.database.Cursor;
import android.net.Uri;

import com.pushtorefresh.storio3.contentresolver.operations.delete.PreparedDelete;
import com.pushtorefresh.storio3.contentresolver.operations.get.PreparedGet;
import com.pushtorefresh.storio3.contentresolver.queries.DeleteQuery;
import com.pushtorefresh.storio3.contentresolver.queries.Query;

import io.reactivex.Flowable;

/**
 * Stand-in for StorIO3's StorIOContentResolver (com.pushtorefresh.storio3:content-resolver),
 * which is not served: get and delete operations over a ContentResolver. A get's Flowable emits
 * again after each content change of its uri.
 */
public abstract class StorIOContentResolver {

    public PreparedGet.Builder get() {
        return new PreparedGet.Builder(this);
    }

    public PreparedDelete.Builder delete() {
        return new PreparedDelete.Builder(this);
    }

    public abstract LowLevel lowLevel();

    /** The plain ContentResolver calls the operations are built on. */
    public abstract static class LowLevel {

        public abstract Cursor query(Query query);

        public abstract int delete(DeleteQuery query);

        /** Emits the uri at each content change of it or of its descendants. */
        public abstract Flowable<Uri> observeChangesOfUri(Uri uri);
    }
}

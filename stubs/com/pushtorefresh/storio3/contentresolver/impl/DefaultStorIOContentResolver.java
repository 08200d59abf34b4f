package com.pushtorefresh.storio3.contentresolver.impl;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.pushtorefresh.storio3.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio3.contentresolver.queries.DeleteQuery;
import com.pushtorefresh.storio3.contentresolver.queries.Query;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * Stand-in for StorIO3's DefaultStorIOContentResolver: runs the operations on a ContentResolver
 * and watches uris with ContentObservers.
 */
public class DefaultStorIOContentResolver extends StorIOContentResolver {

    private final ContentResolver contentResolver;
    private final LowLevel lowLevel = new LowLevelImpl();

    private DefaultStorIOContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public static CompleteBuilder builder() {
        return new CompleteBuilder();
    }

    @Override
    public LowLevel lowLevel() {
        return lowLevel;
    }

    public static class CompleteBuilder {
        private ContentResolver contentResolver;

        public CompleteBuilder contentResolver(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
            return this;
        }

        public DefaultStorIOContentResolver build() {
            return new DefaultStorIOContentResolver(contentResolver);
        }
    }

    private class LowLevelImpl extends LowLevel {

        @Override
        public Cursor query(Query query) {
            // Selection arguments are always null, since this stub's Query holds none; StorIO
            // passes the query's whereArgs to the resolver.
            return contentResolver.query(query.uri, query.columns, query.where, null, query.sortOrder);
        }

        @Override
        public int delete(DeleteQuery query) {
            return contentResolver.delete(query.uri, query.where, query.whereArgs);
        }

        @Override
        public Flowable<Uri> observeChangesOfUri(final Uri uri) {
            return Flowable.create(emitter -> {
                final ContentObserver observer = new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri changed) {
                        emitter.onNext(uri);
                    }
                };
                contentResolver.registerContentObserver(uri, true, observer);
                emitter.setCancellable(() -> contentResolver.unregisterContentObserver(observer));
            }, BackpressureStrategy.LATEST);
        }
    }
}

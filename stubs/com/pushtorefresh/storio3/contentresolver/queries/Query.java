package com.pushtorefresh.storio3.contentresolver.queries;

import android.net.Uri;

/**
 * Stand-in for StorIO3's content-resolver Query: uri, columns, where clause and sort order.
 */
public final class Query {

    /**
     * Unlike StorIO's Query, there are no whereArgs, so values must go into the where text.
     */
    public final Uri uri;
    public final String[] columns;
    public final String where;
    public final String sortOrder;

    private Query(CompleteBuilder builder) {
        uri = builder.uri;
        columns = builder.columns;
        where = builder.where;
        sortOrder = builder.sortOrder;
    }

    public static CompleteBuilder builder() {
        return new CompleteBuilder();
    }

    public static class CompleteBuilder {
        private Uri uri;
        private String[] columns;
        private String where;
        private String sortOrder;

        public CompleteBuilder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public CompleteBuilder columns(String... columns) {
            this.columns = columns;
            return this;
        }

        public CompleteBuilder where(String where) {
            this.where = where;
            return this;
        }

        public CompleteBuilder sortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(this);
        }
    }
}

package com.pushtorefresh.storio3.contentresolver.queries;

import android.net.Uri;

/**
 * Stand-in for StorIO3's content-resolver DeleteQuery: uri, where clause and its arguments.
 */
public final class DeleteQuery {

    /**
     * Fields are public here, while StorIO exposes them through uri(), where() and whereArgs().
     */
    public final Uri uri;
    public final String where;
    public final String[] whereArgs;

    private DeleteQuery(CompleteBuilder builder) {
        uri = builder.uri;
        where = builder.where;
        whereArgs = builder.whereArgs;
    }

    public static CompleteBuilder builder() {
        return new CompleteBuilder();
    }

    public static class CompleteBuilder {
        private Uri uri;
        private String where;
        private String[] whereArgs;

        public CompleteBuilder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public CompleteBuilder where(String where) {
            this.where = where;
            return this;
        }

        public CompleteBuilder whereArgs(Object... args) {
            whereArgs = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                whereArgs[i] = String.valueOf(args[i]);
            }
            return this;
        }

        public DeleteQuery build() {
            return new DeleteQuery(this);
        }
    }
}

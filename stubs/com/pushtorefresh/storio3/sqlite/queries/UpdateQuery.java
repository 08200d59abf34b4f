/*
 * Holds the table, where clause and arguments of an update; build() here accepts any input, where
 * StorIO3 rejects an empty table name or whereArgs without where.
 */
package com.pushtorefresh.storio3.sqlite.queries;

/**
 * Stand-in for StorIO3's sqlite UpdateQuery: table, where clause and its arguments.
 */
public final class UpdateQuery {

    public final String table;
    public final String where;
    public final String[] whereArgs;

    private UpdateQuery(CompleteBuilder builder) {
        table = builder.table;
        where = builder.where;
        whereArgs = builder.whereArgs;
    }

    public static CompleteBuilder builder() {
        return new CompleteBuilder();
    }

    public static class CompleteBuilder {
        private String table;
        private String where;
        private String[] whereArgs;

        public CompleteBuilder table(String table) {
            this.table = table;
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

        public UpdateQuery build() {
            return new UpdateQuery(this);
        }
    }
}

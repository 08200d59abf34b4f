/*
 * Holds the table, columns, where clause, arguments and order of a select; it lacks StorIO3's
 * distinct, groupBy, having, limit and observed tables, and build() does not reject an empty table
 * or whereArgs without where.
 */
package com.pushtorefresh.storio3.sqlite.queries;

/**
 * Stand-in for StorIO3's sqlite Query: table, columns, where clause, its arguments and order of a
 * select.
 */
public final class Query {

    public final String table;
    public final String[] columns;
    public final String where;
    public final String[] whereArgs;
    public final String orderBy;

    private Query(CompleteBuilder builder) {
        table = builder.table;
        columns = builder.columns;
        where = builder.where;
        whereArgs = builder.whereArgs;
        orderBy = builder.orderBy;
    }

    public static CompleteBuilder builder() {
        return new CompleteBuilder();
    }

    public static class CompleteBuilder {
        private String table;
        private String[] columns;
        private String where;
        private String[] whereArgs;
        private String orderBy;

        public CompleteBuilder table(String table) {
            this.table = table;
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

        public CompleteBuilder whereArgs(Object... args) {
            whereArgs = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                whereArgs[i] = String.valueOf(args[i]);
            }
            return this;
        }

        public CompleteBuilder orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Query build() {
            return new Query(this);
        }
    }
}

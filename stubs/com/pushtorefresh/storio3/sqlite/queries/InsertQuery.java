/*
 * Holds only the table; StorIO3's nullColumnHack is absent, so inserts pass null.
 */
package com.pushtorefresh.storio3.sqlite.queries;

/**
 * Stand-in for StorIO3's sqlite InsertQuery: the table a row goes into.
 */
public final class InsertQuery {

    public final String table;

    private InsertQuery(String table) {
        this.table = table;
    }

    public static CompleteBuilder builder() {
        return new CompleteBuilder();
    }

    public static class CompleteBuilder {
        private String table;

        public CompleteBuilder table(String table) {
            this.table = table;
            return this;
        }

        public InsertQuery build() {
            return new InsertQuery(table);
        }
    }
}

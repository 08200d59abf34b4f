package com.pushtorefresh.storio3.sqlite;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;
import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;

/**
 * Stand-in for StorIO3's SQLiteTypeMapping: the put, get and delete resolvers of one type.
 */
public class SQLiteTypeMapping<T> {

    public final DefaultPutResolver<T> putResolver;
    public final DefaultGetResolver<T> getResolver;
    public final DefaultDeleteResolver<T> deleteResolver;

    private SQLiteTypeMapping(Builder<T> builder) {
        putResolver = builder.putResolver;
        getResolver = builder.getResolver;
        deleteResolver = builder.deleteResolver;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public static class Builder<T> {
        private DefaultPutResolver<T> putResolver;
        private DefaultGetResolver<T> getResolver;
        private DefaultDeleteResolver<T> deleteResolver;

        /**
         * Resolvers may be set in any order or left null here; StorIO's builder takes put, get,
         * delete in turn.
         */
        public Builder<T> putResolver(DefaultPutResolver<T> resolver) {
            putResolver = resolver;
            return this;
        }

        public Builder<T> getResolver(DefaultGetResolver<T> resolver) {
            getResolver = resolver;
            return this;
        }

        public Builder<T> deleteResolver(DefaultDeleteResolver<T> resolver) {
            deleteResolver = resolver;
            return this;
        }

        public SQLiteTypeMapping<T> build() {
            return new SQLiteTypeMapping<>(this);
        }
    }
}

/*
 * Maps HomeMsgLevel to HOME_MSG_LEVEL, which has two columns: the autoincrement _id and a NOT NULL
 * MSG_TYPE. Properties, createTable, bindValues and both readEntity methods use one order, id at 0
 * and msgType at 1, counted from where the entity's columns start in the cursor. An insert leaves
 * a null id unbound so SQLite assigns the key, and updateKeyAfterInsert copies it into the entity.
 */
package in.lannelix.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import in.lannelix.app.bean.homemsg.HomeMsgLevel;

/**
 * DAO for table "HOME_MSG_LEVEL", written in the style greenDAO generates.
 */
public class HomeMsgLevelDao extends AbstractDao<HomeMsgLevel, Long> {

    public static final String TABLENAME = "HOME_MSG_LEVEL";

    /**
     * Properties of entity HomeMsgLevel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset and one less than the bind index, so 1 here pairs with
         * bindLong(2, ...).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgType = new Property(1, int.class, "msgType", false, "MSG_TYPE");
    }

    public HomeMsgLevelDao(DaoConfig config) {
        super(config);
    }

    public HomeMsgLevelDao(DaoConfig config, HomeMsgDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_MSG_LEVEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_TYPE\" INTEGER NOT NULL );"); // 1: msgType
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeMsgLevel entity) {
        // Clearing first stops a reused statement from keeping a previous id when this entity's id
        // is null and left unbound.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The type is a primitive and is always bound, matching the NOT NULL column.
        stmt.bindLong(2, entity.getMsgType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeMsgLevel entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HomeMsgLevel readEntity(Cursor cursor, int offset) {
        // MSG_TYPE is NOT NULL, so only the id needs an isNull check.
        HomeMsgLevel entity = new HomeMsgLevel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1) // msgType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HomeMsgLevel entity, int offset) {
        // Refills an existing instance in place with the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgType(cursor.getInt(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(HomeMsgLevel entity, long rowId) {
        // The new row id becomes the entity's id, so later updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HomeMsgLevel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomeMsgLevel entity) {
        // A null id marks an entity never inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps HomeMsgItem to HOME_MSG_ITEM for greenDAO's AbstractDao. createTable lays out eight
 * columns, bindValues writes an entity to statement parameters 1 to 8 in that order, and both
 * readEntity methods read the same columns back from a cursor. Properties, createTable, bindValues
 * and readEntity must keep one column order; changing one alone shifts values into the wrong
 * fields. SQLite assigns the id on insert and updateKeyAfterInsert copies it back.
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

import in.lannelix.app.bean.homemsg.HomeMsgItem;

/**
 * DAO for table "HOME_MSG_ITEM", written in the style greenDAO generates.
 */
public class HomeMsgItemDao extends AbstractDao<HomeMsgItem, Long> {

    public static final String TABLENAME = "HOME_MSG_ITEM";

    /**
     * Properties of entity HomeMsgItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's offset from the start of the entity's columns in a cursor,
         * one less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgType = new Property(1, int.class, "msgType", false, "MSG_TYPE");
        public final static Property HasHomeMsg = new Property(2, boolean.class, "hasHomeMsg", false, "HAS_HOME_MSG");
        public final static Property DefautLevel = new Property(3, Integer.class, "defautLevel", false, "DEFAUT_LEVEL");
        public final static Property Level = new Property(4, Integer.class, "level", false, "LEVEL");
        public final static Property LastModify = new Property(5, Integer.class, "lastModify", false, "LAST_MODIFY");
        public final static Property OpenTime = new Property(6, String.class, "openTime", false, "OPEN_TIME");
        public final static Property IgnoreTime = new Property(7, String.class, "ignoreTime", false, "IGNORE_TIME");
    }

    public HomeMsgItemDao(DaoConfig config) {
        super(config);
    }

    public HomeMsgItemDao(DaoConfig config, HomeMsgDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MSG_TYPE and HAS_HOME_MSG are NOT NULL to match the primitive fields; the rest accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_MSG_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 1: msgType
                "\"HAS_HOME_MSG\" INTEGER NOT NULL ," + // 2: hasHomeMsg
                "\"DEFAUT_LEVEL\" INTEGER," + // 3: defautLevel
                "\"LEVEL\" INTEGER," + // 4: level
                "\"LAST_MODIFY\" INTEGER," + // 5: lastModify
                "\"OPEN_TIME\" TEXT," + // 6: openTime
                "\"IGNORE_TIME\" TEXT);"); // 7: ignoreTime
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeMsgItem entity) {
        // Null fields are skipped, not bound, so clearing first stops a reused statement keeping
        // the previous entity's value in a skipped parameter.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the insert writes NULL and AUTOINCREMENT picks the next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgType());
        // The boolean is stored as 1 or 0; readEntity takes any non-zero value as true.
        stmt.bindLong(3, entity.getHasHomeMsg() ? 1L : 0L);

        Integer defautLevel = entity.getDefautLevel();
        if (defautLevel != null) {
            stmt.bindLong(4, defautLevel);
        }

        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(5, level);
        }

        Integer lastModify = entity.getLastModify();
        if (lastModify != null) {
            stmt.bindLong(6, lastModify);
        }

        String openTime = entity.getOpenTime();
        if (openTime != null) {
            stmt.bindString(7, openTime);
        }

        String ignoreTime = entity.getIgnoreTime();
        if (ignoreTime != null) {
            stmt.bindString(8, ignoreTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeMsgItem entity) {
        // Wraps the platform statement so both paths share one set of bindings.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns; offset says where those columns start in
        // the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HomeMsgItem readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so NULL becomes null rather than a number; the
        // two NOT NULL columns are read directly.
        HomeMsgItem entity = new HomeMsgItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // msgType
                cursor.getShort(offset + 2) != 0, // hasHomeMsg
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // defautLevel
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // level
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // lastModify
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // openTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // ignoreTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HomeMsgItem entity, int offset) {
        // Refills an existing instance in place, with the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgType(cursor.getInt(offset + 1));
        entity.setHasHomeMsg(cursor.getShort(offset + 2) != 0);
        entity.setDefautLevel(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLevel(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLastModify(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setOpenTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIgnoreTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(HomeMsgItem entity, long rowId) {
        // The new row id becomes the entity's id, so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HomeMsgItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomeMsgItem entity) {
        // A null id marks an entity never inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class write changes back to existing rows by key.
        return true;
    }

}

package in.lannelix.app.dao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1) of the home-message store, written in the style greenDAO
 * generates: knows all DAOs and creates their tables.
 */
public class HomeMsgDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        HomeMsgItemDao.createTable(db, ifNotExists);
        HomeMsgLevelDao.createTable(db, ifNotExists);
    }

    public HomeMsgDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(HomeMsgItemDao.class);
        registerDaoClass(HomeMsgLevelDao.class);
    }

    public HomeMsgDaoSession newSession() {
        return new HomeMsgDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public HomeMsgDaoSession newSession(IdentityScopeType type) {
        return new HomeMsgDaoSession(db, type, daoConfigMap);
    }

}

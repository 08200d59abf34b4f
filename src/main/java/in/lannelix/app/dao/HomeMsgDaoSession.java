/*
 * Builds the DAOs of one session from the master's shared DaoConfig map. Each config is cloned
 * before its identity scope is set, so the session's entity cache is its own and the master's
 * configs stay unchanged for later sessions. registerDao ties each entity class to its DAO so the
 * base session can route generic calls to it.
 */
package in.lannelix.app.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import in.lannelix.app.bean.homemsg.HomeMsgItem;
import in.lannelix.app.bean.homemsg.HomeMsgLevel;

/**
 * Session of the home-message store, written in the style greenDAO generates: holds one DAO per
 * entity.
 */
public class HomeMsgDaoSession extends AbstractDaoSession {

    private final DaoConfig homeMsgItemDaoConfig;
    private final DaoConfig homeMsgLevelDaoConfig;

    private final HomeMsgItemDao homeMsgItemDao;
    private final HomeMsgLevelDao homeMsgLevelDao;

    public HomeMsgDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for each DAO class, or get returns null and clone throws.
        homeMsgItemDaoConfig = daoConfigMap.get(HomeMsgItemDao.class).clone();
        homeMsgItemDaoConfig.initIdentityScope(type);

        homeMsgLevelDaoConfig = daoConfigMap.get(HomeMsgLevelDao.class).clone();
        homeMsgLevelDaoConfig.initIdentityScope(type);

        // The DAOs are made only after their configs have an identity scope.
        homeMsgItemDao = new HomeMsgItemDao(homeMsgItemDaoConfig, this);
        homeMsgLevelDao = new HomeMsgLevelDao(homeMsgLevelDaoConfig, this);

        registerDao(HomeMsgItem.class, homeMsgItemDao);
        registerDao(HomeMsgLevel.class, homeMsgLevelDao);
    }

    public HomeMsgItemDao getHomeMsgItemDao() {
        return homeMsgItemDao;
    }

    public HomeMsgLevelDao getHomeMsgLevelDao() {
        return homeMsgLevelDao;
    }

}

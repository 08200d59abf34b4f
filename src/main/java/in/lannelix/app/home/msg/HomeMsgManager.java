/*
 * Ranks home-screen messages for display. A static registry maps message types to providers and
 * handlers, and a lazily created singleton holds greenDAO access to the item and level tables in
 * homeMsg.db. HomeMsgService asks each provider from getProviders whether it has a message and
 * stores the result through saveItem, and findTopItem then picks the flagged item with the highest
 * level. markOpened and markIgnored pass user reactions to recordAction, which updates seven daily
 * counters kept as comma-separated strings and recomputes the level from them. Providers must be
 * registered before a scan or initDefaultLevel, because both look types up in the provider map.
 */
package in.lannelix.app.home.msg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsatec.tools.home.HomeMsgHandler;
import com.alsatec.tools.home.HomeMsgProvider;

import in.lannelix.app.bean.homemsg.HomeMsgItem;
import in.lannelix.app.bean.homemsg.HomeMsgLevel;
import in.lannelix.app.dao.HomeMsgDaoMaster;
import in.lannelix.app.dao.HomeMsgDaoSession;
import in.lannelix.app.dao.HomeMsgItemDao;
import in.lannelix.app.dao.HomeMsgLevelDao;
import in.lannelix.app.dao.HomeMsgOpenHelper;
import in.lannelix.app.home.HomeItemAdapter;
import in.lannelix.app.home.msg.news.NewsHomeMsgProvider;
import in.lannelix.app.media.AlbumLayoutFactory;
import in.lannelix.app.media.MediaLayoutFactory;
import in.lannelix.app.media.message.MessageMsgProvider;
import in.lannelix.app.home.msg.vote.VoteMsgFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.query.QueryBuilder;

import app.debug.log.Logger;
import com.alsatec.tools.home.msg.HomeMsgHolder;

public class HomeMsgManager {

    /**
     * Shared by every caller through the static getters. Entries are added only by addHandler; a
     * repeated type replaces the earlier handler.
     */
    private static HashMap<Integer, HomeMsgHandler>
            typeHandlers = new HashMap<>();

    private static HashMap<Integer, HomeMsgProvider>
            providers = new HashMap<>();
    private static HomeMsgManager instance;

    private static HashMap<Integer, HomeMsgLevel>
            levels = new HashMap<>();

    private HomeMsgItemDao itemDao;

    private HomeMsgLevelDao levelDao;

    /**
     * If opening the database throws, the exception is only printed and both DAOs stay null.
     * loadLevels checks levelDao for that case.
     */
    private HomeMsgManager(Context context) {
        DatabaseOpenHelper helper;
        helper = new HomeMsgOpenHelper(context, "homeMsg.db", null);
        try {
            Database db = helper.getWritableDb();
            HomeMsgDaoMaster daoMaster = new HomeMsgDaoMaster(db);
            HomeMsgDaoSession daoSession = daoMaster.newSession();
            itemDao = daoSession.getHomeMsgItemDao();
            levelDao = daoSession.getHomeMsgLevelDao();
            loadLevels();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The first caller's context builds the database helper, and later calls return the same
     * instance whatever context they pass. markOpened and markIgnored pass the application
     * context.
     */
    public static synchronized HomeMsgManager getInstance(Context context) {
        if (instance == null) {
            instance = new HomeMsgManager(context);
        }
        return instance;
    }

    /**
     * A null or 0 default level becomes the provider's default, or 80 when the type has no
     * provider. A null or 0 level then copies the default. For type 1012 a fresh item ends with
     * both values at 150, and a level that is already set is left as it is.
     */
    public static void initDefaultLevel(HomeMsgItem homeMsgItem) {
        int type = homeMsgItem.getMsgType();
        if (homeMsgItem.getDefautLevel() == null || homeMsgItem.getDefautLevel() == 0) {
            HomeMsgProvider provider = providers.get(type);
            homeMsgItem.setDefautLevel(provider != null ? provider.getDefaultLevel() : 80);

        }
        if (homeMsgItem.getLevel() == null || homeMsgItem.getLevel() == 0) {
            homeMsgItem.setLevel(homeMsgItem.getDefautLevel());
        }

    }

    public static int[] getIgnoreTimes(HomeMsgItem homeMsgItem) {
        return parseTimes(homeMsgItem, false);
    }

    public static int[] getOpenTimes(HomeMsgItem homeMsgItem) {
        return parseTimes(homeMsgItem, true);
    }

    /**
     * The loop walks the rows from last to first. When two rows share a msgType, the earlier row
     * is put last and wins the map entry.
     */
    public void loadLevels() {
        if (levelDao == null) {
            return;
        }
        List<HomeMsgLevel> homeMsgLevels = levelDao.loadAll();

        for (int i = homeMsgLevels.size() - 1; i >= 0; i--) {
            HomeMsgLevel level = homeMsgLevels.get(i);
            int type = level.getMsgType();
            levels.put(type, level);
        }
    }

    public static void registerHandlers() {
        addHandler(HomeItemAdapter.TYPE_MEDIA, new MediaLayoutFactory());
        addHandler(HomeItemAdapter.TYPE_ALBUM, new AlbumLayoutFactory());
    }

    public static void registerProviders() {
        addProvider(1007, new VoteMsgFactory());
        addProvider(1003, new MessageMsgProvider());
        addProvider(1012, new NewsHomeMsgProvider());
    }

    /**
     * Index 0 of each counter is the current day. On a new day both arrays shift right, dropping
     * the oldest day. For an open, open counts "2,1,0,0,0,0,0" become "1,2,1,0,0,0,0" and today's
     * ignore count starts at 0. On the same day only index 0 is incremented. The level is then
     * recomputed and the item saved.
     */
    public void recordAction(HomeMsgItem homeMsgItem, boolean open) {


        // counts are kept per day, newest day first
        int today = (int) (System.currentTimeMillis() / (24 * 3600 * 1000));
        int[] openTimes = getOpenTimes(homeMsgItem);
        int[] ignoreTimes = getIgnoreTimes(homeMsgItem);

        if (homeMsgItem.getLastModify() == null
                || today != homeMsgItem.getLastModify()) {
            for (int i = openTimes.length - 1; i > 0; i--) {
                openTimes[i] = openTimes[i - 1];
            }
            openTimes[0] = open ? 1 : 0;

            for (int i = ignoreTimes.length - 1; i > 0; i--) {
                ignoreTimes[i] = ignoreTimes[i - 1];
            }
            ignoreTimes[0] = open ? 0 : 1;

            homeMsgItem.setLastModify(today);
        } else {
            openTimes[0] += (open ? 1 : 0);
            ignoreTimes[0] += (open ? 0 : 1);
        }
        setOpenTimes(homeMsgItem, openTimes);
        setIgnoreTimes(homeMsgItem, ignoreTimes);

        int level = computeLevel(homeMsgItem);

        homeMsgItem.setLevel(level);
        itemDao.save(homeMsgItem);
    }

    /**
     * The level is the default level plus 2 for each open and minus 3 for each ignore over the
     * seven stored days. With a default of 150, 3 opens and 1 ignore give 150 + 6 - 3 = 153. The
     * result can fall below zero.
     */
    private static int computeLevel(HomeMsgItem homeMsgItem) {

        int[] openTimes = getOpenTimes(homeMsgItem);
        int openTotal = 0;
        for (int i = 0; i < openTimes.length; i++) {
            openTotal += openTimes[i];
        }
        int[] ignoreTimes = getIgnoreTimes(homeMsgItem);
        int ignoreTotal = 0;
        for (int i = 0; i < openTimes.length; i++) {
            ignoreTotal += ignoreTimes[i];
        }

        return homeMsgItem.getDefautLevel()
                + openTotal * 2 - ignoreTotal * 3;

    }

    public static HomeMsgProvider getProvider(int type) {
        return providers.get(type);
    }

    /**
     * The list follows HashMap key order, not the order of registration.
     */
    public static List<HomeMsgProvider> getProviders() {
        List<HomeMsgProvider> providerList = new ArrayList<>();
        Iterator<Integer> typeIterator = providers.keySet().iterator();
        while (typeIterator.hasNext()) {
            providerList.add(providers.get(typeIterator.next()));
        }
        return providerList;
    }

    /**
     * An empty or null string reads as seven zeros. Only the first seven entries are parsed, and
     * missing ones stay 0, so "4,2" gives [4,2,0,0,0,0,0]. Each entry must be an integer for
     * Integer.valueOf.
     */
    private static int[] parseTimes(HomeMsgItem homeMsgItem, boolean open) {
        String times = open ? homeMsgItem.getOpenTime() : homeMsgItem.getIgnoreTime();
        if (TextUtils.isEmpty(times)) {
            times = "0,0,0,0,0,0,0";
        }
        String[] list = times.split(",");
        int[] array = new int[7];
        Arrays.fill(array, 0);
        for (int i = 0; i < list.length && i < 7; i++) {
            array[i] = Integer.valueOf(list[i]);
        }
        return array;
    }

    public static void setOpenTimes(HomeMsgItem homeMsgItem, int[] times) {
        writeTimes(homeMsgItem, times, true);
    }

    public static HomeMsgHandler getHandler(int type) {
        return typeHandlers.get(type);
    }


    /**
     * HomeMsgService handles only this action string, so the two must match.
     */
    public static void startScan(Context context) {
        Intent intent = new Intent(context, HomeMsgService.class);
        intent.setAction("action.home.msg.scan");
        context.startService(intent);
    }

    /**
     * greenDAO's unique() returns null when no row has this type, and throws when more than one
     * does.
     */
    public HomeMsgItem findByMsgType(int type) {
        QueryBuilder<HomeMsgItem> builder = itemDao.queryBuilder();
        return builder.where(HomeMsgItemDao.Properties.MsgType.eq(type)).unique();
    }

    public static void markOpened(Context context, HomeMsgHolder holder) {
        HomeMsgManager homeMsgManager = HomeMsgManager.getInstance(context.getApplicationContext());

        HomeMsgItem homeMsgItem = homeMsgManager.findByMsgType(holder.getMsgType());

        homeMsgManager.recordAction(homeMsgItem, true);

    }

    /**
     * Only items flagged as having a message are ranked, highest level first. Returns null when
     * none is flagged.
     */
    public HomeMsgItem findTopItem() {
        QueryBuilder<HomeMsgItem> builder = itemDao.queryBuilder();

        List<HomeMsgItem> list = builder.where(HomeMsgItemDao.Properties.HasHomeMsg.eq(true))
                .orderDesc(HomeMsgItemDao.Properties.Level).list();

        if (!list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * insertOrReplace overwrites any row with the same key.
     */
    public void saveItem(HomeMsgItem homeMsgItem) {
        Logger.log("updateHomeMsgItem" + homeMsgItem);
        itemDao.insertOrReplace(homeMsgItem);
    }

    /**
     * The array is cut or zero-padded to exactly seven values and joined with commas, for example
     * [3] becomes "3,0,0,0,0,0,0", so parseTimes always reads it back at full length.
     */
    private static void writeTimes(HomeMsgItem homeMsgItem, int[] times, boolean open) {
        int[] array = new int[7];
        Arrays.fill(array, 0);
        for (int i = 0; i < times.length && i < 7; i++) {
            array[i] = times[i];
        }

        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < 7; i++) {
            stringBuffer.append(array[i]);
            if (i < 6) {
                stringBuffer.append(",");
            }

        }

        if (open) {
            homeMsgItem.setOpenTime(stringBuffer.toString());
        } else {
            homeMsgItem.setIgnoreTime(stringBuffer.toString());
        }

    }

    public static void setIgnoreTimes(HomeMsgItem homeMsgItem, int[] times) {
        writeTimes(homeMsgItem, times, false);
    }

    public static void addHandler(int type, HomeMsgHandler handler) {
        typeHandlers.put(type, handler);
    }

    public static void addProvider(int type, HomeMsgProvider provider) {
        providers.put(type, provider);
    }

    public static void markIgnored(Context context, HomeMsgHolder holder) {
        HomeMsgManager homeMsgManager = HomeMsgManager.getInstance(context.getApplicationContext());

        HomeMsgItem homeMsgItem = homeMsgManager.findByMsgType(holder.getMsgType());

        homeMsgManager.recordAction(homeMsgItem, false);
    }
}

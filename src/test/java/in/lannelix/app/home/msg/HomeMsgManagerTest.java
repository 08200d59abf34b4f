/*
 * Checks how HomeMsgManager ranks stored home messages. Two items are saved with default levels
 * 150 and 149, and then opens and ignores recorded for type 1012 move its level up and down until
 * type 1007 becomes the top item. At the end the test reads homeMsg.db through its own DAO
 * session, to check that the level and the open and ignore counts reached the database and were
 * not only held in memory.
 */
package in.lannelix.app.home.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alsatec.tools.home.msg.HomeMsgHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.lannelix.AppRun;
import in.lannelix.app.bean.homemsg.HomeMsgItem;
import in.lannelix.app.dao.HomeMsgDaoMaster;
import in.lannelix.app.dao.HomeMsgItemDao;
import in.lannelix.app.dao.HomeMsgOpenHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeMsgManagerTest {

    /**
     * Builds an item flagged as having a message. setDefautLevel comes before initDefaultLevel
     * because the assertions below expect the level to start at the default given here, 150 for
     * type 1012.
     */
    private static HomeMsgItem item(int type, int defaultLevel) {
        HomeMsgItem item = new HomeMsgItem();
        item.setMsgType(type);
        item.setHasHomeMsg(true);
        item.setDefautLevel(defaultLevel);
        HomeMsgManager.initDefaultLevel(item);
        return item;
    }

    @Test
    public void opensAndIgnoresRankTheMessagesInHomeMsgDb() {
        Context context = RuntimeEnvironment.getApplication();
        AppRun.newProcess(HomeMsgManager.class);
        HomeMsgManager manager = HomeMsgManager.getInstance(context);
        manager.saveItem(item(1012, 150));
        manager.saveItem(item(1007, 149));
        // Type 1012 leads because its 150 is above 1007's 149.
        assertEquals(1012, manager.findTopItem().getMsgType());

        HomeMsgHolder<String> news = new HomeMsgHolder<>(1012);
        for (int i = 0; i < 3; i++) {
            // markOpened and markIgnored are static and take only a context and a holder, so the
            // row they change is picked by the holder's type, 1012.
            HomeMsgManager.markOpened(context, news);
        }
        HomeMsgManager.markIgnored(context, news);
        HomeMsgManager.markIgnored(context, news);
        // 150 + 2 * 3 opens - 3 * 2 ignores
        assertEquals(150, (int) manager.findByMsgType(1012).getLevel());
        assertEquals(1012, manager.findTopItem().getMsgType());

        HomeMsgManager.markIgnored(context, news);
        // One more ignore takes 3 off, so 150 becomes 147, which is below 1007's 149; the next
        // line expects 1007 on top.
        assertEquals(147, (int) manager.findByMsgType(1012).getLevel());
        assertEquals(1007, manager.findTopItem().getMsgType());

        // read back through a fresh session, past the manager's identity scope
        assertTrue(context.getDatabasePath("homeMsg.db").exists());
        HomeMsgOpenHelper helper = new HomeMsgOpenHelper(context, "homeMsg.db", null);
        HomeMsgItemDao dao = new HomeMsgDaoMaster(helper.getWritableDb()).newSession().getHomeMsgItemDao();
        HomeMsgItem stored = dao.queryBuilder().where(HomeMsgItemDao.Properties.MsgType.eq(1012)).unique();
        // The stored counts are seven comma-separated numbers, and only the first holds anything:
        // the three opens here and the three ignores below.
        assertEquals("3,0,0,0,0,0,0", stored.getOpenTime());
        assertEquals("3,0,0,0,0,0,0", stored.getIgnoreTime());
        assertEquals(147, (int) stored.getLevel());
        // There are still two rows, so recording opens and ignores changed the 1012 row and added
        // none.
        assertEquals(2, dao.count());
        helper.close();
    }
}

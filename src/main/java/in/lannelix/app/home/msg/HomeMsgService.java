/*
 * Runs the home-message scan on a background worker. For each registered provider it asks whether
 * a message is available. It creates or flags the matching stored item, or clears the flag on an
 * existing one. When the scan is done it posts an update_home_msg event on EventBus.
 */
package in.lannelix.app.home.msg;

import android.app.IntentService;
import android.content.Intent;

import com.alsatec.tools.home.HomeMsgProvider;

import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.bean.homemsg.HomeMsgItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.debug.log.Logger;

/**
 * Only scans for the update
 */
public class HomeMsgService extends IntentService {

    public HomeMsgService() {
        super("HomeMsgService");
    }

    /**
     * Items are never deleted here. A provider with no message only has its flag cleared, so the
     * item's open and ignore history stays for the next time it has one.
     */
    private void scanHomeMsgs() {
        List<HomeMsgProvider> providers = HomeMsgManager.getProviders();

        int len = providers.size();
        HomeMsgManager homeMsgManager = HomeMsgManager.getInstance(getApplicationContext());

        for (int i = 0; i < len; i++) {
            HomeMsgProvider homeMsgProvider = providers.get(i);
            int type = homeMsgProvider.getMsgType();
            HomeMsgItem homeMsgItem = homeMsgManager.findByMsgType(type);
            if (homeMsgProvider.hasMsg(getApplicationContext())) {
                if (homeMsgItem == null) {
                    homeMsgItem = new HomeMsgItem();
                    homeMsgItem.setMsgType(type);
                }
                homeMsgItem.setHasHomeMsg(true);
                // Fills in a level only when it is missing or 0, so a level earned through
                // recordAction survives repeated scans.
                HomeMsgManager.initDefaultLevel(homeMsgItem);

                Logger.log("hasHomeMsg updateHomeMsgItem" + homeMsgItem);

                homeMsgManager.saveItem(homeMsgItem);
            } else {
                if (homeMsgItem != null) {
                    homeMsgItem.setHasHomeMsg(false);
                    Logger.log("updateHomeMsgItem" + homeMsgItem);
                    homeMsgManager.saveItem(homeMsgItem);
                }
            }
        }

        // Posted once, after all providers have been handled, and from the worker thread.
        ProgressEvent progressEvent = new ProgressEvent();
        progressEvent.action = "update_home_msg";
        EventBus.getDefault().post(progressEvent);

    }

    /**
     * IntentService calls this on its worker thread, one intent at a time. Intents with any other
     * action are ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if ("action.home.msg.scan".equals(action)) {
            scanHomeMsgs();
        }
    }

}

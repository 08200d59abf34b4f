package in.lannelix.app.media.message;

import android.content.Context;
import android.view.ViewGroup;

import com.alsatec.tools.home.HomeMsgProvider;
import com.alsatec.tools.home.msg.HomeMsgHolder;
import com.alsatec.tools.home.msg.HomeMsgLayout;

/**
 * Provider for home messages of type 1003. Nothing in the app feeds it a message yet, so it
 * reports none and the scan stores no row for it.
 */
public class MessageMsgProvider implements HomeMsgProvider<HomeMsgHolder<String>> {

    @Override
    public int getMsgType() {
        return 1003;
    }

    @Override
    public boolean hasMsg(Context context) {
        return false;
    }

    @Override
    public int getDefaultLevel() {
        return 80;
    }

    @Override
    public HomeMsgHolder<String> createMsg() {
        return new HomeMsgHolder<>(getMsgType());
    }

    @Override
    public HomeMsgLayout createView(Context context, ViewGroup parent) {
        return new HomeMsgLayout(context);
    }
}

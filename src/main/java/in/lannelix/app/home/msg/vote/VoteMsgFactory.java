/*
 * Supplies the home-screen vote message of type 1007 at default level 100. It inflates a layout
 * that must be a HomeMsgLayout and builds a holder that carries fixed demo text. hasMsg always
 * returns false here.
 */
package in.lannelix.app.home.msg.vote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alsatec.tools.home.HomeMsgProvider;
import com.alsatec.tools.home.msg.HomeMsgHolder;
import com.alsatec.tools.home.msg.HomeMsgLayout;

import in.lannelix.R;

public class VoteMsgFactory implements HomeMsgProvider<HomeMsgHolder<String>> {
    @Override
    public int getMsgType() {
        return 1007;
    }

    @Override
    public boolean hasMsg(Context context) {
        return false;
    }

    @Override
    public int getDefaultLevel() {
        return 100;
    }

    @Override
    public HomeMsgLayout createView(Context context, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params; the cast needs the
        // layout's root to be a HomeMsgLayout.
        return (HomeMsgLayout) LayoutInflater.from(context).inflate(R.layout.d_, parent, false);
    }

    @Override
    public HomeMsgHolder<String> createMsg() {
        // The holder is tagged with getMsgType so its type matches this provider.
        HomeMsgHolder<String> holder = new HomeMsgHolder<>(getMsgType());
        holder.setData("this is a demo vote");
        return holder;
    }
}

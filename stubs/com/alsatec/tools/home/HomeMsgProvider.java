package com.alsatec.tools.home;

import android.content.Context;
import android.view.ViewGroup;

import com.alsatec.tools.home.msg.HomeMsgHolder;
import com.alsatec.tools.home.msg.HomeMsgLayout;

/**
 * Stand-in for the home-card framework's message source (com.alsatec tools, not served): tells
 * whether a home message of its type is there, its starting level, and makes the message and its
 * card.
 */
public interface HomeMsgProvider<H extends HomeMsgHolder> extends HomeMsgHandler {

    int getMsgType();

    boolean hasMsg(Context context);

    int getDefaultLevel();

    H createMsg();

    @Override
    HomeMsgLayout createView(Context context, ViewGroup parent);
}

package com.alsatec.tools.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the home-card framework's view factory (com.alsatec tools, not served): makes the
 * view of one home item type, registered by type in HomeMsgManager.
 */
public interface HomeMsgHandler {

    View createView(Context context, ViewGroup parent);
}

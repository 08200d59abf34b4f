/*
 * Accepts broadcasts but does nothing with them, since onReceive is empty.
 */
package in.lannelix.app.applock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppLockDaemonReceiver extends BroadcastReceiver {
    public AppLockDaemonReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

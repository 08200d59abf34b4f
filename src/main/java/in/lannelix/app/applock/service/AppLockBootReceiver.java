/*
 * Reacts to system broadcasts by starting the app's lock service through an explicit action
 * limited to this app's package. Boot completion always starts it, marked as coming from boot. A
 * newly added package starts it with that package's name. Unlocking the screen and connectivity or
 * Wi-Fi changes start it only when the running-service list does not already hold it.
 */
package in.lannelix.app.applock.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import app.debug.log.Logger;

import java.util.List;

public class AppLockBootReceiver extends BroadcastReceiver {


    public AppLockBootReceiver() {
    }

    private void startServiceIfNotRunning(Context context) {
        // The check compares fully qualified class names, so it depends on the service keeping
        // exactly this class name.
        if (!isServiceRunning(context, "in.lannelix.app.applock.service.AppLockBootService")) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("in.lannelix.app.APP_LOCK_BOOT_SERVICE");
            serviceIntent.setPackage(context.getPackageName());
            serviceIntent.putExtra("packagename", "applock");
            serviceIntent.putExtra("isfromboot", true);
            context.startService(serviceIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("in.lannelix.app.APP_LOCK_BOOT_SERVICE");
            serviceIntent.setPackage(context.getPackageName());
            serviceIntent.putExtra("packagename", "applock");
            serviceIntent.putExtra("isfromboot", true);
            context.startService(serviceIntent);
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // Package broadcasts carry data such as "package:com.example.app"; dropping the first
            // 8 characters, the length of "package:", leaves "com.example.app".
            String packagename = intent.getDataString().trim().substring(8);
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("in.lannelix.app.APP_LOCK_BOOT_SERVICE");
            serviceIntent.setPackage(context.getPackageName());
            // Unlike the other paths, no isfromboot extra is added here.
            serviceIntent.putExtra("packagename", packagename);//包名
            context.startService(serviceIntent);
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            startServiceIfNotRunning(context);
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            startServiceIfNotRunning(context);
        } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION) || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            startServiceIfNotRunning(context);
        }
    }

    /**
     * 判断服务是否开启
     *
     * @return
     */
    private boolean isServiceRunning(Context context, String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(150);
        // An empty list counts as not running.
        if (runningService.size() <= 0) {
            return false;
        } else {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
                    isWork = true;
                    break;
                }
            }
        }
        Logger.log("isServiceWork=" + isWork);
        return isWork;
    }

}

/*
 * Two unrelated static helpers. One uses reflection to clear InputMethodManager fields that still
 * point at a given activity's views. The other reports whether the active network is connected.
 */
package in.lannelix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class CleanupUtils {
    /**
     * Drops the views of a destroyed activity that InputMethodManager still holds, so the activity
     * can be collected. Fields this platform doesn't have are skipped.
     */
    public static void cleanUp(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each field is looked up on its own inside its own try, so a field this platform lacks
        // doesn't stop the others from being checked.
        String[] names = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : names) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                // instanceof is false for null, so empty fields are left alone. Only views whose
                // context is this very activity are cleared, so views of other screens stay
                // referenced.
                if (view instanceof View && ((View) view).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                // not present or not accessible here
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not connected yet,
        // for example while it is still connecting.
        return info != null && info.isConnected();
    }
}

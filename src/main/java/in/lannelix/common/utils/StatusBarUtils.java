/*
 * Two status bar helpers: one reads the system's status bar height by resource name, the other
 * paints the bar a solid colour from Lollipop on.
 */
package in.lannelix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension doesn't exist, so the height falls back to 0
        // instead of looking up resource id 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** Below Lollipop the status bar colour can't be set, and this does nothing. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent bar would not show the colour, and without
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window doesn't draw the bar's background.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}

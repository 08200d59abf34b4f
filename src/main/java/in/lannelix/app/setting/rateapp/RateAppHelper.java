/*
 * Decides when to show the rate dialog from a first-launch timestamp, a launch counter and two
 * flags kept in the AppLockPrefs preferences. runRateCheck is the entry point. It stops for good
 * once the don't-show flag is set and seeds the counters on the first call. Otherwise it counts
 * one launch, or, when both thresholds are met, shows GoogleRateDialog and restarts the counting
 * window. Each read/write helper reopens the preferences and stores them in the shared static
 * field.
 */
package in.lannelix.app.setting.rateapp;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.debug.log.Logger;
import in.lannelix.app.home.HomeActivity;

public class RateAppHelper {

    private static int launchLimit = 5;
    private static int dayLimit = 5;
    /**
     * Overwritten by every helper with the file it just opened; no method relies on an earlier
     * value.
     */
    static SharedPreferences prefs; //SharedPreferences Data

    public static void showRateIfNeeded(Context context) {
        runRateCheck(context, launchLimit, dayLimit);
    }

    private static boolean isPromptDue(Context context, int minLaunches, int minDays) {
        long firstLaunch = readLongPref(context, "date_first_launch", "AppLockPrefs");
        long launchCount = readLongPref(context, "launch_count", "AppLockPrefs");
        // With the defaults 5 and 5 this is due once launch_count is at least 5 and 5 * 86,400,000
        // = 432,000,000 ms have passed since date_first_launch; 24L makes the product long so
        // large day counts cannot overflow int.
        return launchCount >= minLaunches
                && System.currentTimeMillis() - firstLaunch >= minDays * 24L * 60 * 60 * 1000;
    }

    private static void initFirstLaunch(Context context) {

        // This flag marks the counters as seeded and is never cleared here, so every later call
        // takes one of the counting branches.
        writeBooleanPref(context, "is_first_time_launched", true, "AppLockPrefs");
        writeLongPref(context, "launch_count", 0L, "AppLockPrefs");
        writeLongPref(context, "date_first_launch", System.currentTimeMillis(), "AppLockPrefs");
    }

    @SuppressLint("NewApi")
    private static void showRateDialog(Context context) {
        GoogleRateDialog dialogFragment = new GoogleRateDialog(context);
        // The cast requires the caller's context to be a HomeActivity; any other context throws
        // ClassCastException.
        FragmentManager fm = ((HomeActivity) context).getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adding the DialogFragment with only a tag lets it show its own window instead of being
        // placed in a layout container.
        ft.add(dialogFragment, "GoogleRateDialog");
        ft.commit();

    }

    private static void incrementLaunchCount(Context context) {
        long totalLaunchCount = readLongPref(context, "launch_count", "AppLockPrefs");
        writeLongPref(context, "launch_count", totalLaunchCount + 1L, "AppLockPrefs");
    }

    public static void runRateCheck(Context context, int minLaunches, int minDays) {
        if (readBooleanPref(context, "is_dont_show_again", "AppLockPrefs")) {
            return;
        }
        if (!readBooleanPref(context, "is_first_time_launched", "AppLockPrefs")) {
            initFirstLaunch(context);
            // The first call counts itself, so launch_count is 1 afterwards; with the defaults,
            // calls 2 to 5 raise it to 5 and the sixth can show the dialog.
            incrementLaunchCount(context);
        } else if (isPromptDue(context, minLaunches, minDays)) {
            showRateDialog(context);
            // Resetting after showing sets launch_count to 0 and restarts the day window, so the
            // next prompt needs another full minLaunches launches and minDays days.
            initFirstLaunch(context);
        } else {
            incrementLaunchCount(context);
        }
    }

    /**
     * 打开google play商店
     *
     * @param context
     */
    public static void openMarket(Context context) {
        try {
            // A market URI needs an installed app that handles it; without one startActivity
            // throws ActivityNotFoundException, which is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            Logger.error("Market Intent not found");
        }
    }

    /**
     * This Method is used to read the Long Values stored in Shared Preferences
     *
     * @param context
     * @param key
     * @return Value for the Key if exist else 0
     */
    public static long readLongPref(Context context, String key, String name) {

        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Returns 0 when the key is absent.
        return prefs.getLong(key, 0);
    }

    /**
     * This Method is used to write the Long Values in Shared Preferences
     *
     * @param context
     * @param key
     * @param value
     */
    public static void writeLongPref(Context context, String key, Long value, String name) {

        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        edit.commit();
    }

    public static void writeBooleanPref(Context context, String key, Boolean value, String name) {

        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static boolean readBooleanPref(Context context, String key, String name) {

        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Absent keys read as false, which is what sends a fresh install into the first-launch
        // branch of runRateCheck.
        return prefs.getBoolean(key, false);
    }
}

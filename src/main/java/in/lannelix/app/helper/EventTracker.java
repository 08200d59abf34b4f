/*
 * Each public method turns one user action into a single Logger.info line prefixed "track: ",
 * carrying the type, count or album name it was given; the Context argument is accepted but never
 * read.
 */
package in.lannelix.app.helper;

import android.content.Context;

import app.debug.log.Logger;

/**
 * Records the vault and home actions. No analytics service is called: each event is only logged.
 */
public final class EventTracker {

    /**
     * Private, so the class is used only through its static methods.
     */
    private EventTracker() {
    }

    public static void trackAlbumAdded(Context context) {
        Logger.info("track: album added");
    }

    /**
     * The type and count are logged as passed, with no range check.
     */
    public static void trackEncrypt(Context context, int type, int count) {
        Logger.info("track: encrypt type=" + type + " count=" + count);
    }

    public static void trackDecrypt(Context context, int type, int count) {
        Logger.info("track: decrypt type=" + type + " count=" + count);
    }

    public static void trackDelete(Context context, String albumName) {
        Logger.info("track: delete album=" + albumName);
    }

    public static void trackShare(Context context, String albumName) {
        Logger.info("track: share album=" + albumName);
    }
}

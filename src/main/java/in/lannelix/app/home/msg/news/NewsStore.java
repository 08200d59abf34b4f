/*
 * Stores one news item and its flags in a private "news" SharedPreferences file, turning the
 * NewsBean into JSON and back with Gson. The preferences handle is cached in a static field by
 * initPrefs, and each public method that takes a Context calls initPrefs before reading or
 * writing. reset drops the cached handle, so the next call opens it again. setHasNews(true) stamps
 * the time that isNewsStale compares against, and getNewsBean clears the has-news flag when no
 * bean can be read back.
 */
package in.lannelix.app.home.msg.news;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class NewsStore {
    private static final String PREF_LAST_ACTION_TYPE = "lastAction";
    private static final String PREF_HAS_NEWS = "hasNews";
    private static final String PREF_NEWS_BEAN_STRING = "news_bean_json";
    private static final String PREF_LAST_MODIFY = "lastModify";

    /**
     * Shared handle that is created on first use; it is null until initPrefs runs and again after
     * reset.
     */
    private static SharedPreferences prefs;

    public static void setHasNews(Context ctx, boolean hasNews) {
        initPrefs(ctx);

        SharedPreferences.Editor editor = prefs.edit();
        // Only turning news on refreshes the timestamp, so clearing the flag keeps the earlier
        // time for isNewsStale.
        if (hasNews) {
            editor.putLong(PREF_LAST_MODIFY, System.currentTimeMillis());
        }
        editor.putBoolean(PREF_HAS_NEWS, hasNews);
        editor.commit();
    }

    public static int getLastAction(Context ctx) {
        initPrefs(ctx);

        // -1 means no action has been recorded yet.
        return prefs.getInt(PREF_LAST_ACTION_TYPE, -1);
    }

    public static boolean hasNews(Context ctx) {
        initPrefs(ctx);

        return prefs.getBoolean(PREF_HAS_NEWS, false);

    }

    public static void dismissNews(Context ctx) {

    }

    public static NewsBean getNewsBean(Context ctx) {
        initPrefs(ctx);

        String json = prefs.getString(PREF_NEWS_BEAN_STRING, "");
        Gson gson = new Gson();
        NewsBean bean = gson.fromJson(json, NewsBean.class);
        // When Gson returns null for the stored text, the flag is cleared so hasNews matches what
        // can actually be loaded.
        if (bean == null) {
            prefs.edit().putBoolean(PREF_HAS_NEWS, false).commit();
        } else {
            return bean;
        }
        return null;
    }

    public static void reset() {
        prefs = null;
    }

    /**
     * Reads prefs without calling initPrefs, so an earlier call must have opened it. The result is
     * true once 3,600,000 ms have passed since the last setHasNews(true); with no timestamp
     * stored, the default of 0 makes it true.
     */
    public static boolean isNewsStale() {
        long interval = 3600L * 1000L;//## 1 hour interval
        long now = System.currentTimeMillis();
        long lastModify = prefs.getLong(PREF_LAST_MODIFY, 0);
        return now - interval >= lastModify;
    }

    public static void saveNewsBean(Context ctx, NewsBean bean) {
        initPrefs(ctx);

        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        editor.putString(PREF_NEWS_BEAN_STRING, json);
        editor.commit();
    }

    public static void recordNewsSource(Context ctx, NewsBean bean, String actionType) {

    }

    public static void setLastAction(Context ctx, int lastAction) {
        initPrefs(ctx);
        prefs.edit().putInt(PREF_LAST_ACTION_TYPE, lastAction).commit();
    }

    /**
     * Synchronized so that concurrent first calls open the file only once; using the application
     * context keeps the static cache from holding the caller's Context.
     */
    private static synchronized void initPrefs(Context ctx) {
        if (prefs == null) {
            prefs = ctx.getApplicationContext().getSharedPreferences("news", Context.MODE_PRIVATE);
        }

    }

}

package in.lannelix.app.applock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import app.debug.log.Logger;
import in.lannelix.app.applock.data.AppLockDbHelper;
import in.lannelix.app.applock.data.AppLockUris;
import in.lannelix.app.applock.ui.AppLockPopupManager;
import in.lannelix.app.applock.ui.FingerHideActivity;
import in.lannelix.common.utils.CommonUtils;

/**
 * Watches which app comes to the front and puts the lock screen over the apps of the lock list:
 * the overlay window where this app may draw over others, FingerHideActivity otherwise. The unlock
 * screens report back with ACTION_UNLOCK_VERIFY_UPDATE and "unlock_feedback": 2 unlocked (the app
 * stays open until another app comes to the front), 99 backed out to home (it stays locked), and
 * the fingerprint states, which the overlay shows.
 */
public class AppLockBootService extends Service implements FingerprintUnlocker.UnlockActionListener {
    private static final String ACTION_BOOT_SERVICE = "in.lannelix.app.APP_LOCK_BOOT_SERVICE";
    private static final String ACTION_UNLOCK_VERIFY_UPDATE = "ACTION_UNLOCK_VERIFY_UPDATE";
    private static final long POLL_INTERVAL = 500;
    private static final long QUERY_WINDOW = 10000;

    private Handler mHandler;
    private UsageStatsManager mUsageStatsManager;
    private boolean mWatching;
    /** The app seen in front at the last look. */
    private String mForegroundPkg;
    /** The app whose lock screen is up. */
    private String mLockingPkg;
    /** The app unlocked last, open until another app comes to the front. */
    private String mUnlockedPkg;

    private final Runnable mWatchRunnable = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            mHandler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
        mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        Logger.debug("onStartCommand action:" + action);
        if (ACTION_UNLOCK_VERIFY_UPDATE.equals(action)) {
            updateAction(intent.getIntExtra("unlock_feedback", -1));
        } else if (ACTION_BOOT_SERVICE.equals(action)) {
            String pkg = intent.getStringExtra("packagename");
            if (pkg != null && !"applock".equals(pkg)) {
                lockNewPackage(pkg);
            }
        }
        // Every start, ACTION_START_UNLOCK_ACTIVITY included, makes sure the watch runs.
        if (!mWatching) {
            mWatching = true;
            mHandler.post(mWatchRunnable);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mWatchRunnable);
        mWatching = false;
        hideLockScreen();
        super.onDestroy();
    }

    /** Takes the last app that came to the front in the last seconds, when it is a new one. */
    private void checkForegroundApp() {
        long now = System.currentTimeMillis();
        UsageEvents events = mUsageStatsManager.queryEvents(now - QUERY_WINDOW, now);
        String foregroundPkg = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foregroundPkg = event.getPackageName();
            }
        }
        if (foregroundPkg != null && !foregroundPkg.equals(mForegroundPkg)) {
            mForegroundPkg = foregroundPkg;
            onAppForeground(foregroundPkg);
        }
    }

    private void onAppForeground(String pkg) {
        // This app's own screens, the lock screen among them, lock themselves.
        if (pkg.equals(getPackageName()) || pkg.equals(mUnlockedPkg)) {
            return;
        }
        mUnlockedPkg = null;
        if (pkg.equals(mLockingPkg)) {
            return;
        }
        if (mLockingPkg != null) {
            hideLockScreen();
        }
        if (isLocked(pkg) && hasPassword()) {
            showLockScreen(pkg);
        }
    }

    private boolean isLocked(String pkg) {
        Cursor cursor = getContentResolver().query(AppLockUris.lockAppUri, null,
                AppLockDbHelper.F_APPNAME + "=? AND " + AppLockDbHelper.F_STATE + "=?",
                new String[]{pkg, "1"}, null);
        if (cursor == null) {
            return false;
        }
        boolean locked = cursor.getCount() > 0;
        cursor.close();
        return locked;
    }

    private boolean hasPassword() {
        return CommonUtils.isPasswordSet(this, FingerprintUnlocker.getInstance().getUnlockMode(this));
    }

    private void showLockScreen(String pkg) {
        Logger.debug("showLockScreen pkg:" + pkg);
        mLockingPkg = pkg;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            AppLockPopupManager.getInstance().showPopup(this, pkg);
            if (FingerprintUnlocker.getInstance().isAdvancedMode()) {
                FingerprintUnlocker.getInstance().startUnlockService(this, this);
            }
        } else {
            Intent intent = new Intent(this, FingerHideActivity.class);
            intent.putExtra("packagename", pkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void hideLockScreen() {
        mLockingPkg = null;
        AppLockPopupManager popupManager = AppLockPopupManager.getInstance();
        if (popupManager.isPopupShown()) {
            FingerprintUnlocker.getInstance().stopUnlockService(this);
            popupManager.hidePopupWindow();
        }
    }

    /** A package installed now that is on the seeded lock list gets locked. */
    private void lockNewPackage(String pkg) {
        ContentValues values = new ContentValues();
        values.put(AppLockDbHelper.F_STATE, 1);
        int count = getContentResolver().update(AppLockUris.lockAppUri, values,
                AppLockDbHelper.F_APPNAME + "=?", new String[]{pkg});
        Logger.debug("lockNewPackage pkg:" + pkg + " rows:" + count);
    }

    /** The unlock screens' feedback, and the fingerprint result while the overlay is up. */
    @Override
    public void updateAction(int action) {
        Logger.debug("updateAction action:" + action + " mLockingPkg:" + mLockingPkg);
        if (action == 2) {
            mUnlockedPkg = mLockingPkg;
            hideLockScreen();
        } else if (action == 99) {
            hideLockScreen();
        } else if (AppLockPopupManager.getInstance().isPopupShown()) {
            AppLockPopupManager.getInstance().updateFingerReport(action);
        }
    }
}

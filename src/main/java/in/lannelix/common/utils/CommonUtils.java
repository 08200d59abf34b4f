package in.lannelix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide lock state: the flags kept in "AppLockPrefs" (password set, security question set,
 * fingerprint unlock, the set-password tip) and the static flags the unlock screens and
 * BaseActivity share while the process lives.
 */
public class CommonUtils {
    /** Set when the app left for the background, so BaseActivity locks it again on return. */
    public static boolean needLockSelf;
    /** Set after a mode-5 unlock, once the boot service was asked to start the unlock activity. */
    public static boolean unlockActivityStarted;
    /** Set when the full-screen lock of another app was left with back for the home screen. */
    public static boolean isFunctionPause;
    /** Set when the overlay lock of another app was left with back for the home screen. */
    public static boolean backToHome;
    /** Set right before another app is started (camera, share), so leaving for it doesn't relock. */
    public static boolean externalLaunch;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("AppLockPrefs", Context.MODE_PRIVATE);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    /** Written once a pattern or PIN is stored. */
    public static void setPasswordChanged(Context context, boolean hasPassword) {
        putBoolean(context, "has_password", hasPassword);
    }

    public static boolean hasSetPassword(Context context) {
        return getPrefs(context).getBoolean("has_password", false);
    }

    /**
     * Unlock modes 1 (pattern) and 2 (PIN) need a stored password; the fingerprint modes 3 to 7
     * need the fingerprint unlock switch on. Any other mode has nothing to unlock with.
     */
    public static boolean isPasswordSet(Context context, int unlockMode) {
        switch (unlockMode) {
            case 1:
            case 2:
                return hasSetPassword(context);
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return isFingerprintUnlockEnabled(context);
            default:
                return false;
        }
    }

    /** Written once a security question is stored. */
    public static void setSecurityQuestionChanged(Context context, boolean hasQuestion) {
        putBoolean(context, "has_security_question", hasQuestion);
    }

    public static boolean hasSecurityQuestion(Context context) {
        return getPrefs(context).getBoolean("has_security_question", false);
    }

    public static boolean isFingerprintUnlockEnabled(Context context) {
        return getPrefs(context).getBoolean("fingerprint_unlock", false);
    }

    public static void setFingerprintUnlockEnabled(Context context, boolean enabled) {
        putBoolean(context, "fingerprint_unlock", enabled);
    }

    /** The set-password tip is wanted until the user dismisses it. */
    public static boolean needTipSetPassword(Context context) {
        return getPrefs(context).getBoolean("tip_set_password", true);
    }

    public static void setTipSetPassword(Context context, boolean needTip) {
        putBoolean(context, "tip_set_password", needTip);
    }

    /** Called right before the activity starts another app for the user to come back from. */
    public static void markExternalLaunch(Activity activity) {
        externalLaunch = true;
    }
}

/*
 * Picks and drives one of several numbered unlock modes and reports results to one listener as
 * action codes. A singleton created on first use caches the mode in memory and in the
 * "AppLockPrefs" preferences, and detects it the first time it is needed. startUnlockService
 * stores the listener, checks that the mode can be used, then starts fingerprint authentication
 * for mode 6 or a broadcast exchange for mode 4. stopUnlockService undoes whichever was started
 * and drops the listener. Results arrive as 0 for an error, 1 for a failed match and 2 for
 * success.
 */
package in.lannelix.app.applock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.Toast;

import app.debug.log.Logger;

import in.lannelix.R;

public class FingerprintUnlocker {
    public interface UnlockActionListener {
        public void updateAction(int action);
    }

    private static FingerprintUnlocker instance;
    private CancellationSignal cancellationSignal;
    private UnlockActionListener callback;
    /**
     * 0 means not yet resolved; getUnlockMode treats it as a cue to load or detect the mode.
     */
    private int unlockMode = 0;
    private boolean samsungVerifySession = false;

    /**
     * Registered by startUnlockService in mode 4, then unregistered and cleared by
     * stopUnlockService.
     */
    private MaFpMatchReceiver receiver;

    private FingerprintUnlocker() {

    }


    public static FingerprintUnlocker getInstance() {
        if (instance == null) {
            instance = new FingerprintUnlocker();
        }
        return instance;
    }

    /**
     * On API 23 or later, a detected fingerprint sensor gives 6. Otherwise 7 is possible only if
     * the vendor check passes, and any remaining 0 becomes 1. The result is saved so that later
     * processes skip detection.
     */
    private void initUnlockMode(Context cxt) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager manager = (FingerprintManager) cxt.getSystemService(Context.FINGERPRINT_SERVICE);
            if (manager != null && manager.isHardwareDetected()) {
                Logger.log("initFpState sdk >=23 && isHardwareDetected");
                unlockMode = 6;
            }
        } else if (isSamsungSensorSupported(cxt)) {
            Logger.log("initFpState sdk < 23 && isSamsungSensorSupport");
            unlockMode = 7;
        }
        if (unlockMode == 0) {
            unlockMode = 1;
            Logger.log("initFpState currUnlockMode = " + unlockMode);
        }

        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences("AppLockPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putInt("unlock_mode", unlockMode);
        e.commit();
    }


    /**
     * Always reports false, so detection never picks mode 7; that mode can only come from
     * setUnlockMode or saved preferences.
     */
    private boolean isSamsungSensorSupported(Context context) {
        boolean isSupport = false;
        Logger.log("[isSupport][isSamsungSensorSupport]" + isSupport);
        return isSupport;
    }

    /**
     * The mode decides what is torn down: mode 6 cancels the pending authentication, mode 4
     * unregisters the receiver and mode 7 only logs. The listener is dropped in every case.
     */
    public void stopUnlockService(Context cxt) {
        int unlockMode = getUnlockMode(cxt);
        switch (unlockMode) {
            case 7:
                Logger.log("stopUnLockService: mSamsungVerifySession enter" + samsungVerifySession);
                break;
            case 6:
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                    cancellationSignal = null;
                }
                break;
            case 4:
                if (receiver != null) {
                    cxt.unregisterReceiver(receiver);
                    receiver = null;
                }
                break;
        }
        if (callback != null) {
            callback = null;
        }
    }

    public void setUnlockMode(Context cxt, int currUnlockMode) {
        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences("AppLockPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putInt("unlock_mode", currUnlockMode);
        e.commit();

        this.unlockMode = currUnlockMode;
    }

    /**
     * The order is memory, then preferences, then detection. For example, on a first launch on an
     * API 28 device with a sensor, both are 0, detection yields 6 and saves it, and later calls
     * return the cached 6.
     */
    public int getUnlockMode(Context cxt) {
        if (unlockMode == 0) {
            SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences("AppLockPrefs", Context.MODE_PRIVATE);
            unlockMode = sp.getInt("unlock_mode", 0);
        }
        if (unlockMode == 0) {
            initUnlockMode(cxt);
        }
        Logger.log("getUnLockMode currUnlockMode:" + unlockMode);
        return unlockMode;
    }

    /**
     * Reads the cached field without loading it, so it returns false until the mode has been
     * resolved or set.
     */
    public boolean isAdvancedMode() {
        // notice : change it manually any more unlock mode is added.
        return unlockMode == 3 || unlockMode == 4 || unlockMode == 5 || unlockMode == 6 || unlockMode == 7;
    }

    /**
     * Modes 1 to 5 and 7 count as usable as they are. Mode 6 also needs at least one enrolled
     * fingerprint and shows a toast otherwise. Any other value yields false.
     */
    public boolean checkHasCipher(Context cxt) {
        boolean hasCipher = false;
        int unlockMode = getUnlockMode(cxt);
        Logger.log("checkHasCipher: mode = " + unlockMode);
        switch (unlockMode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                hasCipher = true;
                break;
            case 6:
                FingerprintManager fm = (FingerprintManager) cxt.getSystemService(Context.FINGERPRINT_SERVICE);
                if (fm.hasEnrolledFingerprints()) {
                    hasCipher = true;
                    Logger.log("checkHasCipher: hasCipher = " + hasCipher);
                } else {
                    Toast.makeText(cxt.getApplicationContext(), cxt.getString(R.string.applock_not_fp), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return hasCipher;
    }

    public void startUnlockService(Context cxt, UnlockActionListener l) {
        // The listener is kept even if the check below returns early.
        callback = l;
        int unlockMode = getUnlockMode(cxt);
        if (!checkHasCipher(cxt)) return;

        Logger.log("startUnLockService: mode:" + unlockMode);
        switch (unlockMode) {
            case 7:
                isSamsungSensorSupported(cxt);
                Logger.log("startUnLockService: mSamsungVerifySession enter");
                break;
            case 6:
                cancellationSignal = new CancellationSignal();
                FingerprintManager fm = (FingerprintManager) cxt.getSystemService(Context.FINGERPRINT_SERVICE);
                // No crypto object, flags 0 and a null handler are passed. Results go to
                // FingerprintAuthCallback, and cancellationSignal lets stopUnlockService end the
                // wait.
                fm.authenticate(null, cancellationSignal, 0, new FingerprintAuthCallback(), null);
                break;
            case 4:
                // Registers at most once per instance. An APP_UNLOCK broadcast, if one arrives, is
                // turned into action 2 by MaFpMatchReceiver.
                if (receiver == null) {
                    receiver = new MaFpMatchReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("ma.fprint.match.APP_UNLOCK");
                    cxt.registerReceiver(receiver, intentFilter);
                }
                cxt.sendBroadcast(new Intent("ma.fprint.match.APP_LOCK"));
                break;
        }
    }

    class MaFpMatchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log("MAFPReceiver onReceive action:" + action);
            if (action.equals("ma.fprint.match.APP_UNLOCK")) {
                if (callback != null) {
                    callback.updateAction(2);
                }
            }
        }
    }


    class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            if (callback != null) {
                callback.updateAction(0);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            if (callback != null) {
                callback.updateAction(1);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            if (callback != null) {
                callback.updateAction(2);
            }
        }
    }
}

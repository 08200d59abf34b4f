package in.lannelix.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import in.lannelix.common.utils.ActivityUtils;
import in.lannelix.common.utils.CommonUtils;

/**
 * Base of the app's screens. Each one is tracked for ActivityUtils.finishAll. When the last
 * started screen stops, the app is in the background and must be unlocked again (enter_mode 3),
 * unless it left for another app it marked with CommonUtils.markExternalLaunch.
 */
public class BaseActivity extends AppCompatActivity {
    /** Set by the unlock screens and the screens reached without unlocking: they never relock. */
    protected boolean isEnterUnlock;

    private static int sStartedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The unlock mode is the one FingerprintUnlocker stored; UnlockActivity clears needLockSelf
        // when it resumes.
        int unlockMode = getSharedPreferences("AppLockPrefs", MODE_PRIVATE).getInt("unlock_mode", 0);
        if (sStartedCount++ == 0 && CommonUtils.needLockSelf && !isEnterUnlock
                && CommonUtils.isPasswordSet(this, unlockMode)) {
            Intent intent = new Intent();
            intent.setClassName(this, "in.lannelix.app.applock.ui.UnlockActivity");
            intent.putExtra("enter_mode", 3);
            startActivity(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (--sStartedCount == 0) {
            if (CommonUtils.externalLaunch) {
                CommonUtils.externalLaunch = false;
            } else {
                CommonUtils.needLockSelf = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        ActivityUtils.removeActivity(this);
        super.onDestroy();
    }

    /** Lets the status bar show the window behind it until a colour is set on it. */
    protected void translucentSystemBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void setNavigationBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
        }
    }
}

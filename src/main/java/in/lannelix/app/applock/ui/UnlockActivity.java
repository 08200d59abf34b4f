/*
 * Hosts the app-lock unlock screen, swapping fragments into the R.id.r6 container. onCreate reads
 * the "enter_mode" and "retrieve_password" extras and may leave at once through needJumpToHome.
 * Otherwise it sets up the window and layout, registers a receiver for theme, system-dialog and
 * screen-off broadcasts, and then shows one of three fragments in turn: the first-run splash, the
 * security fragment for enter modes 9 and 10, or the unlock fragment chosen from
 * FingerprintUnlocker's unlock mode. Back presses go through a registered BackKeyListener or
 * through rules keyed on mEnterMode, and the background is rebuilt from the icon that
 * getMagictStyle picks.
 */
package in.lannelix.app.applock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import in.lannelix.R;
import in.lannelix.app.helper.MagicSelectionStore;
import in.lannelix.app.helper.PermissionHelper;
import in.lannelix.app.applock.pattern.PasswordDataSource;
import in.lannelix.app.applock.pattern.PatternFragment;
import in.lannelix.app.applock.service.FingerprintUnlocker;
import in.lannelix.app.home.HomeActivity;
import in.lannelix.app.theme.ThemeManager;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.utils.ActivityUtils;
import in.lannelix.common.utils.CommonUtils;
import app.debug.log.Logger;

/**
 * 应用锁的解锁界面
 *
 */
public class UnlockActivity extends BaseActivity {

    /**
     * 用于获取键盘发出的点击，当前Fragment实现此接口即可。
     */
    public interface BackKeyListener {
        /**
         * Receives the activity's fragment manager so the fragment can pop or replace its own back
         * stack.
         */
        public void onBackPressed(FragmentManager manager);
    }

    /**
     * 用于存储获取键盘输入事件的接口
     */
    private BackKeyListener mBackKeyListener;

    /**
     * The log tag names a different class from this one, so search logs by this string.
     */
    private static final String TAG = "BaseUnlockActivity";
    /**
     * Non-null only once onCreate reaches receiver registration; onDestroy uses this to decide
     * whether mReceiver was registered.
     */
    private IntentFilter mFilter;

    /**
     * Caches the mode returned by FingerprintUnlocker; startFragment maps 1 to pattern, 2 to
     * digital and 3 through 7 to fingerprint.
     */
    private int mUnlockMode = 0;

    private static final int REQUEST_APP_SETTINGS = 1000;
    /**
     * Read from the "enter_mode" extra, defaulting to 0, and drives which checks, fragments and
     * back behaviour apply.
     */
    private int mEnterMode = 0;
    private Drawable mAppIcon;
    private String mAppLabel;
    static {
        // Lets AppCompat inflate vector drawables from resources on platform versions without
        // native vector support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private boolean checkNeedStartSplash() {
        // A missing "first_run" key counts as true, so a fresh install always gets the splash.
        SharedPreferences lockPrefs = getSharedPreferences("AppLockPrefs", MODE_PRIVATE);
        boolean startSplash = lockPrefs.getBoolean("first_run", true);
        Logger.info("checkNeedStartSplash: " + startSplash);
        if (startSplash) {
            SplashFragment frag = SplashFragment.newInstance();
            FragmentManager fragManager = getSupportFragmentManager();
            // Uses replace without the back stack, so back cannot return to an earlier fragment
            // from the splash.
            fragManager.beginTransaction()
                    .replace(R.id.r6, frag, "SplashFrag")
                    .commit();
        }

        return startSplash;
    }

    private boolean checkStartSecurityFragmet() {
        Logger.info("checkStartSecurityFragmet: mEnterMode=" + mEnterMode);
        // Both 9 and 10 are passed on unchanged as "security_state" and "enter_mode", so the
        // fragment can tell the two entry paths apart.
        if(mEnterMode == 9
                || mEnterMode == 10) {
            Fragment frag = SecurityFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("security_state", mEnterMode);
            bundle.putInt("enter_mode", mEnterMode);
            frag.setArguments(bundle);
            // Unlike startFragment, replaceFragment adds this transaction to the back stack.
            replaceFragment(frag, "SecurityFragment");
            setBackground();
            return true;
        }
        return false;
    }

    private void getMagictStyle(){
        // Selections 1 to 5 swap in a built-in disguise icon and label. Any other value, 0
        // included, falls through to the app's own icon and label.
        int selection = MagicSelectionStore.getSelection(this);
        switch (selection){
            case 1:
                // From Lollipop the theme-aware getDrawable overload is used, passing null for no
                // theme; older versions only have the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mAppIcon = getResources().getDrawable(R.drawable.hg,null);
                }else{
                    mAppIcon = getResources().getDrawable(R.drawable.hg);
                }
                mAppLabel = getResources().getString(R.string.setting_magic_app_name1);
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mAppIcon = getResources().getDrawable(R.drawable.ih,null);
                }else{
                    mAppIcon = getResources().getDrawable(R.drawable.ih);
                }
                mAppLabel = getResources().getString(R.string.setting_magic_app_name2);
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mAppIcon = getResources().getDrawable(R.drawable.ie,null);
                }else{
                    mAppIcon = getResources().getDrawable(R.drawable.ie);
                }
                mAppLabel = getResources().getString(R.string.setting_magic_app_name3);
                break;
            case 4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mAppIcon = getResources().getDrawable(R.drawable.i8,null);
                }else{
                    mAppIcon = getResources().getDrawable(R.drawable.i8);
                }
                mAppLabel = getResources().getString(R.string.setting_magic_app_name4);
                break;
            case 5:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mAppIcon = getResources().getDrawable(R.drawable.hk,null);
                }else{
                    mAppIcon = getResources().getDrawable(R.drawable.hk);
                }
                mAppLabel = getResources().getString(R.string.setting_magic_app_name5);
                break;
            default:
                PackageManager pkgManager = getPackageManager();
                try {
                    // If the package lookup fails, mAppIcon and mAppLabel keep their previous
                    // values, which are null on first use.
                    ApplicationInfo appInfo = pkgManager.getApplicationInfo(getPackageName(), 0);
                    mAppIcon = appInfo.loadIcon(pkgManager);
                    mAppLabel = appInfo.loadLabel(pkgManager).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.error("initUI Exception:" + e.toString());
                    e.printStackTrace();
                }
        }
    }

    /**
     * Returns true only when the activity is already finishing because no password exists for the
     * current unlock mode and the first-run splash is not due.
     */
    private boolean needJumpToHome() {
        SharedPreferences lockPrefs = getSharedPreferences("AppLockPrefs", MODE_PRIVATE);
        boolean startSplash = lockPrefs.getBoolean("first_run", true);

        // Caches into the field that onDestroy logs; the check asks about the currently selected
        // unlock mode only.
        hasPassword = CommonUtils.isPasswordSet(this,
                FingerprintUnlocker.getInstance().getUnlockMode(this));
        Logger.info("needJumpToHome hasPassword: " + hasPassword + ",needSplash:" +
                startSplash + ",mEnterMode:" + mEnterMode);
        if(!hasPassword && !startSplash) {
            // Callers entering with modes 4, 5 or 11 get an "unlock_result" of 0 back through
            // setResult instead of being sent to the home screen.
            if(mEnterMode == 5 ||
                    mEnterMode == 4 ||
                    mEnterMode == 11) {
                Intent intent = new Intent();
                intent.putExtra("unlock_result", 0);
                setResult(RESULT_OK, intent);
                finish();
            }
            else {
                launchHomeActivity();
            }
            return true;
        }
        return false;
    }

    private void resetLockSelfState() {
        Logger.info("resetLockSelfState: needLockSelf to false ");
        // A static flag shared with other classes; onBackPressed sets it to true for enter modes 3
        // and 4, and each onResume clears it.
        CommonUtils.needLockSelf = false;
    }

    private void setBackground() {
        View nestView = findViewById(R.id.r8);
        // Must run before the theme call below, because it fills mAppIcon, which supplies the
        // background.
        getMagictStyle();
        Logger.info("initUI ==>setBackgroundForContentView mAppIcon:" + mAppIcon + " label:" + mAppLabel);
        ThemeManager.setBackgroundForContentView(this, nestView, mAppIcon);

    }

    private boolean hasPassword;

    private void showAlertDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage(R.string.alert_storage_permission)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen is opened for a result with REQUEST_APP_SETTINGS.
                        // Choosing cancel instead closes the activity.
                        startActivityForResult(PermissionHelper.getAppSettingsIntent(UnlockActivity.this),
                                REQUEST_APP_SETTINGS);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        build.create().show();
    }

    public void checkCameraPermission() {
        if (!PermissionHelper.hasCameraPermission(this)) {
            // Request code 3 is matched in onRequestPermissionsResult.
            PermissionHelper.requestCameraPermission(this, 3);
        }
    }

    public void checkStorageValid() {
        String storageState = Environment.getExternalStorageState();
        Logger.info("checkStorageValid storageState: " + storageState);
        // MEDIA_SHARED means external storage is mounted over USB and is not usable by the app;
        // the only button kills the whole process, and the dialog cannot be dismissed otherwise.
        if(storageState.equals(Environment.MEDIA_SHARED)) {
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setMessage(R.string.alert_storage_invalid)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            finish();
                        }
                    }).setCancelable(false).create().show();
        }
    }

    /**
     * Returns null until getMagictStyle has run, via setBackground, at least once.
     */
    public Drawable getAppIcon() {
        return mAppIcon;
    }

    public String getAppLabel(){
        return mAppLabel;
    }

    public int getEnterMode() {
        return mEnterMode;
    }

    public void launchHomeActivity(){
        Intent intent = new Intent(this, HomeActivity.class);
        // The unlock screen finishes right after starting home, so it is not left in the back
        // stack.
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        Logger.info("onBackPressed: mEnterMode:" + mEnterMode);
        // A SecurityFragment listener takes priority over the enter-mode rules in the else branch.
        if(mBackKeyListener != null && mBackKeyListener instanceof SecurityFragment) {
            FragmentManager manager = getSupportFragmentManager();
            Logger.info("onBackPressed: fm=" + manager);
            // For modes 9 and 10, finish is requested, yet the listener below is still called with
            // the fragment manager.
            if (mEnterMode == 9
                    || mEnterMode == 10) {
                finish();
            }
            if (null != manager) {
                mBackKeyListener.onBackPressed(manager);
            } else {
                finish();
            }
        }
        else {
            // Modes 3 and 4 send the user to the launcher without finishing and mark needLockSelf,
            // so the lock state survives until the next onResume clears it.
            if (mEnterMode == 3
                    || mEnterMode == 4) {
                CommonUtils.needLockSelf = true;
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            } else if (mEnterMode == 5) {
                finish();
            } else {
                ActivityUtils.finishAll();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent, both fields keep their defaults of 0 and false.
            mEnterMode = intent.getIntExtra("enter_mode", 0);
            isForgetPasswordMode = intent.getBooleanExtra("retrieve_password", false);
        }

        Logger.info("onCreate: mEnterMode=" + mEnterMode);
        // Modes 6 and 7 skip the password and first-run check, so they proceed even when no
        // password is set.
        if(mEnterMode != 6 &&
                mEnterMode != 7) {
            if (needJumpToHome()) {
                return;
            }
        }

        Window window = getWindow();
        // requestFeature has to come before setContentView, or Android rejects it once content has
        // been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, content is laid out behind transparent status and navigation
            // bars; KitKat can only make the status bar translucent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.ak);
        isEnterUnlock = true;

        mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.LOCK_THEME_CHANGED");
        mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered before the fragment choices, so the receiver is live on the splash and
        // security screens as well.
        this.registerReceiver(mReceiver, mFilter);


        // Splash first, then security, then the unlock fragment. Only the last path posts the
        // statistics message.
        if (checkNeedStartSplash()) {
            return;
        }

        if(checkStartSecurityFragmet()) {
            return;
        }

        startFragment();
        mHandler.sendEmptyMessage(MSG_HANDLE_DATA_STATISTICS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("onDestroy==== hasPassword:" + hasPassword);
        // The view can be missing when onCreate returned from needJumpToHome before
        // setContentView.
        View nestView = findViewById(R.id.r8);
        // Dropping the background releases the drawable set by ThemeManager.setBackgroundForContentView.
        if (nestView != null) {
            nestView.setBackgroundDrawable(null);
        }

        if(PasswordDataSource.getInstance(this) != null) {
            PasswordDataSource.getInstance(this).close();
        }

        // mFilter is null when onCreate returned early, and in that case the receiver was never
        // registered.
        if (mFilter != null && mReceiver != null) {
            this.unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("onNewIntent: mUnlockMode:" + mUnlockMode + " mEnterMode:" + mEnterMode);
        // Only the fragment is rebuilt; mEnterMode and isForgetPasswordMode keep the values read
        // in onCreate, because the new intent's extras are not read.
        startFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                Logger.info("onRequestPermissionsResult: grantResults.length=" + grantResults.length);
                if(grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
            case 3:
                if(grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.info("onResume needPermissionForHome:" + needPermissionForHome);
        // Clears the flag on each return to the screen, including a return after the home redirect
        // in onBackPressed.
        resetLockSelfState();

        checkStorageValid();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HANDLE_DATA_STATISTICS:
                    break;
            }


        }
    };

    private static final int MSG_HANDLE_DATA_STATISTICS = 2;

    public void replaceFragment(Fragment frag, String tag) {
        // Adds the transaction to the back stack, so a back press pops to the previous fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.r6, frag, tag)
                .addToBackStack(null)
                .commit();
    }


    public void setOnBackKeyListener(BackKeyListener listener) {
        // Fragments call this to receive back presses; onBackPressed treats the listener specially
        // only when it is a SecurityFragment.
        mBackKeyListener = listener;
    }


    public void startFragment() {
        Fragment frag;
        Bundle bundle = new Bundle();

        // Read again on every call, so a change of unlock mode is applied when onNewIntent runs.
        mUnlockMode = FingerprintUnlocker.getInstance().getUnlockMode(this);
        Logger.info("startFragment mUnlockMode:" + mUnlockMode);
        switch (mUnlockMode) {
        case 1:
            // 设置弹出父Fragment
            frag = PatternFragment.newInstance();
            bundle.putInt("enter_mode", mEnterMode);
            // The "retrieve_password" flag is passed only to the pattern and digital fragments;
            // the fingerprint cases below get "enter_mode" alone.
            bundle.putBoolean("retrieve_password", isForgetPasswordMode);
            frag.setArguments(bundle);
            break;
        case 2:
            frag = DigitalFragment.newInstance();
            bundle.putInt("enter_mode", mEnterMode);
            bundle.putBoolean("retrieve_password", isForgetPasswordMode);
            frag.setArguments(bundle);
            break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            frag = FingerFragment.newInstance();
            bundle.putInt("enter_mode", mEnterMode);
            frag.setArguments(bundle);
            break;
        default:
            // For an unknown unlock mode, no fragment replaces the current one and the background
            // is not refreshed.
            return;
        }
        FragmentManager fragManager = getSupportFragmentManager();
        // Tagged "UnlockFrag" and kept off the back stack, so repeated calls from onNewIntent do
        // not pile up entries.
        fragManager.beginTransaction()
                .replace(R.id.r6, frag, "UnlockFrag")
                .commit();
        setBackground();
    }

    private boolean needPermissionForHome;

    private boolean isForgetPasswordMode;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A theme change re-runs getMagictStyle through setBackground, so the icon and label
            // are picked up again.
            if(action.equals("android.intent.action.LOCK_THEME_CHANGED")) {
                setBackground();
            }
            else if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // The "reason" extra of the close-system-dialogs broadcast is "homekey" or
                // "recentapps" when the user leaves the screen; any other reason, or none, leaves
                // the activity open.
                if(reason != null && (reason.equals("homekey") ||
                                      reason.equals("recentapps"))) {
                    UnlockActivity.this.finish();
                }
            }
            else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Turning the screen off always closes the unlock screen.
                UnlockActivity.this.finish();
            }
        }
    };

}

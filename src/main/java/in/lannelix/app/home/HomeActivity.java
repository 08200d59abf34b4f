/*
 * Runs the app's main screen: a toolbar and side drawer around one home fragment, plus the camera
 * flow for private photos and videos. A capture call first checks the camera permission. A granted
 * permission result replays the same call, and the camera's answer is routed by request code into
 * an encrypt request for the file service. photoUri and fromView are shared by the capture call,
 * the saved instance state and the result handlers, so a result can still be matched after
 * recreation. Drawer items open other screens after a short delay, share the app through a
 * chooser, or open the store listing, and onResume re-applies theme colours only when the theme
 * changed.
 */
package in.lannelix.app.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;

import in.lannelix.R;
import in.lannelix.app.FineApplication;
import in.lannelix.app.util.LayoutHelper;
import in.lannelix.app.helper.PermissionHelper;
import in.lannelix.app.applock.service.FingerprintUnlocker;
import in.lannelix.app.home.msg.HomeMsgManager;
import in.lannelix.app.home.msg.news.NewsStore;
import in.lannelix.app.media.FileProcesseService;
import in.lannelix.app.media.listener.CapturePrivateListener;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.app.setting.NavSettingActivity;
import in.lannelix.app.setting.chooser.AppChooserDialog;
import in.lannelix.app.setting.chooser.AppChooserListener;
import in.lannelix.app.setting.rateapp.RateAppHelper;
import in.lannelix.app.setting.setting.SettingPassWord;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;
import in.lannelix.app.widget.GuidePage;
import in.lannelix.app.widget.GuideSetPasswordDialog;
import in.lannelix.common.utils.CleanupUtils;
import in.lannelix.common.utils.CommonUtils;
import in.lannelix.common.utils.StatusBarUtils;
import in.lannelix.core.activity.main.BaseMainActivity;

import app.debug.log.Logger;
import com.alsatec.tools.storage.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;


/**
 * Acts as listener for drawer items, capture requests from the fragment and the share chooser, so
 * all of those callbacks arrive here.
 */
public class HomeActivity extends BaseMainActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        CapturePrivateListener,
        AppChooserListener,
        View.OnClickListener {

    private static final String TAG = "HomeActivity";


    static {
        // A static initializer runs once when the class loads, before any instance inflates views,
        // so vector resources are usable from the first layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private DrawerLayout drawer;
    private NavigationView mNavigationView;
    private HomeFragment homeFragment;
    /**
     * Created with the thread that builds the activity, so delayed runnables run on the UI thread;
     * onDestroy drops any still pending.
     */
    private Handler mHandler = new Handler();
    /**
     * Permission request codes, separate from the activity result codes 101 and 102;
     * onRequestPermissionsResult uses them to pick which capture to replay.
     */
    private static final int RC_PHOTO_CAMERA_PERMISSION = 100;
    private static final int RC_VIDEO_CAMERA_PERMISSION = 101;
    /**
     * Id of the view that asked for a photo, -1 until one does; it is sent to the file service
     * with the photo.
     */
    private int fromView = -1;
    private ProgressDialog mDialog;

    /**
     * Output location handed to the camera, kept so the photo result can fall back to it when the
     * camera returns no data.
     */
    private Uri photoUri;
    private View statusView;
    private ViewGroup rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this activity: its answer comes to the recreated one.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photo_uri");
            fromView = savedInstanceState.getInt("from_view", -1);
        }

        StorageUtils.init();

        FineApplication.tryResetThemeData(this);
        setContentView(R.layout.a6);
        initView();


        // The layout must already be set, because initFragment looks up the container view before
        // adding the fragment.
        initFragment();

        initAd();

        RateAppHelper.showRateIfNeeded(this);
    }

    private void initView() {

        Toolbar toolbar = findViewById(R.id.q1);
        // Must come before getSupportActionBar, which returns the bar installed here.
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Wires the toolbar's invite view to the shared invite flow of the base activity.
        findViewById(R.id.q4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseMainActivity.onInviteFriends(HomeActivity.this);
            }
        });

        rootView = findViewById(R.id.nf);
        LayoutHelper.setupRootView(rootView);

        LayoutHelper.setupRootViewInsets(rootView, false, false);

        setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        drawer = findViewById(R.id.fr);

        // Before Lollipop the drawer does not draw under the status bar; initStatusView adds a
        // bar-height view to fill that space instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawer.setFitsSystemWindows(false);
        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Brings the toolbar icon in line with the drawer's current open or closed state, for
        // example after recreation.
        toggle.syncState();

        mNavigationView = findViewById(R.id.kp);
        mNavigationView.setNavigationItemSelectedListener(this);

        // The menu list is the navigation view's first child, so its scrollbar can be turned off
        // before the items are inflated into it.
        disableNavigationViewScrollbars(mNavigationView);
        mNavigationView.inflateMenu(R.menu.a);

        // Needs mNavigationView, which is assigned above.
        initStatusView();
    }

    private void disableNavigationViewScrollbars(NavigationView navigationView) {
        if (navigationView != null) {
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    private void initAd() {
    }

    /**
     * Pre-Lollipop, shows a view exactly as tall as the status bar so it can be tinted later by
     * applyTheme, which only colours it while visible; newer versions let the navigation view
     * handle the insets itself.
     */
    private void initStatusView() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            statusView = findViewById(R.id.p4);
            statusView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(this));
            statusView.setLayoutParams(params);
            mNavigationView.setFitsSystemWindows(false);

        } else {
            mNavigationView.setFitsSystemWindows(true);
        }
    }

    /**
     * Creates a new fragment on every onCreate; replace removes any fragment already in the
     * container, including one restored after recreation.
     */
    private void initFragment() {
        homeFragment = HomeFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        // If the layout has no container, the fragment is created but never attached.
        if (findViewById(R.id.h7) != null) {
            fm.beginTransaction().replace(R.id.h7, homeFragment, "HomeFragment").commit();
        }
    }


    @Override
    public void capturePrivatePhoto(int viewId) {
        Logger.error("capturePrivatePhoto,id : id :" + viewId);
        // Stored before the permission check so a replay after the permission is granted sends the
        // photo with the same view id.
        this.fromView = viewId;

        // Without permission the request ends here; onRequestPermissionsResult calls this method
        // again once access is granted.
        if (!PermissionHelper.hasCameraPermission(this)) {
            PermissionHelper.requestCameraPermission(this, RC_PHOTO_CAMERA_PERMISSION);
            return;
        }

        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // Locale.US keeps the digits ASCII; a shot at 3 March 14:05:09 gives IMG_03_03_140509.jpg.
        SimpleDateFormat formatter = new SimpleDateFormat("MM_dd_HHmmss", Locale.US);
        String dateStr = formatter.format(curDate);
        String filename = "IMG_" + dateStr + ".jpg";
        String uriForFile = MediaUtils.capturePath(filename);
        // From Android N on, passing a file uri to another app throws, so a content uri is built
        // from the FileProvider whose authority is the package name plus ".fileProvider";
        // getUriForFile throws if no provider with that authority is declared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(uriForFile));
        } else {
            photoUri = Uri.fromFile(new File(uriForFile));
        }
        Logger.debug("launchCamera photoUri:" + photoUri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The grants let the camera app write the picture into the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        CommonUtils.markExternalLaunch(this);

        // If no app handles the capture intent the exception is only printed; photoUri stays set.
        try {
            startActivityForResult(intent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void capturePrivateVideo() {
        // Same permission gate as the photo path, replayed through RC_VIDEO_CAMERA_PERMISSION.
        if (!PermissionHelper.hasCameraPermission(this)) {
            PermissionHelper.requestCameraPermission(this, RC_VIDEO_CAMERA_PERMISSION);
            return;
        }
        CommonUtils.markExternalLaunch(this);
        // No output uri is given, so the location of the recorded video comes back in the result
        // intent.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        try {
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Cancelled captures change nothing; results for other codes, such as 103 from the
        // settings screen, fall past the switch.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                handleResultVideo(data);
                break;
            case 102:
                handleResultPhoto(data);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreate, or a result arriving after recreation loses its
        // uri and view id.
        outState.putParcelable("photo_uri", photoUri);
        outState.putInt("from_view", fromView);
    }

    private void handleResultPhoto(Intent data) {
        // The camera may return no data when it wrote to the EXTRA_OUTPUT uri
        Uri uri = null;
        if (data != null && data.getData() != null) {
            uri = data.getData();
        } else {
            // photoUri was set before launching the camera or restored in onCreate.
            uri = photoUri;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(uri.toString());
        // Process type 100 marks a photo list; the single uri string and fromView go to the
        // service under the encrypt action.
        Intent intent = new Intent(this, FileProcesseService.class);
        intent.putExtra("process_type", 100);
        intent.putExtra("from_view", fromView);
        intent.putParcelableArrayListExtra("data_list", (ArrayList) list);
        intent.setAction("action_encrypt");
        startService(intent);
    }

    private void handleResultVideo(Intent data) {
        // When the camera returns no uri, nothing is sent to the service.
        if (data != null && data.getData() != null) {
            Uri videoUri = data.getData();
            // The video record is built from the returned uri and sent as a one-element list with
            // process type 101.
            PrivacyVideo privacyVideo = MediaUtils.getPrivacyVideo(this, videoUri);
            ArrayList<PrivacyVideo> list = new ArrayList<>();
            list.add(privacyVideo);
            Intent intent = new Intent(this, FileProcesseService.class);
            intent.putExtra("process_type", 101);
            intent.putParcelableArrayListExtra("data_list", list);
            intent.setAction("action_encrypt");
            startService(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first; only with it closed can the password guide or
        // the default finish run.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Logger.debug("onBackPressed: needTipSetPassword=" + CommonUtils.needTipSetPassword(this));
            // A shown guide dialog consumes the press, so the activity stays open.
            if (showGuidePasswordDialog(this, getSupportFragmentManager())) {
                return;
            }

            super.onBackPressed();
        }
    }

    /**
     * Returns true and shows the dialog only when the tip is still wanted, no password exists for
     * the current unlock mode, and at least one encrypted file exists. Being static with explicit
     * context and fragment manager, it needs no HomeActivity instance.
     */
    public static boolean showGuidePasswordDialog(Context context, FragmentManager fragmentManager) {
        if (CommonUtils.needTipSetPassword(context)
                && !CommonUtils.isPasswordSet(context, FingerprintUnlocker.getInstance().getUnlockMode(context))) {
            // Checked last, only after both earlier conditions hold.
            boolean hasEncryptFile = MediaUtils.hasEncryptFile(context);
            Logger.debug("onBackPressed: hasEncryptFile=" + hasEncryptFile);
            if (hasEncryptFile) {
                GuideSetPasswordDialog dialog = GuideSetPasswordDialog.newInstance();
                dialog.show(fragmentManager, "dialog");
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        Intent intent = new Intent();
        int id = item.getItemId();
        if (id == R.id.ko) {
            showShareDialog();
            // Returns before the shared drawer-closing code, so the drawer stays open behind the
            // chooser.
            return false;
        } else if (id == R.id.kl) {
            try {
                // getLaunchIntentForPackage returns null when the store app is missing; the next
                // call then throws and the catch opens the web listing instead, as it does when no
                // activity can be started.
                Intent storeIntent = getPackageManager().getLaunchIntentForPackage("com.android.vending");

                // Targets the store's url-handler activity so the market link opens inside the
                // store app.
                storeIntent.setComponent(new ComponentName("com.android.vending",
                        "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                storeIntent.setAction(Intent.ACTION_VIEW);
                storeIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(storeIntent);
            } catch (Exception e) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id="
                                + getPackageName()
                                + "&hl=en"));
                startActivity(webIntent);
            }

            closeDrawer();
            return false;
        } else if (id == R.id.km) {
            intent.setClass(this, NavSettingActivity.class);
            intent.putExtra("fragment_id", NavSettingActivity.FRAGMENT_ID_MAGIC);
        } else if (id == R.id.kn) {
            intent.setClass(this, SettingPassWord.class);
        }

        if (drawer != null) {
            closeDrawer();
            // The start waits for the drawer's close animation via the delayed handler post.
            startActivityAfterDrawerDismissed(intent);
        }

        return false;
    }

    private void closeDrawer() {
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    private void startActivityAfterDrawerDismissed(final Intent intent) {
        // 250 ms after the close call; pending posts are removed in onDestroy, so none runs on a
        // destroyed activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeActivity.this.startActivity(intent);
            }
        }, 250L);
    }

    private void showShareDialog() {
        Intent intent = getShareIntent();
        // The dialog lists apps for the share intent and reports the pick back through
        // onResolveInfoSelected on this activity.
        AppChooserDialog appChooserDialog = new AppChooserDialog(this, intent, this);
        appChooserDialog.show();
    }


    @Override
    public void onResolveInfoSelected(ResolveInfo resInfo) {
        // Builds a fresh share intent rather than reusing the one shown in the dialog.
        startShareTargetActivity(getShareIntent(), this, resInfo);
    }

    @Override
    public void cancelSelectedDialog() {

    }

    private Intent getShareIntent() {
        String shareContent = getString(R.string.share_app_content);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        // The text is the localized share message, a space, then an invite link ending in the
        // package name.
        intent.putExtra(Intent.EXTRA_TEXT, shareContent + " https://share.example/GL/App/MenuInvite" + getPackageName());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("text/plain");

        return intent;
    }


    public static void startShareTargetActivity(Intent shareIntent, Activity context, ResolveInfo resInfo) {
        try {
            // Makes the intent explicit for the chosen app's activity; any start failure is only
            // printed.
            shareIntent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launcherBrowser(Context context, String url) {
        // Null or empty urls are ignored; a url no app can open shows a toast instead of crashing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.info("ActivityNotFoundException, intent:" + intent.toString());
            Toast.makeText(context, R.string.not_found_application, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Uses the application context, so the scan holds no reference to this activity.
        HomeMsgManager.startScan(getApplicationContext());

        // A failed theme update is only printed, and applyTheme still runs with whatever theme is
        // current.
        try {
            ThemeManager.updateTheme(this, ThemeManager.THEME_COUNT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        applyTheme();
    }

    private ThemeItem mThemeData;

    private void applyTheme() {
        ThemeItem currentTheme = ThemeManager.getCurrentTheme(this);

        // Compares references: the first call always applies because mThemeData starts null, later
        // calls repaint only when a different theme object is returned.
        if (mThemeData == currentTheme) {
            return;
        }

        mThemeData = currentTheme;
        int primaryColor = mThemeData.getToolbarColor();


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(primaryColor));
            // Zero elevation removes the shadow under the themed bar.
            actionBar.setElevation(0);
        }

        if (statusView != null && statusView.getVisibility() == View.VISIBLE) {
            statusView.setBackgroundColor(primaryColor);
        }

        Logger.debug("applyTheme: " + mThemeData.getAccentColor());
        // The accent colour fills the drawer background while the toolbar colour goes to every
        // status-bar area.
        drawer.setBackgroundColor(mThemeData.getAccentColor());
        drawer.setStatusBarBackgroundColor(primaryColor);

        CoordinatorLayout coordinatorLayout = findViewById(R.id.hk);
        coordinatorLayout.setStatusBarBackgroundColor(primaryColor);

        int secondaryTextColor = mThemeData.getMenuTextColor();
        // One colour state list tints both menu text and icons, in every state.
        ColorStateList grayColor = ColorStateList.valueOf(secondaryTextColor);
        mNavigationView.setItemTextColor(grayColor);
        mNavigationView.setItemIconTintList(grayColor);
        mNavigationView.setBackgroundColor(mThemeData.getPanelColor());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read; an empty array, as on an interrupted request,
        // counts as denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == RC_PHOTO_CAMERA_PERMISSION) {
                capturePrivatePhoto(fromView);
            } else if (requestCode == RC_VIDEO_CAMERA_PERMISSION) {
                capturePrivateVideo();
            } else if (requestCode == 2) {
                homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            // Any denial, whatever the request code, shows the camera permission alert.
            showAlertDialog();
        }
    }

    private void showAlertDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.alert_camera_permission)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app's system settings with code 103, which onActivityResult
                        // does not act on.
                        startActivityForResult(PermissionHelper.getAppSettingsIntent(HomeActivity.this), 103);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CleanupUtils.cleanUp(this);

        // Cancels any delayed activity start left from the drawer.
        mHandler.removeCallbacksAndMessages(null);
        // Frees Glide's in-memory image cache.
        Glide.get(this).clearMemory();

        MediaUtils.release(this);
        NewsStore.reset();

    }


    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
     */
    public static final long THREE_DAYS = 3 * 24 * 60 * 60 * 1000L;
    public static final long BASE_DATA_TIME = THREE_DAYS;
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms, the same value as HALF_DAY.
     */
    public static final long USER_DATA_TIME = 12 * 60 * 60 * 1000L;

    private void collectData() {
    }

    private void scheduleBaseInfo() {
    }

    private void collectAndUploadBaseInfo(Context applicationContext) {
    }

    private void collectDataOnService(Context applicationContext) {
        Intent intent = new Intent();
        intent.setPackage(applicationContext.getPackageName());
        intent.setAction("DATA_COLLECTION_INTENT");
        applicationContext.startService(intent);
    }

    private void scheduleUserItem() {
    }

    public static final long HALF_DAY = 12 * 60 * 60 * 1000L;

    /**
     * 2 × 60 × 1000 = 120,000 ms.
     */
    public static final long TEST_TIME = 2 * 60 * 1000L;


    public void showAppGuide() {
        // The flag defaults to true, so the guide shows on every call until something stores
        // false; this method never writes it.
        boolean needAppGuide = getSharedPreferences("app_guide", MODE_PRIVATE).getBoolean("first_run", true);
        Logger.debug("showAppGuide: needAppGuide=" + needAppGuide);
        if (needAppGuide) {
            DialogFragment dialogFragment = GuidePage.getAppGuideInstance();
            dialogFragment.setShowsDialog(true);
            // Not cancelable, so back or an outside tap cannot dismiss the guide.
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager(), "appGuide");
        }
    }

    @Override
    public void showEarnAppView() {
        Logger.info("showEarnAppView");
        // Skipped when the fragment has not been created yet.
        if (homeFragment != null) {
            homeFragment.showEarnAppView();
        }
    }


    @Override
    public void onClick(View v) {
    }

    private static final int MSG_NOTIFY_UPDATE_VERSION = 100;


    public void showPasswordAlert() {

        // Not cancelable, so the single button is the only way out; it turns the password tip off
        // and then finishes the activity.
        new android.app.AlertDialog.Builder(this)
                .setMessage(R.string.guide_set_password_hint)
                .setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.debug("doCancel setTipSetPassword false");
                        CommonUtils.setTipSetPassword(HomeActivity.this, false);

                        finish();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
}

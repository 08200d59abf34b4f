/*
 * Displays a full-screen overlay window over a locked app and checks the unlock input. The input
 * is a drawn pattern, a four-digit keypad code or fingerprint feedback, depending on the mode read
 * when the overlay is built. A single shared instance holds the window, the views of whichever
 * layout was inflated, and the current stored credentials. showPopup adds the window and then
 * loads, on an IO thread, the app's row from the lock provider and the saved security info;
 * hidePopupWindow removes the window and closes that row cursor. A correct entry broadcasts an
 * exit action and starts AppLockBootService with feedback value 2, while wrong entries update
 * hints, vibrate and count errors.
 */
package in.lannelix.app.applock.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import app.debug.log.Logger;
import in.lannelix.R;
import in.lannelix.app.applock.data.AppLockUris;
import in.lannelix.app.applock.pattern.AppLockUtils;
import in.lannelix.app.applock.pattern.GuardView;
import in.lannelix.app.applock.pattern.PasswordDataSource;
import in.lannelix.app.applock.pattern.PasswordStateSource;
import in.lannelix.app.applock.pattern.PatternManager;
import in.lannelix.app.applock.pattern.PatternView;
import in.lannelix.app.applock.pattern.SecurityInfo;
import in.lannelix.app.applock.service.AppLockBootService;
import in.lannelix.app.applock.service.FingerprintUnlocker;
import in.lannelix.app.theme.ThemeManager;
import in.lannelix.app.widget.RippleLayout;
import in.lannelix.common.utils.CommonUtils;

/**
 * Shows the app lock overlay window and verifies the pattern, PIN or fingerprint unlock.
 */
public class AppLockPopupManager {
    /**
     * Result of the provider query for the locked package's row. It is filled on the IO thread by
     * loadAppCursor and closed in hidePopupWindow; setLockState reads its first row.
     */
    private Cursor appCursor;
    /**
     * True from the start of showPopup until hidePopupWindow. It stops a second window from being
     * added and lets the fingerprint scan animation run only while the overlay is up.
     */
    private boolean popupShown = false;
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static AppLockPopupManager sInstance = null;

    /**
     * Starts as SecurityInfo.empty() and is replaced only when loadAppCursor finishes in mode 1 or
     * 2, so checks made before then compare against the empty info.
     */
    private SecurityInfo currentUser = SecurityInfo.empty();

    private TextView errorText;
    /**
     * Mode read from FingerprintUnlocker in inflatePopupView; 1 selects the pattern layout and 2
     * the keypad layout.
     */
    private int unlockMode;

    /**
     * Last value passed to updateFingerReport; showFingerPrintScanAnim resets the report text only
     * when this is 1.
     */
    private int fingerReportType;

    //fingerprint unlock views
    private TextView mfingerPrintReportV;
    private RippleLayout mrippleLayout;
    private ImageView mfingerPrintImageV;
    private ImageView mfingerPrintHintImageV;
    private boolean autoTake;
    private Context context;
    private RelativeLayout popupView;

    private int timesSetting;
    private TranslateAnimation shakeAnimation;
    private Vibrator vibrator;
    private int errorCount;
    /**
     * Error-count values, indexed by timesSetting, at which onPasswordError starts the service
     * with feedback value 3.
     */
    private int[] peepTimes = { 2, 3, 5 };

    private EditText passwordInput;
    private WindowManager windowManager;

    private AppLockPopupManager() {
    }

    /**
     * Stops the ripple, swaps both fingerprint images to their failure drawables and plays an
     * animation on the main image. It assumes bindFingerPrintViews has run, since the image views
     * are used without null checks.
     */
    private void showFingerPrintFailAnim() {
        Logger.info("showFingerPrintCheckFailAnim");
        if (mrippleLayout != null) {
            mrippleLayout.stopRippleAnimation();
        }
        mfingerPrintImageV.setImageResource(R.drawable.hr);
        mfingerPrintHintImageV.setImageResource(R.drawable.hs);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.aa);
        mfingerPrintImageV.startAnimation(animation);

    }

    /**
     * Stops both fingerprint animations, and does nothing if either view was never bound, as in
     * pattern or keypad mode.
     */
    private void clearFingerPrintAnim() {
        if (mrippleLayout != null && mfingerPrintImageV != null) {
            mrippleLayout.stopRippleAnimation();
            mfingerPrintImageV.clearAnimation();
        }
    }

    /**
     * PatternManager gets the pattern view, a provider that always reports the need-password
     * state, and a callback that receives the result, so the pattern view acts only as a verifier
     * here.
     */
    private void bindPatternView(View view) {
        errorText = view.findViewById(R.id.qv);
        PatternView patternView = (PatternView) view
                .findViewById(R.id.lq);
        new PatternManager(patternView,
                new PatternStateProvider(), new PasswordCallback());
    }

    public static AppLockPopupManager getInstance() {
        if (null == sInstance) {
            sInstance = new AppLockPopupManager();
        }
        return sInstance;
    }

    /**
     * Builds a 6-pixel horizontal shake that the cycle interpolator swings three times within 200
     * ms, and fetches the vibrator used by both error paths.
     */
    private void initVibratorAndShake() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        shakeAnimation = new TranslateAnimation(0, 6, 0f, 0f);
        shakeAnimation.setDuration(200);
        shakeAnimation.setInterpolator(new CycleInterpolator(3f));
    }

    /**
     * Shared by the pattern and keypad error paths; errorCount is reset only in hidePopupWindow.
     */
    private void onPasswordError() {
        errorCount++;
        Logger.debug("passwordErrorAndTakePicture: mAutoTake="
                + autoTake + " ,mPeepTimes[mTimesSetting]="
                + peepTimes[timesSetting] + " ,mErrorTimes=" + errorCount);
        // An equality test, not a threshold: with timesSetting 0 the limit is peepTimes[0] = 2, so
        // the service starts on the second error only and not again on the third.
        if (autoTake && peepTimes[timesSetting] == errorCount) {
            Intent refreshIntent = new Intent(context, AppLockBootService.class);
            refreshIntent.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
            refreshIntent.putExtra("unlock_feedback", 3);
            context.startService(refreshIntent);
        }
    }

    public boolean isPopupShown() {
        return popupShown;
    }


    /**
     * Called both when the fingerprint views are bound and from reportUnlock.
     */
    public void showFingerPrintScanAnim() {
        Logger.info("showFingerPrintScanAnim isPopupShown:" + popupShown);
        if (!popupShown) {
            return;
        }
        mfingerPrintImageV.clearAnimation();
        // Checking the running state keeps repeated calls from restarting the ripple or setting
        // the scan images again.
        if (!mrippleLayout.isRippleAnimationRunning()) {
            mfingerPrintImageV.setImageResource(R.drawable.ht);
            mfingerPrintHintImageV.setImageResource(R.drawable.hu);
            mrippleLayout.startRippleAnimation();
        }
        if (fingerReportType == 1) {
            mfingerPrintReportV.setText(R.string.applock_fp_report_default);
        }
    }

    /**
     * The inflater and the new root both rely on the context that showPopup stores before calling
     * here.
     */
    private void inflatePopupView(Context context, String pkgName) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        unlockMode = FingerprintUnlocker.getInstance().getUnlockMode(context);
        // With attachToRoot true, inflate returns this wrapper root rather than the layout's own
        // top view, so popupView is always this new RelativeLayout.
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        // Order matters: mode 1 picks the pattern layout even when advanced fingerprint mode is
        // on, and advanced mode takes priority over mode 2. For example, mode 2 with advanced mode
        // on gets the fingerprint layout, not the keypad.
        if (unlockMode == 1) {
            popupView = (RelativeLayout) inflater.inflate(R.layout.e7, relativeLayout, true);
            bindPatternView(popupView);

        } else if (FingerprintUnlocker.getInstance().isAdvancedMode()) {
            popupView = (RelativeLayout) inflater.inflate(R.layout.ci, relativeLayout, true);
            bindFingerPrintViews(popupView);
        } else if (unlockMode == 2) {
            popupView = (RelativeLayout) inflater.inflate(R.layout.bv, relativeLayout, true);
            bindKeypad(popupView);
        } else {
            // popupView keeps its earlier value here; after hidePopupWindow that is null, so
            // showPopup backs out.
            Logger.error("setPopupView: unsupport lock mode:" + unlockMode);
            return;
        }
        Logger.verbose("setPopupView mUnlockmode:" + unlockMode);
        setupPopupAppInfo(popupView, pkgName);
    }

    /**
     * Writes lock state 3 to the app's provider row. If the IO load has not produced a cursor yet,
     * the write is skipped.
     */
    public void reportUnlock() {
        Logger.debug(" ******************* reportUnlock");
        if (FingerprintUnlocker.getInstance().isAdvancedMode()) {
            showFingerPrintScanAnim();
        }
        setLockState(3);
    }

    /**
     * Only one overlay exists at a time; a second call while shown returns at once.
     */
    public void showPopup(Context context, String pkgName) {
        if (popupShown) {
            return;
        }
        this.context = context;
        // Set before inflating because bindFingerPrintViews calls showFingerPrintScanAnim, which
        // returns early unless the popup is marked shown.
        popupShown = true;

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Overlay window type by platform level: application overlay from API 26, toast window
        // from API 19, phone window below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        inflatePopupView(context, pkgName);
        // Inflation ended without a layout for an unsupported mode, so the shown flag is cleared
        // and no window is added.
        if (popupView == null) {
            popupShown = false;
            return;
        }
        windowManager.addView(popupView, params);
        // Started after the window is added; the cursor and credentials arrive asynchronously, so
        // the overlay is visible before they are loaded.
        loadAppCursor(pkgName);

        initVibratorAndShake();
    }

    /**
     * Uses the _id of the cursor's first row to build lockAppUri/{id} and updates its state
     * column. Does nothing when the cursor is null or empty, for instance when no row matches the
     * package.
     */
    private void setLockState(int state) {
        if (appCursor != null && appCursor.getCount() > 0) {
            appCursor.moveToFirst();
            int columnIndex = appCursor.getColumnIndex("_id");
            int id = appCursor.getInt(columnIndex);
            ContentValues values = new ContentValues();
            Logger.debug("setLockState state curPkgName:" + state);
            values.put("state", state);
            Uri.Builder builder = AppLockUris.lockAppUri.buildUpon();
            ContentUris.appendId(builder, id);
            context.getContentResolver().update(builder.build(), values, null,
                    null);
        }
    }

    /**
     * Called during inflation while popupShown is already true, so the scan animation starts as
     * soon as the views are found.
     */
    private void bindFingerPrintViews(View view) {
        mfingerPrintReportV = (TextView) view
                .findViewById(R.id.n_);
        mrippleLayout = (RippleLayout) view
                .findViewById(R.id.nd);
        mfingerPrintImageV = view.findViewById(R.id.ge);
        mfingerPrintHintImageV = view.findViewById(R.id.gf);
        showFingerPrintScanAnim();
    }

    /**
     * Each step checks its own field, so this can run when nothing is shown; the error count is
     * cleared in every case.
     */
    public void hidePopupWindow() {
        Logger.verbose("hidePopupWindow isPopupShown:" + popupShown);
        errorCount = 0;
        if (popupShown) {
            popupShown = false;

            if (mrippleLayout != null) {
                mrippleLayout.release();
                mrippleLayout = null;
            }
        }

        if (FingerprintUnlocker.getInstance().isAdvancedMode()) {
            clearFingerPrintAnim();
        }
        if (windowManager != null && popupView != null) {
            View backgroundView = popupView
                    .findViewById(R.id.dc);
            // The background drawable is dropped before the view is removed from the window.
            backgroundView.setBackgroundDrawable(null);

            windowManager.removeView(popupView);
            popupView = null;
        }
        // Once the cursor is closed, reportUnlock has no row to update until showPopup loads it
        // again.
        if (appCursor != null) {
            appCursor.close();
            appCursor = null;
        }
    }

    /**
     * Reached only from the pattern callback; errorText is bound only in bindPatternView, so this
     * relies on pattern mode.
     */
    private void showErrorHint(String errorText) {
        onPasswordError();
        initVibratorAndShake();
        Logger.debug("showErrorHintAndShakePhone text:"
                + errorText);
        this.errorText.setText(errorText);
        this.errorText.setTextColor(context.getResources().getColor(
                android.R.color.holo_red_light));
        // The pattern {0, 300} with repeat -1 vibrates at once for 300 ms and does not repeat.
        vibrator.vibrate(new long[] { 0, 300 }, -1);
    }

    /**
     * Fixed answers make PatternManager treat every drawn pattern as a check against currentUser,
     * never as setting or changing one.
     */
    public class PatternStateProvider implements GuardView {

        @Override
        public boolean isInChangePasswordState() {
            return false;
        }

        @Override
        public boolean isInNeedPasswordState() {
            return true;
        }

        @Override
        public boolean isInNewPasswordState() {
            return false;
        }

        @Override
        public SecurityInfo getCurrentUser() {
            return currentUser;
        }

    }

    /**
     * Only the success and wrong-password callbacks act; the creation and setup callbacks just
     * log, since the overlay only verifies.
     */
    public class PasswordCallback implements PasswordStateSource {

        @Override
        public void newPasswordCreated(String inputPassword) {
            Logger.debug("activity newPasswordCreated");
        }

        /**
         * Sends the same two signals as a correct keypad code: the exit broadcast and the service
         * start with feedback value 2. The window is not removed here.
         */
        @Override
        public void successPassWord() {
            Logger.debug("activity successPassWord");
            context.sendBroadcast(new Intent("ACTION_EXIT_APP_UNLOCK"));
            Intent refreshIntent = new Intent(context, AppLockBootService.class);
            refreshIntent.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
            refreshIntent.putExtra("unlock_feedback", 2);
            context.startService(refreshIntent);
        }

        @Override
        public void showPasswordIsWrong(int times) {
            Logger.debug("activity showPasswordIsWrong");
            showErrorHint(context.getString(R.string.wrong_password));
        }

        @Override
        public void showCreateNewPassword() {
            Logger.debug("activity showCreateNewPassword");
        }

        @Override
        public void showSetSecurityQuestionUI() {
            Logger.debug("activity showSetSecurityQuestionUI");
        }

        @Override
        public void showInputPasswordAgain() {
            Logger.debug("activity showInputPasswordAgain");
        }

        @Override
        public void showPasswordNotMatchInTwoTimes() {
            Logger.debug("activity showPasswordNotMatchInTwoTimes");
        }

        @Override
        public void showShortPwToast() {

        }
    }

    /**
     * Maps each digit button to the matching key code and the delete button to KEYCODE_DEL, then
     * feeds it to the input through pressKey. Unknown ids are logged.
     */
    private View.OnClickListener keypadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lb:
                    pressKey(KeyEvent.KEYCODE_DEL);
                    break;
                case R.id.l5:
                    pressKey(KeyEvent.KEYCODE_3);
                    break;
                case R.id.l_:
                    pressKey(KeyEvent.KEYCODE_8);
                    break;
                case R.id.l6:
                    pressKey(KeyEvent.KEYCODE_4);
                    break;
                case R.id.l7:
                    pressKey(KeyEvent.KEYCODE_5);
                    break;
                case R.id.l2:
                    pressKey(KeyEvent.KEYCODE_0);
                    break;
                case R.id.l8:
                    pressKey(KeyEvent.KEYCODE_6);
                    break;
                case R.id.l3:
                    pressKey(KeyEvent.KEYCODE_1);
                    break;
                case R.id.l4:
                    pressKey(KeyEvent.KEYCODE_2);
                    break;
                case R.id.la:
                    pressKey(KeyEvent.KEYCODE_9);
                    break;
                case R.id.l9:
                    pressKey(KeyEvent.KEYCODE_7);
                    break;
                // This view is hidden by setupPopupAppInfo, and a click on it does nothing.
                case R.id.it:
                    break;
                default:
                    Logger.debug("Unexpected onClick() event from: "
                            + v);
                    return;
            }
        }
    };

    /**
     * A long press on the delete button clears the whole code. Returning true consumes the long
     * press, so the single-character delete click does not also fire.
     */
    private View.OnLongClickListener clearClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Editable editable = passwordInput.getText();
            switch (v.getId()) {
                case R.id.lb:
                    editable.clear();
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    /**
     * Sends a synthetic key-down straight to the EditText, which edits its text and so triggers
     * passwordWatcher.
     */
    private void pressKey(int keyCode) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        passwordInput.onKeyDown(keyCode, event);
    }

    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputPwd = passwordInput.getText().toString();
            // The check runs only when exactly four digits are present; shorter input waits for
            // more keys.
            if (inputPwd.length() == 4) {
                String currentPwd = currentUser.getPassword();
                // The stored password is compared with AppLockUtils.md5Hash of the typed digits,
                // not with the digits themselves.
                if (AppLockUtils.md5Hash(inputPwd).equals(currentPwd)) {
                    context.sendBroadcast(new Intent("ACTION_EXIT_APP_UNLOCK"));
                    Intent refreshIntent = new Intent(context, AppLockBootService.class);
                    refreshIntent.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
                    refreshIntent.putExtra("unlock_feedback", 2);
                    context.startService(refreshIntent);
                } else {
                    // Clearing runs this watcher again with length 0, which the length check
                    // ignores, so no second error is counted.
                    passwordInput.getText().clear();
                    passwordInput.setHintTextColor(Color.RED);
                    passwordInput.setHint(R.string.applock_digit_error);
                    vibrator.vibrate(300);
                    onPasswordError();
                }
            }
        }
    };

    /**
     * The field is made unfocusable, so digits are entered by the on-screen buttons through
     * pressKey.
     */
    private void bindKeypad(View view) {
        passwordInput = view.findViewById(R.id.fi);
        passwordInput.addTextChangedListener(passwordWatcher);
        passwordInput.setFocusable(false);
        ImageView backDel = view.findViewById(R.id.lb);
        backDel.setOnClickListener(keypadClickListener);
        backDel.setOnLongClickListener(clearClickListener);
        // Ten digit buttons; the delete button is wired separately above because it also needs the
        // long-press listener.
        int[] keys = {R.id.l3, R.id.l4, R.id.l5,
                R.id.l6, R.id.l7, R.id.l8,
                R.id.l9, R.id.l_, R.id.la,
                R.id.l2};
        ImageView keyView;
        for (int key : keys) {
            keyView = view.findViewById(key);
            keyView.setOnClickListener(keypadClickListener);
        }
    }

    /**
     * Shared by all three layouts: sets the background color, shows the locked app's icon and
     * label, themes the content frame from that icon, and hooks the back key.
     */
    private void setupPopupAppInfo(View view, String pkgName) {
        view.setBackgroundColor(context.getResources().getColor(R.color.a9));
        View frameLayout = view.findViewById(R.id.dc);

        ImageView imageView;
        TextView textView;
        imageView = view.findViewById(R.id.it);
        imageView.setOnClickListener(keypadClickListener);
        imageView.setVisibility(View.GONE);

        textView = view.findViewById(R.id.iu);
        imageView = view.findViewById(R.id.cq);
        PackageManager pm = context.getPackageManager();
        Drawable icon = null;
        String appName = null;
        // If the package is not found, the icon, label and themed background are left as the
        // layout defines them.
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            icon = appInfo.loadIcon(pm);
            appName = appInfo.loadLabel(pm).toString();
            imageView.setImageDrawable(icon);
            textView.setText(appName);

            ThemeManager.setBackgroundForContentView(context, frameLayout, icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Focus lets the overlay receive key events, so the back key can be caught.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                Logger.verbose("setOnKeyListener keyCode:" + keyCode);
                // Back opens the home screen, sets CommonUtils.backToHome and starts the service
                // with feedback value 99.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Logger.verbose("Base setOnKeyListener KEYCODE_BACK");
                    CommonUtils.backToHome = true;
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(intent);
                    Intent refreshIntent = new Intent(context, AppLockBootService.class);
                    refreshIntent.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
                    refreshIntent.putExtra("unlock_feedback", 99);
                    context.startService(refreshIntent);
                }
                // Returning false leaves the back event unconsumed after the home screen has been
                // launched.
                return false;
            }
        });

    }

    /**
     * Runs the query and credential load on Schedulers.io and observes on the main thread only to
     * log errors. The results are stored straight into fields, not passed down the stream.
     */
    private void loadAppCursor(final String pkgName) {
        Observable.just("startload")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String value) throws Exception {
                        // A cursor left from an earlier load is closed before it is replaced.
                        if (appCursor != null && !appCursor.isClosed()) {
                            appCursor.close();
                        }
                        appCursor = context.getContentResolver().query(
                                AppLockUris.lockAppUri,
                                null,
                                "appname=?",
                                new String[]{pkgName}, null);
                        // Credentials are loaded only when the mode is 1 or 2, the two modes whose
                        // checks compare against currentUser.
                        if (unlockMode == 1
                                || unlockMode == 2) {
                            PasswordDataSource passwordDataSource = PasswordDataSource.getInstance(context);

                            passwordDataSource.open();
                            currentUser = passwordDataSource.getSecurityInfo();
                        }
                        return value;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {

            }

            // A failure in the query or the credential load is only logged; the overlay stays up
            // without a cursor or credentials.
            @Override
            public void onError(Throwable e) {
                Logger.error("onError: " + e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Ignored until the fingerprint views are bound. Types 1 and 0 play the fail animation, 11
     * stops all animation, 98 and 10 only change the text, and any other value only updates
     * fingerReportType.
     */
    public void updateFingerReport(int type) {
        Logger.info("updateFingerReport, type:" + type);
        if (mfingerPrintReportV == null) {
            return;
        }
        // Stored before the switch so a later showFingerPrintScanAnim can tell whether to reset
        // the text.
        fingerReportType = type;
        switch (type) {
            case 98:
                mfingerPrintReportV.setText(R.string.applock_fp_report_default);
                break;
            case 1:
                showFingerPrintFailAnim();
                mfingerPrintReportV.setText(R.string.applock_finger_fail);
                break;
            case 0:
                showFingerPrintFailAnim();
                mfingerPrintReportV.setText(R.string.applock_finger_error);
                break;
            case 11:
                clearFingerPrintAnim();
                mfingerPrintReportV.setText(R.string.applock_finger_deny_tips);
                break;
            case 10:
                mfingerPrintReportV.setText(R.string.applock_finger_timeout_tips);
                break;
            default: break;
        }
    }
}

/*
 * A pattern-lock screen that, driven by an integer entry mode passed in its arguments, either
 * records a new pattern or checks one against the stored security record, then routes to the next
 * screen. onCreate reads the arguments, and onCreateView inflates the layout, opens the password
 * data source and posts a message whose handler loads the stored record and picks the starting
 * GuardState. initUI hands the pattern view and this fragment to a PatternManager. The GuardView
 * and PasswordStateSource methods overridden here update the hints, keep or write the MD5 hash,
 * and finish or replace screens, all keyed on mCurrMode and the shared mGuardState.
 */
package in.lannelix.app.applock.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.debug.log.Logger;
import in.lannelix.R;
import in.lannelix.app.applock.service.AppLockBootService;
import in.lannelix.app.applock.service.FingerprintUnlocker;
import in.lannelix.app.applock.ui.DigitalFragment;
import in.lannelix.app.applock.ui.FingerHideActivity;
import in.lannelix.app.applock.ui.SecurityFragment;
import in.lannelix.app.applock.ui.UnlockActivity;
import in.lannelix.app.home.HomeActivity;
import in.lannelix.app.theme.LockThemeActivity;
import in.lannelix.common.utils.ActivityUtils;
import in.lannelix.common.utils.CommonUtils;

public class PatternFragment extends Fragment implements View.OnClickListener,
        GuardView, PasswordStateSource, UnlockActivity.BackKeyListener {
    public static final String TAG = "PatternFragment";
    /**
     * Message code sent by openDataSource only after the data source opens; the handler ignores
     * every other code.
     */
    public static final int DATA_SOURCE_OBTAINED = 1;
    private ImageView mAppImage;
    private Context mContext;
    private int mCurrMode;
    private PasswordDataSource mDataSource;
    private Button mForgetPwdBtn;
    private TextView mHintText;
    private TextView mHintText2;
    private boolean mHasSetQuestion;
    /**
     * Hash of a newly entered pattern that is not yet stored; it is later written by
     * createNewUserNoQuestion or updatePasswordById, or passed on to SecurityFragment.
     */
    private String mSavedPasswordInMD5;
    private Vibrator mShakeVibrator;
    private TranslateAnimation mShakeAnimation;
    private TextView mSwitchModeView;
    /**
     * Which of mPreUser and mCurrentUser receives the stored record depends on the mode (see
     * getUserFromDatabaseAndSetState); the other one stays empty.
     */
    private SecurityInfo mPreUser = SecurityInfo.empty();
    private SecurityInfo mCurrentUser = SecurityInfo.empty();
    private Toast mToast;
    private PatternView mPatternView;
    private TextView mUnlockTitle;
    private ImageView mUnlockTheme;
    private View mRootView;
    private String mVistPkg = null;
    private boolean mIsForgetPwd = false;
    private GuardState mGuardState;
    /**
     * The message round trip delays loading the record until after onCreateView returns, by which
     * point initUI has assigned the hint and button views that showNeedPassword and
     * showCreateNewPassword touch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.verbose("handleMessage: msg.what:" + msg.what);
            if (msg.what == DATA_SOURCE_OBTAINED) {
                getUserFromDatabaseAndSetState();
            }
        }
    };

    private void initShakeVibrator() {
        mShakeVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Shifts the hint 6 pixels sideways; CycleInterpolator(3) swings it back and forth three
        // times within the 200 ms duration.
        mShakeAnimation = new TranslateAnimation(0, 6, 0, 0);
        mShakeAnimation.setDuration(200);
        mShakeAnimation.setInterpolator(new CycleInterpolator(3));
    }

    /**
     * Used for modes 6 and 7. It stores the pending hash as a new record with id 0, flags the
     * password as changed, and returns RESULT_OK to the calling activity before closing it.
     */
    private void createNewUserNoQuestion() {
        mCurrentUser.setId(0);
        mCurrentUser.setPassword(mSavedPasswordInMD5);
        mCurrentUser.setEmpty(false);
        mDataSource.insertSecurityInfo(mCurrentUser);
        CommonUtils.setPasswordChanged(mContext, true);
        ((Activity) mContext).setResult(Activity.RESULT_OK);
        ((Activity) mContext).finish();
    }

    private void getUserFromDatabaseAndSetState() {
        Logger.debug("getUserFromDatabaseAndSetState mCurrMode:" + mCurrMode + " mIsForgetPwd:" + mIsForgetPwd);

        // Modes 1, 6, 7 and 8 and the retrieve flag treat the stored record as the previous user
        // and leave mCurrentUser empty, so these flows always start at pattern creation. Other
        // modes check against the stored record and fall through to creation only when none exists
        // yet. For example, mode 1 gives an empty mCurrentUser, so showCreateNewPassword runs.
        if (mCurrMode == 1 || mIsForgetPwd || mCurrMode == 6
                || mCurrMode == 7 || mCurrMode == 8) {
            mPreUser = mDataSource.getSecurityInfo();
            mCurrentUser = SecurityInfo.empty();
        } else {
            mPreUser = SecurityInfo.empty();
            mCurrentUser = mDataSource.getSecurityInfo();
        }

        if (mCurrentUser.isEmpty()) {       //no stored user yet: create a new password
            showCreateNewPassword();
            mGuardState = GuardState.NEW_PASSWORD;
        } else {
            showNeedPassword();
        }
    }

    /**
     * The host must be UnlockActivity or FingerHideActivity, because setAppIconLabel casts
     * mContext to one of them.
     */
    private void initUI(View view) {
        mUnlockTitle = view.findViewById(R.id.iu);
        mUnlockTheme = view.findViewById(R.id.it);
        mUnlockTheme.setOnClickListener(this);
        mUnlockTheme.setVisibility(View.GONE);
        mAppImage = view.findViewById(R.id.cq);
        setAppIconLabel();
        // Runs after setAppIconLabel, which writes the app label into the same title, so the
        // modify-password title wins in these modes.
        if (mCurrMode == 1 || mIsForgetPwd
                || mCurrMode == 8) {
            mUnlockTitle.setText(R.string.setting_modify_password);
        }
        mPatternView = view.findViewById(R.id.lq);

        mHintText = view.findViewById(R.id.qv);
        mHintText2 = view.findViewById(R.id.qw);
        mSwitchModeView = view.findViewById(R.id.iv);
        mSwitchModeView.setOnClickListener(this);
        mForgetPwdBtn = view.findViewById(R.id.dk);
        mForgetPwdBtn.setOnClickListener(this);

        // The manager is given the view plus this fragment twice (as GuardView and as
        // PasswordStateSource); no reference to it is kept in a field.
        new PatternManager(mPatternView, this, this);
        if (mContext instanceof UnlockActivity) {
            ((UnlockActivity) mContext).setOnBackKeyListener(this);
        }
    }

    /**
     * Opens the home screen, then closes this activity and every activity tracked by
     * ActivityUtils.
     */
    private void launchMainActivity() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        startActivity(intent);
        ((Activity) mContext).finish();
        ActivityUtils.finishAll();
    }

    public static PatternFragment newInstance() {
        return new PatternFragment();
    }

    private void openDataSource() {
        Logger.debug("openDataSource");
        mDataSource = PasswordDataSource.getInstance(mContext);
        try {
            mDataSource.open();
            // On failure no message is sent, so the record is never loaded; the error toast is
            // shown and the activity closes instead.
            mHandler.sendEmptyMessage(DATA_SOURCE_OBTAINED);
        } catch (Exception e) {
            showToastAndFinishActivity();
        }
    }

    /**
     * Without a stored user the hash is only held in mSavedPasswordInMD5 until a later step writes
     * it; with a stored user it is written at once through updatePassword.
     */
    private void savePassword(String password) {
        String passwordInMD5 = AppLockUtils.md5Hash(password);

        if (mCurrentUser.isEmpty()) {
            mSavedPasswordInMD5 = passwordInMD5;
        } else {
            mDataSource.updatePassword(passwordInMD5);
        }
    }

    private void setAppIconLabel() {
        Drawable icon;
        String label;
        // Mode 2 is hosted by FingerHideActivity and every other mode by UnlockActivity; a
        // different host type makes the cast throw ClassCastException.
        if (mCurrMode == 2) {
            icon = ((FingerHideActivity) mContext).getAppIcon();
            label = ((FingerHideActivity) mContext).getAppLabel();
        } else {
            icon = ((UnlockActivity) mContext).getAppIcon();
            label = ((UnlockActivity) mContext).getAppLabel();
        }
        mAppImage.setImageDrawable(icon);
        mUnlockTitle.setText(label);
    }

    private void showErrorHintAndShakePhone(String hint) {
        Logger.debug("activity showErrorHintAndShakePhone text:" + hint);

        mHintText.setText(hint);
        mHintText.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        mHintText.startAnimation(mShakeAnimation);
        // Pattern {0, 300} means no delay, then 300 ms of vibration; repeat index -1 plays it only
        // once.
        mShakeVibrator.vibrate(new long[]{0, 300}, -1);
    }

    private void showNeedPassword() {
        Logger.debug("activity showNeedPassword mCurrMode:" + mCurrMode);
        mHintText.setVisibility(View.GONE);
        mSwitchModeView.setVisibility(View.GONE);
        // In mode 2 the forget button stays hidden and the theme button keeps the GONE set in
        // initUI. Other modes show the theme button, and show the forget button only when a
        // security question exists.
        if (mCurrMode == 2) {
            mForgetPwdBtn.setVisibility(View.GONE);
        } else {
            if (mHasSetQuestion) {
                mForgetPwdBtn.setVisibility(View.VISIBLE);
            }
            mUnlockTheme.setVisibility(View.VISIBLE);
        }
        mGuardState = GuardState.NEED_PASSWORD;
    }

    private void showToast(String text) {
        // Reuses a single Toast, so a new message replaces the one on screen rather than queueing
        // behind it.
        if (mToast == null) {
            mToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    private void showToastAndFinishActivity() {
        // Posted through the handler so the toast and finish run on the handler's thread even when
        // called from the catch block of openDataSource.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext.getApplicationContext(),
                        R.string.private_database_error_toast, Toast.LENGTH_SHORT).show();
                ((Activity) mContext).finish();
            }
        });
    }

    private void successUnlockApp() {
        Intent intent = new Intent(mContext, AppLockBootService.class);
        // Reports the unlock to AppLockBootService with feedback code 2 before closing the lock
        // screen.
        intent.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
        intent.putExtra("unlock_feedback", 2);
        mContext.startService(intent);
        ((Activity) mContext).finish();
    }

    private void tempSavePassword(String password) {
        mSavedPasswordInMD5 = AppLockUtils.md5Hash(password);
    }

    public int getCurrMode() {
        return mCurrMode;
    }

    public GuardState getCurrentState() {
        return mGuardState;
    }

    @Override
    public SecurityInfo getCurrentUser() {
        return mCurrentUser;
    }

    @Override
    public boolean isInChangePasswordState() {
        return mGuardState == GuardState.CHANGING_PASSWORD;
    }

    @Override
    public boolean isInNeedPasswordState() {
        return mGuardState == GuardState.NEED_PASSWORD;
    }

    @Override
    public boolean isInNewPasswordState() {
        return mGuardState == GuardState.NEW_PASSWORD;
    }

    public boolean isInRetrievePasswordState() {
        return mGuardState == GuardState.RETRIEVE_PASSWORD;
    }

    public boolean isInSetSecurityQuestionState() {
        return mGuardState == GuardState.SET_SECURITY_QUESTION;
    }

    @Override
    public void newPasswordCreated(String password) {
        Logger.debug("activity newPasswordCreated");
        showToast(getString(R.string.set_new_password_success));
        savePassword(password);
        // In the password-changing modes and the retrieve flow, the fingerprint unlock mode is
        // also set to 1 once the new pattern is saved.
        if (mCurrMode == 1 || mIsForgetPwd
                || mCurrMode == 6
                || mCurrMode == 7
                || mCurrMode == 8) {
            FingerprintUnlocker.getInstance().setUnlockMode(mContext, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.df:
                showCreateNewPassword();
                break;
            case R.id.it:
                Intent intent = new Intent(mContext, LockThemeActivity.class);
                mContext.startActivity(intent);
                break;
            // Opens SecurityFragment to retrieve the password and forwards the entry mode so that
            // flow knows where it started.
            case R.id.dk:
                Fragment fragment = SecurityFragment.newInstance();
                Bundle args = new Bundle();
                args.putInt("security_state", SecurityFragment.SECURITY_STATE_RETRIEVE_PASSWORD);
                args.putInt("enter_mode", mCurrMode);
                fragment.setArguments(args);
                ((UnlockActivity) mContext).replaceFragment(fragment, "SecurityFragment");
                break;
            // Switches to digit entry, passing on both the mode and the retrieve flag so the same
            // flow continues there.
            case R.id.iv:
                Fragment digitFragment = DigitalFragment.newInstance();
                Bundle digitArgs = new Bundle();
                digitArgs.putInt("enter_mode", mCurrMode);
                digitArgs.putBoolean("retrieve_password", mIsForgetPwd);
                digitFragment.setArguments(digitArgs);
                ((UnlockActivity) mContext).replaceFragment(digitFragment, "DigitalFragment");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments the mode defaults to 0, which successPassWord routes to the home
        // screen.
        if (null != args) {
            mCurrMode = args.getInt("enter_mode", 0);
            mVistPkg = args.getString("packagename");
            mIsForgetPwd = args.getBoolean("retrieve_password", false);
        } else {
            mCurrMode = 0;
        }
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier creation is detached from its old parent before a new one is
        // inflated.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        try {
            mRootView = inflater.inflate(R.layout.cr, container, false);
        } catch (InflateException e) {
        }

        mContext = getActivity();
        // Calling this before initUI is fine, because the record is loaded only when the posted
        // message is handled.
        openDataSource();
        initUI(mRootView);
        // Read before the posted message is handled, so showNeedPassword sees the current value
        // when it decides whether to show the forget button.
        mHasSetQuestion = CommonUtils.hasSecurityQuestion(mContext);
        Logger.debug("mCurrMode=" + mCurrMode + " mHasSetQuestion:" + mHasSetQuestion);
        initShakeVibrator();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("onPause: ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("onResume: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("onStop: ");
    }

    @Override
    public void showCreateNewPassword() {
        Logger.debug("activity showCreateNewPassword");
        // Resets the hint to white text, since earlier error hints leave it red.
        mHintText.setText(mContext.getString(R.string.set_new_password));
        mHintText.setTextColor(mContext.getResources().getColor(
                android.R.color.white));
        mSwitchModeView.setVisibility(View.VISIBLE);
        mForgetPwdBtn.setVisibility(View.GONE);
        mGuardState = GuardState.NEW_PASSWORD;
    }

    @Override
    public void showInputPasswordAgain() {
        Logger.debug("activity showInputPasswordAgain");
        mHintText.setTextColor(getResources().getColor(android.R.color.white));
        mHintText.setText(getString(R.string.input_password_again));
    }

    @Override
    public void showPasswordIsWrong(int times) {
        Logger.debug("activity showPasswordIsWrong");

        // Wrong attempts are shown on the second hint line while the main hint and the mode switch
        // are hidden.
        mHintText2.setText(R.string.wrong_password);
        mHintText2.setTextColor(
                getResources().getColor(android.R.color.holo_red_light));
        mHintText2.startAnimation(mShakeAnimation);
        mHintText2.setVisibility(View.VISIBLE);
        mHintText.setVisibility(View.GONE);
        mSwitchModeView.setVisibility(View.GONE);
        mShakeVibrator.vibrate(new long[]{0, 300}, -1);
    }

    @Override
    public void showPasswordNotMatchInTwoTimes() {
        Logger.debug("showPasswordNotMatchInTwoTimes");
        // In NEED_PASSWORD state a mismatch is left without a hint or vibration here, so this
        // feedback only appears while a new pattern is being confirmed.
        if (mGuardState != GuardState.NEED_PASSWORD) {
            mHintText.setText(R.string.password_not_match);
            mHintText.setTextColor(
                    getResources().getColor(android.R.color.holo_red_light));
            mHintText.startAnimation(mShakeAnimation);
            mShakeVibrator.vibrate(new long[]{0, 300}, -1);
        }
    }

    @Override
    public void showSetSecurityQuestionUI() {
        Logger.debug("showSetSecurityQuestionUI mCurrMode:" + mCurrMode + " mIsForgetPwd:" + mIsForgetPwd);

        // Modes 1 and 8 and the retrieve flow overwrite the previous user's record, matched by id,
        // with the pending hash and close everything. The retrieve flow then opens home unless the
        // mode is 3. Modes 6 and 7 store a record without a question, and any other mode goes on
        // to SecurityFragment to set a question, carrying the pending hash along.
        if (mCurrMode == 1 || mIsForgetPwd
                || mCurrMode == 8) {
            mDataSource.updatePasswordById(mPreUser, mSavedPasswordInMD5);
            if (mIsForgetPwd && (mCurrMode != 3)) {
                Intent intent = new Intent(mContext, HomeActivity.class);
                startActivity(intent);
            }
            ActivityUtils.finishAll();
            ((Activity) mContext).finish();
        } else if (mCurrMode == 6 || mCurrMode == 7) {
            createNewUserNoQuestion();
        } else {
            mGuardState = GuardState.SET_SECURITY_QUESTION;
            Fragment fragment = SecurityFragment.newInstance();
            Bundle args = new Bundle();
            args.putInt("security_state", SecurityFragment.SECURITY_STATE_SET_QUESTION);
            args.putString("security_password", mSavedPasswordInMD5);
            args.putInt("enter_mode", mCurrMode);
            fragment.setArguments(args);
            ((UnlockActivity) mContext).replaceFragment(fragment, "SecurityFragment");
        }
    }

    @Override
    public void showShortPwToast() {
        showToast(getString(R.string.toast_pw_short));
    }

    @Override
    public void successPassWord() {
        Logger.debug("activity successPassWord mCurrMode:" + mCurrMode);

        // Each mode has its own route. Mode 2 notifies the service, mode 3 and mode 7 simply
        // close, and mode 4 returns unlock_result 0. Mode 5 also starts the unlock activity
        // through the service and sets the static started flag. Any other mode, including 0, opens
        // the home screen.
        if (mCurrMode == 2) {
            successUnlockApp();
        } else if (mCurrMode == 3) {
            ((Activity) mContext).finish();
        } else if (mCurrMode == 4) {
            Intent intent = new Intent();
            intent.putExtra("unlock_result", 0);
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        } else if (mCurrMode == 5) {
            Intent startUnlockServiceIntent = new Intent(mContext, AppLockBootService.class);
            startUnlockServiceIntent.setAction("ACTION_START_UNLOCK_ACTIVITY");
            mContext.startService(startUnlockServiceIntent);
            CommonUtils.unlockActivityStarted = true;
            Intent intent = new Intent();
            intent.putExtra("unlock_result", 0);
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        } else if (mCurrMode == 7) {
            ((Activity) mContext).finish();
        } else {
            launchMainActivity();
        }
    }

    /**
     * The body is empty, so back-key events forwarded by UnlockActivity to this listener take no
     * action here.
     */
    @Override
    public void onBackPressed(FragmentManager manager) {

    }


}

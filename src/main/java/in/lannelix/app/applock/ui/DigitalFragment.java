/*
 * Runs the four-digit PIN screen of the app lock: it either checks an entered code against a
 * stored MD5 hash or creates a new code from two matching entries. onCreate reads the entry mode
 * and the retrieve-password flag from the arguments. onCreateView inflates the layout, opens
 * PasswordDataSource and wires the keypad, and a queued handler message then loads the stored
 * SecurityInfo and picks a GuardState. Keypad taps become key events on the hidden-focus EditText,
 * so every digit reaches afterTextChanged, which unlocks at exactly four digits. The confirm
 * button drives setNewPassword through NEW_PASSWORD, then VERIFY_PASSWORD, and finally branches on
 * mCurrMode.
 */
package in.lannelix.app.applock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.debug.log.Logger;
import in.lannelix.R;
import in.lannelix.app.applock.pattern.PasswordDataSource;
import in.lannelix.app.applock.pattern.PatternFragment;
import in.lannelix.app.applock.pattern.SecurityInfo;
import in.lannelix.app.applock.pattern.AppLockUtils;
import in.lannelix.app.applock.service.AppLockBootService;
import in.lannelix.app.applock.service.FingerprintUnlocker;
import in.lannelix.app.home.HomeActivity;
import in.lannelix.app.theme.LockThemeActivity;
import in.lannelix.common.utils.ActivityUtils;
import in.lannelix.common.utils.CommonUtils;

public class DigitalFragment extends Fragment implements
		View.OnClickListener, View.OnLongClickListener, TextWatcher, UnlockActivity.BackKeyListener {
	public static final String TAG = "DigitalFragment";
	private static final int DATA_SOURCE_OBTAINED = 1;
	/**
	 * afterTextChanged checks a stored code only when the input is exactly this long, and
	 * setNewPassword rejects anything shorter.
	 */
	private static final int PASSWORD_LENGTH = 4;
	private View mRootView;
	private Context mContext;
	private EditText mDigits;
	private TextView mUnlockTitle;
	private ImageView mAppImage;
	private TextView errorTip;
	private ImageView mDeleteView;
	private TextView mUnlockCheck;
	private ImageView mUnlockTheme;
	private Button mForgetPwdBtn;
	private TextView mSwitchModeView;
	private Vibrator vibrator;
	/**
	 * The mode decides which of these two holds the stored record: mPreUser is the record that
	 * saveNewPassword overwrites, and mCurrentUser is the one afterTextChanged checks against.
	 * Both stay empty until the handler message is processed.
	 */
	private SecurityInfo mPreUser = SecurityInfo.empty();
	private SecurityInfo mCurrentUser = SecurityInfo.empty();
	private String mVistPkg = null;
	private int currentInputLength;
	private int wrongTimes;
	private int mCurrMode;
	/**
	 * Hash of the first entry, kept from NEW_PASSWORD until the VERIFY_PASSWORD entry is compared
	 * with it; it is reset to null on a mismatch.
	 */
	private String mNewPasswordMD5;
	private boolean mHasSetQuestion;
	private PasswordDataSource mDataSource;
	private GuardState mGuardState;
	private boolean mIsForgetPwd = false;

	enum GuardState {
		NEED_PASSWORD, NEW_PASSWORD, VERIFY_PASSWORD, MODIFY_PASSWORD, SET_SECURITY_QUESTION, RETRIEVE_PASSWORD
	}

	/**
	 * Built with the no-argument constructor, so it uses the looper of the creating thread; a
	 * message sent during onCreateView is handled only after that method returns, once the views
	 * and mHasSetQuestion are set.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.info("handleMessage: msg.what:" + msg.what);
			switch (msg.what) {
			case DATA_SOURCE_OBTAINED:
				getUserFromDatabaseAndSetState();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stores a brand-new record with id 0 and the confirmed hash, then finishes the host with
	 * RESULT_OK; it takes no security question.
	 */
	private void createNewUserNoQuestion() {
		mCurrentUser.setId(0);
		mCurrentUser.setPassword(mNewPasswordMD5);
		mCurrentUser.setEmpty(false);
		mDataSource.insertSecurityInfo(mCurrentUser);
		Logger.debug("createNewUserNoQuestion: ");
		FingerprintUnlocker.getInstance().setUnlockMode(mContext, 2);
		CommonUtils.setPasswordChanged(mContext, true);
		((Activity) mContext).setResult(Activity.RESULT_OK);
		((Activity) mContext).finish();
	}

	/**
	 * The hash is not written here; it is handed to SecurityFragment in the set-question state,
	 * together with the mode.
	 */
	private void enterSecurityFragment() {
		Fragment fragment = SecurityFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putInt("security_state", SecurityFragment.SECURITY_STATE_SET_QUESTION);
		bundle.putString("security_password", mNewPasswordMD5);
		bundle.putInt("enter_mode", mCurrMode);
		fragment.setArguments(bundle);
		((UnlockActivity) mContext).replaceFragment(fragment, "SecurityFragment");
		FingerprintUnlocker.getInstance().setUnlockMode(mContext, 2);
	}

	/**
	 * Returns RESULT_OK with unlock_result 0 to whichever activity started the host.
	 */
	private void finishActivityToPlugin() {
		Intent tIntent = new Intent();
		tIntent.putExtra("unlock_result", 0);
		((Activity) mContext).setResult(Activity.RESULT_OK, tIntent);
		((Activity) mContext).finish();
	}

	/**
	 * In modes 1, 6, 7 and 8, or when retrieving, the stored record goes to mPreUser and
	 * mCurrentUser stays empty, so a new code is always requested. Otherwise the stored record is
	 * checked, and a new code is requested only if none exists.
	 */
	private void getUserFromDatabaseAndSetState() {
		if (mCurrMode == 1 || mIsForgetPwd
				|| mCurrMode == 6
				|| mCurrMode == 7
				|| mCurrMode == 8) {
			mPreUser = mDataSource.getSecurityInfo();
			mCurrentUser = SecurityInfo.empty();
		} else {
			mPreUser = SecurityInfo.empty();
			mCurrentUser = mDataSource.getSecurityInfo();
		}
		if (mCurrentUser.isEmpty()) {
			showCreateNewPassword();
		} else {
			showNeedPassword();
		}
	}

	private void initUI(View v) {
		mUnlockTitle = v.findViewById(R.id.iu);
		mUnlockCheck = v.findViewById(R.id.is);
		mUnlockCheck.setOnClickListener(this);
		mUnlockTheme = v.findViewById(R.id.it);
		mUnlockTheme.setOnClickListener(this);
		mUnlockTheme.setVisibility(View.GONE);
		mAppImage = v.findViewById(R.id.cq);
		// Runs before the check below, so in modes 1 and 8 or when retrieving, the app label is
		// replaced by the modify-password title.
		setAppIconLabel();
		if (mCurrMode == 1 || mIsForgetPwd
				|| mCurrMode == 8) {
			mUnlockTitle.setText(R.string.setting_modify_password);
		}
		mDigits = v.findViewById(R.id.fi);
		mDigits.addTextChangedListener(this);
		// The field cannot take focus; text reaches it only through keyPressed.
		mDigits.setFocusable(false);
		errorTip = v.findViewById(R.id.g0);
		mDeleteView = v.findViewById(R.id.lb);
		mDeleteView.setOnClickListener(this);
		mDeleteView.setOnLongClickListener(this);
		// The order matches the onClick cases: the first nine ids give digits 1 to 9 and the last
		// gives 0.
		int[] digitIds = { R.id.l3, R.id.l4, R.id.l5, R.id.l6, R.id.l7,
				R.id.l8, R.id.l9, R.id.l_, R.id.la, R.id.l2, };
		for (int digitId : digitIds) {
			ImageView digit = v.findViewById(digitId);
			digit.setOnClickListener(this);
		}
        mSwitchModeView = v.findViewById(R.id.iv);
        mSwitchModeView.setOnClickListener(this);
		mForgetPwdBtn = v.findViewById(R.id.dk);
		mForgetPwdBtn.setOnClickListener(this);

		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		if (mContext instanceof UnlockActivity) {
			((UnlockActivity) mContext).setOnBackKeyListener(this);
		}
	}

	/**
	 * Sends a synthetic key-down to the EditText, so digits and deletes go through its normal
	 * editing and fire the TextWatcher.
	 */
	private void keyPressed(int keyCode) {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		mDigits.onKeyDown(keyCode, event);
	}

	private void launchMainActivity() {
		startActivity(new Intent(mContext, HomeActivity.class));
		((Activity) mContext).finish();
		// Besides this host, every activity tracked by ActivityUtils is closed, leaving only
		// HomeActivity.
		ActivityUtils.finishAll();
	}

	public static DigitalFragment newInstance() {
		return new DigitalFragment();
	}

	private void openDataSource() {
		mDataSource = PasswordDataSource.getInstance(mContext);
		try {
			mDataSource.open();
			// The message is queued rather than handled now, because the UI is not built until
			// initUI runs after this call.
			mHandler.sendEmptyMessage(DATA_SOURCE_OBTAINED);
		} catch (Exception e) {
			showToastAndFinishActivity();
		}
	}

	private void saveNewPassword() {
		FingerprintUnlocker.getInstance().setUnlockMode(mContext, 2);
		mDataSource.updatePasswordById(mPreUser, mNewPasswordMD5);
		// After a retrieve, HomeActivity is opened unless the mode is 3; in every case the host is
		// then finished.
		if (mIsForgetPwd && mCurrMode != 3) {
			startActivity(new Intent(mContext, HomeActivity.class));
		}
		((Activity) mContext).finish();
	}

	private void setAppIconLabel() {
		Drawable appIcon;
		String appLabel;
		// mContext must be a FingerHideActivity in mode 2 and an UnlockActivity otherwise; any
		// other host throws ClassCastException at these casts.
		if (mCurrMode == 2) {
			appIcon = ((FingerHideActivity) mContext).getAppIcon();
			appLabel = ((FingerHideActivity) mContext).getAppLabel();
		} else {
			appIcon = ((UnlockActivity) mContext).getAppIcon();
			appLabel = ((UnlockActivity) mContext).getAppLabel();
		}
		mAppImage.setImageDrawable(appIcon);
		mUnlockTitle.setText(appLabel);
	}

	/**
	 * Called from the confirm button. For example, input "123" only gets the too-short toast. In
	 * NEW_PASSWORD, "1234" is hashed and the state moves to VERIFY_PASSWORD. A following "1243"
	 * hashes differently, so it clears the field and the hash and returns to NEW_PASSWORD.
	 */
	private void setNewPassword(String newPassword) {
		if (newPassword.isEmpty()) {
			Toast.makeText(mContext, getString(R.string.applock_digit_empt_word), Toast.LENGTH_SHORT).show();
			return;
		}

		// Means at least PASSWORD_LENGTH characters, so four digits pass and three fail.
		if (newPassword.length() > PASSWORD_LENGTH - 1) {
			Logger.debug("setNewPassword: mGuardState:" + mGuardState);
			if (mGuardState == GuardState.NEW_PASSWORD) {
				mNewPasswordMD5 = AppLockUtils.md5Hash(newPassword);
				showVerifyNewPassword();
			} else if (mGuardState == GuardState.VERIFY_PASSWORD) {
				String tHash = AppLockUtils.md5Hash(newPassword);
				if (mNewPasswordMD5.equals(tHash)) {
					// The retrieve flag wins over the mode, so a retrieve always saves over the
					// existing record. Modes not listed here, such as 2 or 5, do nothing after a
					// match.
					if (mIsForgetPwd
							|| mCurrMode == 1
							|| mCurrMode == 8) {
						saveNewPassword();
					} else if (mCurrMode == 0
							|| mCurrMode == 7) {
						enterSecurityFragment();
					} else if (mCurrMode == 6) {
						createNewUserNoQuestion();
					} else if (mCurrMode == 3) {
						((Activity) mContext).finish();
					} else if (mCurrMode == 4) {
						finishActivityToPlugin();
					}
				} else {
					mNewPasswordMD5 = null;
					mDigits.getText().clear();
					Toast.makeText(mContext, getString(R.string.applock_digit_not_match),
							Toast.LENGTH_SHORT).show();
					vibrator.vibrate(300);
					showCreateNewPassword();
				}
			}
		} else {
			Toast.makeText(mContext, getString(R.string.toast_digital_pw_short),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showNeedPassword() {
		Logger.debug("activity showNeedPassword");
		mDigits.setHint(R.string.applock_digit_hint_need);
		mGuardState = GuardState.NEED_PASSWORD;
		// Mode 2 never offers the forget-password button; in other modes it appears here only if a
		// security question exists. The confirm button is hidden because afterTextChanged checks
		// the code automatically.
		if (mCurrMode == 2) {
			mForgetPwdBtn.setVisibility(View.GONE);
		} else {
			if (mHasSetQuestion) {
				mForgetPwdBtn.setVisibility(View.VISIBLE);
			}
			mUnlockTheme.setVisibility(View.VISIBLE);
		}
		mUnlockCheck.setVisibility(View.GONE);
	}

	private void showToastAndFinishActivity() {
		// The toast and finish are posted so they run on the handler's thread even if the open
		// fails elsewhere.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mContext, R.string.private_database_error_toast,
						Toast.LENGTH_SHORT).show();
				((Activity) mContext).finish();
			}
		});
	}

	/**
	 * Tells AppLockBootService that the unlock succeeded (unlock_feedback 2) before the host
	 * closes.
	 */
	private void successUnlockApp() {
		Intent i = new Intent(mContext, AppLockBootService.class);
		i.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
		i.putExtra("unlock_feedback", 2);
		mContext.startService(i);
		((Activity) mContext).finish();
	}

	@Override
	public void afterTextChanged(Editable s) {
		String password = mDigits.getText().toString();
		int textLength = password.length();
		currentInputLength = textLength;
		// Acts only in NEED_PASSWORD at exactly four characters. During new-password entry the
		// text just grows until the confirm button is pressed.
		if (mGuardState == GuardState.NEED_PASSWORD
				&& textLength == PASSWORD_LENGTH) {
			String tPwd = mCurrentUser.getPassword();
			String tHash = AppLockUtils.md5Hash(password);
			if (tHash.equals(tPwd)) {
				if (mCurrMode == 2) {
					successUnlockApp();
				} else if (mCurrMode == 0) {
					launchMainActivity();
				} else if (mCurrMode == 3) {
					((Activity) mContext).finish();
				} else if (mCurrMode == 4) {
					finishActivityToPlugin();
				} else if (mCurrMode == 5) {
					Intent i = new Intent(mContext, AppLockBootService.class);
					i.setAction("ACTION_START_UNLOCK_ACTIVITY");
					mContext.startService(i);
					CommonUtils.unlockActivityStarted = true;
					finishActivityToPlugin();
				}
			} else {
				Logger.debug("afterTextChanged: wrongTimes=" + wrongTimes);
				wrongTimes++;
				// The forget button appears from the third wrong entry on, and only if a security
				// question exists.
				if (wrongTimes >= 3 && mHasSetQuestion) {
					mForgetPwdBtn.setVisibility(View.VISIBLE);
				}
				// Clearing the text fires this method again with length 0, which falls through
				// with no effect.
				mDigits.getText().clear();
				mDigits.setHintTextColor(Color.RED);
				mDigits.setHint(R.string.applock_digit_error);
				vibrator.vibrate(300);
			}

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * The host calls this as the registered back-key listener; its empty body means nothing
	 * happens here.
	 */
	@Override
	public void onBackPressed(FragmentManager manager) {
	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.is:
			setNewPassword(mDigits.getText().toString());
			break;
		case R.id.it:
			Intent theme = new Intent(mContext, LockThemeActivity.class);
			mContext.startActivity(theme);
			break;
		case R.id.dk:
			fragment = SecurityFragment.newInstance();
			bundle = new Bundle();
			bundle.putInt("security_state", SecurityFragment.SECURITY_STATE_RETRIEVE_PASSWORD);
			bundle.putInt("enter_mode", mCurrMode);
			fragment.setArguments(bundle);
			((UnlockActivity) mContext).replaceFragment(fragment, "SecurityFragment");
			break;
		case R.id.l3:
			keyPressed(KeyEvent.KEYCODE_1);
			break;
		case R.id.l4:
			keyPressed(KeyEvent.KEYCODE_2);
			break;
		case R.id.l5:
			keyPressed(KeyEvent.KEYCODE_3);
			break;
		case R.id.l6:
			keyPressed(KeyEvent.KEYCODE_4);
			break;
		case R.id.l7:
			keyPressed(KeyEvent.KEYCODE_5);
			break;
		case R.id.l8:
			keyPressed(KeyEvent.KEYCODE_6);
			break;
		case R.id.l9:
			keyPressed(KeyEvent.KEYCODE_7);
			break;
		case R.id.l_:
			keyPressed(KeyEvent.KEYCODE_8);
			break;
		case R.id.la:
			keyPressed(KeyEvent.KEYCODE_9);
			break;
		case R.id.l2:
			keyPressed(KeyEvent.KEYCODE_0);
			break;
		case R.id.lb:
			keyPressed(KeyEvent.KEYCODE_DEL);
			break;
          // Switches to PatternFragment, passing on the mode and the retrieve flag so the same
          // flow continues with a pattern.
          case R.id.iv:
              fragment = PatternFragment.newInstance();
              bundle = new Bundle();
              bundle.putInt("enter_mode", mCurrMode);
              bundle.putBoolean("retrieve_password",mIsForgetPwd);
              fragment.setArguments(bundle);
              ((UnlockActivity) mContext).replaceFragment(fragment, "PatternFragment");
              break;
		default:
			Logger.debug("Unexpected onClick() event from: " + v);
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle;
		if ((bundle = getArguments()) != null) {
			mCurrMode = bundle.getInt("enter_mode", 0);
			mVistPkg = bundle.getString("packagename");
			mIsForgetPwd = bundle.getBoolean("retrieve_password", false);
		} else {
			mCurrMode = 0;
		}
		Logger.debug("mCurrMode=" + mCurrMode);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Detaches any earlier root from its old parent before a fresh one is inflated below.
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}

		try {
			mRootView = inflater.inflate(R.layout.ck, container, false);
		} catch (InflateException e) {

		}

		openDataSource();

		initUI(mRootView);

		// Set before the queued handler message runs, so showNeedPassword sees the current value.
		mHasSetQuestion = CommonUtils.hasSecurityQuestion(mContext);

		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onLongClick(View v) {
		Editable editable = mDigits.getText();
		switch (v.getId()) {
		case R.id.lb:
			editable.clear();
			return true;
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Enters NEW_PASSWORD, showing the confirm button as "next" and the mode-switch option.
	 */
	public void showCreateNewPassword() {
		Logger.debug("activity showCreateNewPassword");
		mDigits.setHint(R.string.applock_digit_hint_new);
        mUnlockCheck.setText(R.string.applock_digit_next);
		mUnlockCheck.setVisibility(View.VISIBLE);
        mSwitchModeView.setVisibility(View.VISIBLE);
		mForgetPwdBtn.setVisibility(View.GONE);
		mGuardState = GuardState.NEW_PASSWORD;
	}

	/**
	 * Clears the first entry so the second entry starts empty; mNewPasswordMD5 keeps its hash.
	 */
	public void showVerifyNewPassword() {
		Logger.debug("activity showVerifyNewPassword");
		mDigits.getText().clear();
		mDigits.setHint(R.string.applock_digit_hint_verify);
        mUnlockCheck.setText(R.string.applock_digit_confirm);
		mUnlockCheck.setVisibility(View.VISIBLE);
		mGuardState = GuardState.VERIFY_PASSWORD;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}

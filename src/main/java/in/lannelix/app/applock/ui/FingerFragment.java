/*
 * Shows the fingerprint unlock screen for a locked app and reacts to the results that
 * FingerprintUnlocker reports through updateAction. The arguments give an enter mode and a package
 * name. In mode 2 the host must be FingerHideActivity, and in every other mode it must be
 * UnlockActivity, because the icon and label are read by casting the host. onResume starts
 * listening with this fragment as the listener, and onPause stops it. updateAction either ends the
 * host directly for modes 2 to 5 or turns action codes into mHandler messages, which drive the
 * report text, ripple and shake animations and the final unlock.
 */
package in.lannelix.app.applock.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import in.lannelix.R;
import in.lannelix.app.util.LayoutHelper;
import in.lannelix.app.applock.service.AppLockBootService;
import in.lannelix.app.applock.service.FingerprintUnlocker;
import in.lannelix.app.applock.service.FingerprintUtils;
import in.lannelix.app.home.HomeActivity;
import in.lannelix.app.theme.LockThemeActivity;
import in.lannelix.app.widget.RippleLayout;
import in.lannelix.common.utils.ActivityUtils;
import in.lannelix.common.utils.CommonUtils;

import app.debug.log.Logger;

import java.util.ArrayList;

public class FingerFragment extends Fragment implements View.OnClickListener, FingerprintUnlocker.UnlockActionListener {

	public static final String TAG = "FingerFragment";

	/**
	 * These codes must differ from the result codes 0, 1 and 2 and from the negative internal
	 * codes, because all of them share one switch in mHandler.
	 */
	private static final int MSG_AUTH = 1000;
	private static final int MSG_FIGER_ANIM = 1001;
	private Context mContext;

	private ImageView mFingerPrint;
	private ImageView mFingerPrintBg;

	private TextView mUnlockTitle;
	private TextView mReportText;
	private TextView mLockModeText;
	private ImageView mAppImage;
	private ImageView mUnlockTheme;
	private RippleLayout mRippleLayout;

	/**
	 * This stays true until the first result message. The first success or failure is then delayed
	 * by mDelayTime through the -10002 or -10003 message, and later ones act at once. It is not
	 * set back to true in this class, so each fragment instance delays only once.
	 */
	private boolean isFirstAnim = true;
	private boolean isAnimating = true;
	private String mVistPkg = null;
	private int mCurrMode;
	/**
	 * Delay in ms before acting on the first result: 500 by default, and set to 0 in onCreate for
	 * mode 2.
	 */
	private int mDelayTime = 500;

	private KeyguardManager mKeyguardManager;
	private PowerManager mPowerManager;
	private Vibrator mVibrator;

	private boolean isFeatureEnabled_fingerprint = false;
	/**
	 * onReadyIdentify blocks a second startIdentify until cancelIdentify or resetAll clears it.
	 */
	private boolean needRetryIdentify = false;
	private boolean onReadyIdentify = false;
	private boolean isFeatureEnabled_index = false;
	private ArrayList<Integer> designatedFingers = null;

	public static FingerFragment newInstance() {
		return new FingerFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments the mode falls back to 0, so a successful unlock opens HomeActivity in
		// reportUnlock, and mVistPkg stays null.
		if (bundle != null) {
			mCurrMode = bundle.getInt("enter_mode", 0);
			mVistPkg = bundle.getString("packagename");
		} else {
			mCurrMode = 0;
		}
		Logger.debug("onCreate: mCurrMode:" + mCurrMode);
		if (mCurrMode == 2) {
			mDelayTime = 0;
		}
		// onCreateView uses this context, so it depends on onCreate having run first, as the
		// fragment lifecycle ensures.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cm, container, false);

		mKeyguardManager = (KeyguardManager)mContext.getSystemService(Activity.KEYGUARD_SERVICE);
		mPowerManager = (PowerManager) mContext.getSystemService(Activity.POWER_SERVICE);
		mVibrator = (Vibrator)mContext.getSystemService(Activity.VIBRATOR_SERVICE);

		initUI(view);
		initData();

		return view;
	}

	@Override
	public void onPause() {
        super.onPause();
		Logger.debug(" onPause");
		// Pairs with onResume, which restarts both. stopFingerPrintAnim also drops a pending
		// MSG_FIGER_ANIM, so a failure's one-second restore cannot restart the ripple while the
		// fragment is paused.
		stopFineOSFpService();
		isAnimating = false;
		stopFingerPrintAnim();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(" onResume");
		// Resets the report text on each resume, because a failure may have left an error text
		// showing.
		initData();
		initPopupViewState();

		startFineOSFpService();
		showFingerPrintScanAnim();
	}
	
	@Override
	public void onDestroy() {
		Logger.debug(" onDestroy:");
		if (mRippleLayout != null) {
			mRippleLayout.release();
		}
		super.onDestroy();
	}

	private void initPopupViewState() {
		// In mode 2 each resume sends unlock_feedback 98 to AppLockBootService, the same channel
		// that updateAction uses for real result codes.
		if (mCurrMode == 2) {
			//inform main service that hide activity is popuped.
			Intent bootService = new Intent(mContext, AppLockBootService.class);
			bootService.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
			bootService.putExtra("unlock_feedback", 98);
			mContext.startService(bootService);
		}
	}

	private void initUI(View view) {
		mUnlockTheme = view.findViewById(R.id.it);
		mUnlockTheme.setOnClickListener(this);
		if (mCurrMode == 2) {
			mUnlockTheme.setVisibility(View.GONE);
		} else {
			mUnlockTheme.setVisibility(View.VISIBLE);
		}
		mUnlockTitle = view.findViewById(R.id.iu);
		mAppImage = view.findViewById(R.id.cq);
		// Needs mAppImage and mUnlockTitle, so it must stay after those two lookups.
		setAppIconLabel();

		mReportText = view.findViewById(R.id.n_);
		mLockModeText = view.findViewById(R.id.iv);
		mLockModeText.setText(R.string.applock_set_fp);
		mLockModeText.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
		mLockModeText.setOnClickListener(this);
		mLockModeText.setVisibility(View.GONE);

		mRippleLayout = view.findViewById(R.id.nd);
		mFingerPrint = view.findViewById(R.id.ge);
		mFingerPrintBg = view.findViewById(R.id.gf);
		LayoutHelper.setupRootViewInsets(view, false, true);
	}

	private void setAppIconLabel() {
		Drawable d ;
		String label;
		if (mCurrMode == 2) {
			// The cast follows the mode: a host of the wrong type throws ClassCastException. A
			// null icon or label from the host is passed straight to the views.
			d = ((FingerHideActivity)mContext).getAppIcon();
			label = ((FingerHideActivity)mContext).getAppLabel();
		} else  {
			d = ((UnlockActivity)mContext).getAppIcon();
			label = ((UnlockActivity)mContext).getAppLabel();
		}
		mAppImage.setImageDrawable(d);
		mUnlockTitle.setText(label);
	}

	/**
	 * Holds the last action passed on by updateAction, for modes that do not end the host there.
	 */
	private int mFingerAction;

	private void initData() {
		Logger.debug(" initData");
		// Availability is checked on every call, so a fingerprint enrolled in settings changes the
		// text on the next resume.
		if (isFpEnable()) {
			updateResult(true, R.string.applock_fp_report_default);
		} else {
			updateResult(true, R.string.applock_fp_disable);
		}
	}

	private boolean isFpEnable() {
		return FingerprintUtils.isFingerprintAvailable(mContext);
	}

	private void stopFingerPrintAnim() {
		mHandler.removeMessages(MSG_FIGER_ANIM);
		mRippleLayout.stopRippleAnimation();
		mFingerPrint.clearAnimation();
	}

	private void showFingerPrintScanAnim () {
		Logger.verbose("showFingerPrintScanAnim");
		mFingerPrint.clearAnimation();
		// The drawables are swapped and the ripple started only while it is stopped, so repeated
		// calls from onResume and MSG_FIGER_ANIM do not restart a running animation.
		if (!mRippleLayout.isRippleAnimationRunning()) {
			mFingerPrint.setImageResource(R.drawable.ht);
			mFingerPrintBg.setImageResource(R.drawable.hu);
			mRippleLayout.startRippleAnimation();
		}
	}

	private void showFingerPrintCheckFailAnim () {
		Logger.verbose("showFingerPrintCheckFailAnim");
		mRippleLayout.stopRippleAnimation();
		mFingerPrint.setImageResource(R.drawable.hr);
		mFingerPrintBg.setImageResource(R.drawable.hs);
		Animation shake = AnimationUtils.loadAnimation(
				mContext, R.anim.aa);
		mFingerPrint.startAnimation(shake);

		// After shaking, it vibrates for 300 ms and posts MSG_FIGER_ANIM for 1000 ms later, which
		// restores the default text and scan animation. removeMessages keeps only one pending
		// restore when failures come quickly.
		TouchVibrator(300);
		mHandler.removeMessages(MSG_FIGER_ANIM);
		mHandler.sendEmptyMessageDelayed(MSG_FIGER_ANIM,1000);
	}

	private void reportResult (int result) {
		Logger.debug(" ******************* reportUnlock sate:" + result);
		// Code 1 changes nothing, code 2 plays the failure animation, and other codes are ignored.
		switch (result) {
		 case 1: // success
			 // do nothing.
			 break;
		 case 2: // fail
			  showFingerPrintCheckFailAnim();
			  break;
		}
	}

	private void reportUnlock() {
		updateResult(true, R.string.applock_fp_report_success);
		isAnimating = false;
		stopFingerPrintAnim();
		Logger.debug(" reportUnlock mCurrMode:" + mCurrMode);
		// Mode 0 opens HomeActivity and closes all activities; any other mode only finishes the
		// host.
		if (mCurrMode == 0) {
			launchMainActivity();
		} else {
			((Activity)mContext).finish();
		}
	}

	/**
	 * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
	 * fragment. FingerHideActivity creates it in onCreate on the main thread, which lets
	 * handleMessage touch views.
	 */
	private android.os.Handler mHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.debug("handleMessage msg.what:" + msg.what);
			switch (msg.what) {
			// The first code 2 clears isFirstAnim and posts -10002 after mDelayTime (500 ms, or 0
			// in mode 2). -10002 then unlocks only if the screen is on. A later code 2 unlocks
			// without the delay.
			case 2: // authentication succeeded
				isSuccess = true;
				if (isFirstAnim) {
					reportResult(1);
					isFirstAnim = false;
					mHandler.sendEmptyMessageDelayed(-10002, mDelayTime);
				} else {
					  if (mPowerManager.isScreenOn()) {
					  	reportUnlock();
				      }
					}
			break;
			case MSG_FIGER_ANIM:
                updateResult(true, R.string.applock_fp_report_default);
				showFingerPrintScanAnim();

				if (mFingerAction == 1) {
					updateResult(true, R.string.applock_fp_report_default);
				}
				break;
			// Failure follows the same pattern: the first one waits mDelayTime through -10003, and
			// later ones show the failure text and animation at once.
			case 1: // authentication failed
				if (isFirstAnim) {
					reportResult(1);
					isFirstAnim = false;
					mHandler.sendEmptyMessageDelayed(-10003, mDelayTime);
				} else {
					updateResult(true, R.string.applock_finger_fail);
					reportResult(2);
				}
			break;
			case -10001:
				updateResult(true, R.string.applock_no_enable_fp);
				((Activity)mContext).finish();
				break;
			case -10003:
				updateResult(true, R.string.applock_finger_fail);
				reportResult(2);
				break;
			case 0:
				Logger.debug("IDENTIFY_ERR_MATCH:" + isFirstAnim);
				updateResult(true, R.string.applock_finger_error);
                break;
			case -10002:
				if (mPowerManager.isScreenOn()) {
					reportUnlock();
				}
		        break;
            case MSG_AUTH:
				Logger.info("Handler Message startIdentify");
				startIdentify();
				break;
			// Any other code only clears isFirstAnim, so a later success or failure is handled
			// without the delay.
			default:
			{
				if (isFirstAnim) {
					reportResult(1);
					isFirstAnim = false;
				}
			}
				break;
			}
		}
	};

	@Override
	public void updateAction(int action) {
		Logger.debug("updateAction: mCurrMode:" + mCurrMode + " action:" + action);

		// Mode 2 forwards every action to AppLockBootService first. Action 2 then finishes the
		// host without reaching mHandler, so reportUnlock does not run in that case.
		if (mCurrMode == 2) {
			Intent bootService = new Intent(mContext, AppLockBootService.class);
			bootService.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
			bootService.putExtra("unlock_feedback", action);
			mContext.startService(bootService);
			if (action == 2) {
				((Activity) mContext).finish();
				return;
			}
		} else if (mCurrMode == 3) {
			if (action == 2) {
				((Activity) mContext).finish();
				return;
			}
		} else if (mCurrMode == 4) {
			// On action 2, modes 4 and 5 return RESULT_OK with unlock_result 0. Mode 5 also asks
			// AppLockBootService to start the unlock activity and sets
			// CommonUtils.unlockActivityStarted.
			if (action == 2) {
				Intent passport = new Intent();
				passport.putExtra("unlock_result",
						0);
				((Activity) mContext).setResult(Activity.RESULT_OK, passport);
				((Activity) mContext).finish();
				return;
			}
		} else if (mCurrMode == 5) {
			if (action == 2) {
				Intent bootService = new Intent(mContext, AppLockBootService.class);
				bootService.setAction("ACTION_START_UNLOCK_ACTIVITY");
				mContext.startService(bootService);

				CommonUtils.unlockActivityStarted = true;

				Intent passport = new Intent();
				passport.putExtra("unlock_result", 0);
				((Activity) mContext).setResult(Activity.RESULT_OK, passport);
				((Activity) mContext).finish();
				return;
			}
		}
		// Reached for any mode other than 2 to 5, and for those modes when the action is not 2.
		// Actions 0 to 2 become handler messages with the same code. Action 10 only changes the
		// text, and 11 also stops the animation.
		mFingerAction = action;
		switch(action) {
		case 0:
		case 1:
		case 2:
			mHandler.sendEmptyMessage(action);
			break;
        case 10:
			updateResult(true, R.string.applock_finger_timeout_tips);
            break;
		case 11:
			updateResult(true, R.string.applock_finger_deny_tips);
			stopFingerPrintAnim();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.it: {
			Intent unlockTheme = new Intent(mContext, LockThemeActivity.class);
			mContext.startActivity(unlockTheme);
			break;
		}
		case R.id.iv:
			try {
				// Opens the system security settings; if no activity handles the intent, the error
				// is only logged.
				Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.debug("start sl.fprint.SetFingerActivity error:" + e);
			}
			break;
		default:
			break;
		}
	}

	private void updateResult(boolean visible, int resid) {
		// Every call in this class passes true; false would hide the text.
		if (visible) {
			mReportText.setText(resid);
			mReportText.setVisibility(View.VISIBLE);
		} else {
			mReportText.setVisibility(View.GONE);
		}
	}

	private void launchMainActivity() {
		Intent intent = new Intent(mContext, HomeActivity.class);
		mContext.startActivity(intent);

		((Activity)mContext).finish();
		ActivityUtils.finishAll();
	}

	private void TouchVibrator(int ms) {
		mVibrator.vibrate(ms);
	}

	///////////////////////////////// finger fine os service /////////////////////////

	/** Start FineOS fingerprint service. */
	public void startFineOSFpService() {
		Logger.debug(" startFineOSFpService");
		// Mode 7 posts MSG_AUTH after 100 ms so that startIdentify runs through the handler. Any
		// other mode hands this fragment to FingerprintUnlocker as the listener for updateAction.
		if (FingerprintUnlocker.getInstance().getUnlockMode(mContext) == 7) {
			Logger.debug("[startFineOSFpService][UNLOCK_MODE_SAMSUNG]");
            isSamsungSensorSupport(mContext);
            mHandler.sendEmptyMessageDelayed(MSG_AUTH, 100);
		} else {
			Logger.debug("[startFineOSFpService][*****88]");
			FingerprintUnlocker.getInstance().startUnlockService(mContext, this);
		}
	}

	/** Stop FineOS fingerprint service. */
	public void stopFineOSFpService() {
		Logger.debug(" stopFineOSFpService");
		// Must match the branch in startFineOSFpService: mode 7 clears the local identify state,
		// and other modes stop the FingerprintUnlocker service.
		if (FingerprintUnlocker.getInstance().getUnlockMode(mContext) == 7) {
			Logger.debug("[stopFineOSFpService][UNLOCK_MODE_SAMSUNG]");
			cancelIdentify();
			resetAll();
		} else {
			Logger.debug("[stopFineOSFpService][==========]");
			FingerprintUnlocker.getInstance().stopUnlockService(mContext);
		}
	}

	private boolean isSamsungSensorSupport(Context context) {
		return false;
	}

	private void setIdentifyIndex() {
	}

	private void startIdentify() {
		if (!onReadyIdentify) {
			try {
                onReadyIdentify = true;
				if (designatedFingers != null) {
					Logger.debug("Please identify finger to verify you" + " with " + designatedFingers.toString() + " finger");
				} else {
					Logger.debug("Please identify finger to verify you");
				}
			} catch (IllegalStateException e) {
				// An IllegalStateException clears the flag and the finger list, so a later call
				// can start a new request.
				onReadyIdentify = false;
				resetIdentifyIndex();
				Logger.debug("Exception: " + e);
			}

		} else {
			Logger.debug("The previous request is remained. Please finished or cancel first");
		}
	}

	private void cancelIdentify() {
		// A cancel with no pending request is only logged.
		if (onReadyIdentify) {
			onReadyIdentify = false;
			needRetryIdentify = false;
		} else {
		    Logger.debug("Please request Identify first");
		}
	}

	private void resetIdentifyIndex() {
		designatedFingers = null;
	}

	/**
	 * Clears the finger list and both flags, so the next startIdentify begins a fresh request.
	 */
	private void resetAll() {
		designatedFingers = null;
		needRetryIdentify = false;
		onReadyIdentify = false;
	}
	
	boolean isSuccess = false;
	
}

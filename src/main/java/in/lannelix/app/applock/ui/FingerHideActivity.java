/*
 * Hosts an unlock screen over the app named by the packagename extra. onCreate loads that app's
 * icon and label for the background and for the fragment's getters. It then picks a fragment from
 * FingerprintUnlocker's unlock mode, always with enter_mode 2, and registers a receiver that
 * finishes the activity on an exit broadcast or the home key. A back press reports unlock_feedback
 * 99 to AppLockBootService and opens the home screen.
 */
package in.lannelix.app.applock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import in.lannelix.R;
import in.lannelix.app.applock.pattern.PatternFragment;
import in.lannelix.app.applock.service.AppLockBootService;
import in.lannelix.app.applock.service.FingerprintUnlocker;
import in.lannelix.app.theme.ThemeManager;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.utils.CommonUtils;

import app.debug.log.Logger;

public class FingerHideActivity extends BaseActivity {

	private static final String TAG = "AppLockBootServiceHide";
	private Context mContext;
	private int mUnlockMode;
	private Drawable mAppIcon;
	private String mAppLabel;
	private String mAppPkg;
	private LockReceiver mLockReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// requestFeature has to come before setContentView, or the framework throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// From Lollipop on, the content is laid out behind the status and navigation bars, with a
		// transparent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.a4);

		mContext = this;
		if (getIntent() != null) {
			mAppPkg = getIntent().getStringExtra("packagename");
		}
		Logger.debug("onCreate: mAppPkg:" + mAppPkg);
		// Must run before startFragment, because the fragment reads getAppIcon and getAppLabel.
		// For an unknown package both stay null and no background is set.
		blurBackground();
		isEnterUnlock = true;
		mUnlockMode = FingerprintUnlocker.getInstance().getUnlockMode(this);
		startFragment(mUnlockMode);

		mLockReceiver = new LockReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_EXIT_APP_UNLOCK");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction("password_incorrect");
		// From Android 13 a runtime-registered receiver must declare whether it is exported; this
		// one is registered as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mLockReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mLockReceiver, filter);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same AppLockBootService channel as the fragments, with the code 99, then opens
		// the home screen in a new task.
		Intent bootService = new Intent(mContext, AppLockBootService.class);
		bootService.setAction("ACTION_UNLOCK_VERIFY_UPDATE");
		bootService.putExtra("unlock_feedback", 99);
		mContext.startService(bootService);
		CommonUtils.isFunctionPause = true;
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		mContext.startActivity(homeIntent);
	}

	@Override
	protected void onDestroy() {
		if (mLockReceiver != null) {
			unregisterReceiver(mLockReceiver);
		}
		// Clears the background set by blurBackground so the view no longer holds the app icon
		// drawable.
		View parent = findViewById(R.id.r8);
		parent.setBackgroundDrawable(null);
		super.onDestroy();
	}

	public String getAppLabel() {
		return mAppLabel;
	}
	public Drawable getAppIcon() {
		return mAppIcon;
	}

	private void blurBackground() {
		View parent = findViewById(R.id.r8);
		PackageManager pm = getPackageManager();

		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(mAppPkg, 0);
			mAppIcon = appInfo.loadIcon(pm);
			mAppLabel = appInfo.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("initUI Exception:" + e.toString());
			return;
		}
		Logger.debug("initUI ==>setBackgroundForContentView mAppIcon:" + mAppIcon + " label:" + mAppLabel);
		ThemeManager.setBackgroundForContentView(this, parent, mAppIcon);
	}

	private void startFragment(int mode) {
		Bundle bundle = new Bundle();
		Fragment f = null;
		// Mode 1 gives the pattern fragment, mode 2 the digital one, and modes 3 to 7
		// FingerFragment. An unknown mode returns with no fragment, leaving R.id.r6 empty.
		switch (mode) {
		case 1:
			f = PatternFragment.newInstance();
			bundle.putInt("enter_mode", 2);
			bundle.putString("packagename", mAppPkg);
			f.setArguments(bundle);
			break;

		case 2:
			f = DigitalFragment.newInstance();
			bundle.putInt("enter_mode", 2);
			bundle.putString("packagename", mAppPkg);
			f.setArguments(bundle);
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			f = FingerFragment.newInstance();
			bundle.putString("packagename", mAppPkg);
			bundle.putInt("enter_mode", 2);
			f.setArguments(bundle);
			break;
		default:
			return;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.r6, f, "UnlockFrag").commit();
	}

	class LockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.debug("LockReceiver onReceive action:" + action);
			if (action.equals("ACTION_EXIT_APP_UNLOCK")) {
				finish();
			} else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent.getStringExtra("reason");
					// For ACTION_CLOSE_SYSTEM_DIALOGS, only the reason "homekey" finishes the
					// activity.
					if (reason != null && reason.equals("homekey")) {
						// return home key
						finish();
					}
				} else if (action.equals("password_incorrect")) {

			}
		}
	}
}

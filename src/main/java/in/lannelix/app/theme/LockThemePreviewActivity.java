/*
 * Full-screen preview of one preset lock wallpaper, received as the themeInfo extra. The layout's
 * background shows that entry's wallpaper. The apply button stores the entry's name as
 * theme_drawable_name and broadcasts LOCK_THEME_CHANGE so an open grid re-marks itself. It then
 * restarts the unlock screen and closes. The toolbar's navigation icon closes the preview without
 * saving.
 */
package in.lannelix.app.theme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import in.lannelix.R;
import in.lannelix.app.applock.ui.UnlockActivity;
import in.lannelix.common.BaseActivity;

public class LockThemePreviewActivity extends BaseActivity{
	private Toolbar mToolbar;
	private Context mContext;
	private RelativeLayout mRelativeLayout;
	private ThemeSetting mLockThemeData;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window =getWindow();
		// Must come before setContentView, or the platform throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
        // From Lollipop on, the layout is drawn behind transparent status and navigation bars, so
        // the wallpaper fills the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
		mContext = this;
		LockThemePreviewActivity.this.isEnterUnlock = true;
		setContentView(R.layout.a7);
		mToolbar = findViewById(R.id.hs);
		setSupportActionBar(mToolbar);
		mToolbar.setTitleTextColor(Color.WHITE);
		mToolbar.setNavigationIcon(R.drawable.bq);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves preferences untouched.
				finish();
			}
		});
		Intent intent = getIntent();
		// Requires the "themeInfo" extra. wallpaperResId is applied as a drawable resource, which holds
		// for entries 1 to 5, the only ones the grid sends here.
		mLockThemeData = (ThemeSetting) intent.getSerializableExtra("themeInfo");
		mRelativeLayout = findViewById(R.id.da);
		mRelativeLayout.setBackgroundResource(mLockThemeData.wallpaperResId);
		final Button btn = findViewById(R.id.de);
		btn.setBackgroundResource(R.drawable.ak);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences themePrefs = mContext.getSharedPreferences("theme", mContext.MODE_PRIVATE);
				SharedPreferences.Editor edit = themePrefs.edit();
				edit.putString("theme_drawable_name", mLockThemeData.name);
				// commit is synchronous, so the new name is stored before the broadcast is sent. A
				// receiver reading preferences then sees it.
				edit.commit();
				Intent intent = new Intent();
				intent.setAction(LockThemeActivity.LOCK_THEME_CHANGE);
				mContext.sendBroadcast(intent);
				// Reopens the unlock screen with the same flags as
				// LockThemeActivity.setDefaultWallpaper, then closes this preview.
				Intent intent1 = new Intent(mContext, UnlockActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(intent1);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, after setSupportActionBar has attached the toolbar in onCreate.
		mToolbar.setTitle(R.string.title_lock_theme_preview);
	}
}

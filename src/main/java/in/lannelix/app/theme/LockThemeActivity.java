/*
 * Shows the lock-screen wallpaper choices as a two-column grid and stores the chosen one in the
 * "theme" preferences under theme_drawable_name. onCreate builds the entry list and hands that
 * same list object to LockThemeAdapter. It also registers a receiver for LOCK_THEME_CHANGE. When
 * that broadcast arrives, the enabled flags on the shared entries are recomputed from preferences
 * and the grid is redrawn. Resetting to the default here, applying a preset in the preview screen,
 * and a successful gallery pick each write preferences before sending that broadcast. onResume
 * paints the toolbar, status bar and grid background from the current colour theme.
 */
package in.lannelix.app.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.applock.ui.UnlockActivity;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.utils.ViewUtils;
import in.lannelix.common.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class LockThemeActivity extends BaseActivity implements View.OnClickListener{
	private Toolbar mToolbar;
	private TextView mTopTitle;
	private RecyclerView mRecyclerView;
	private LockThemeAdapter mAdapter;
	private List<ThemeSetting> mList;
	/**
	 * Stored as the last entry's wallpaperResId to mark the custom-image slot. It is not a
	 * drawable resource.
	 */
	public static final int customizeId = 233333;
	/**
	 * Request code for the gallery pick. onActivityResult acts only on results that carry this
	 * code.
	 */
	public static int RESULT_LOAD_IMAGE = 1;
	/**
	 * Sent after theme_drawable_name is written, here and in LockThemePreviewActivity. The
	 * receiver registered in onCreate listens for it.
	 */
	public static final String LOCK_THEME_CHANGE = "android.intent.action.LOCK_THEME_CHANGED";

	static {
		// Set once when the class loads, so AppCompat can inflate vector drawables from resources
		// on older platform versions.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * Reads the theme once, when onCreate calls this. Every later scroll-state change re-tints the
	 * over-scroll glow with that captured colour, so a theme change made while the screen is open
	 * does not reach the glow.
	 */
	private void applyEdgeEffectColor()
	{
		final ThemeItem theme =  ThemeManager.getCurrentTheme(LockThemeActivity.this);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);
						ViewUtils.setEdgeEffectColor(mRecyclerView, theme.getEdgeEffectColor());
					}
				});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aj);
		mToolbar = findViewById(R.id.q9);
		mTopTitle = findViewById(R.id.q6);
		mTopTitle.setText(R.string.title_lock_theme);
		mTopTitle.setOnClickListener(this);
		mRecyclerView = findViewById(R.id.n8);
		// Must run before the adapter is built, because the adapter keeps this list reference.
		// Later flag edits to the same entries show up after notifyDataSetChanged.
		getThemeData();
		mAdapter = new LockThemeAdapter(LockThemeActivity.this, mList);
		mRecyclerView.setAdapter(mAdapter);
		// Two columns. SpaceItemDecoration's even/odd split depends on this span count.
		mRecyclerView.setLayoutManager(new GridLayoutManager(LockThemeActivity.this, 2));
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(6));
		// Registered after mAdapter is assigned, so onReceive always has an adapter to notify.
		IntentFilter intentFilter = new IntentFilter(LOCK_THEME_CHANGE);
		registerReceiver(mRecerver, intentFilter);
		isEnterUnlock = true;
		applyEdgeEffectColor();
	}

	/**
	 * Clears enabled on every entry in place. The receiver calls it just before updateThemeData.
	 */
	private void cleanThemeFlag()
	{
		int size = mList.size();
		for(int i = 0 ; i < size ; i++){
			ThemeSetting themeSetting = mList.get(i);
			themeSetting.enabled = false;
		}
	}

	/**
	 * Builds seven entries in a fixed order that the adapter relies on. Index 0 resets to the
	 * default and the last index opens the image picker, so only entries 1 to 5 reach the preview,
	 * which uses wallpaperResId as its background drawable.
	 */
	private void getThemeData() {
		mList = new ArrayList<ThemeSetting>();
		// A missing preference counts as wallpaper_default, so on first run entry 0 is the enabled
		// one.
		SharedPreferences themePrefs = getSharedPreferences("theme", MODE_PRIVATE);
		String currentTheme = themePrefs.getString("theme_drawable_name", "wallpaper_default");
		for (int i = 0; i < 7; i++) {
			ThemeSetting themeSetting = new ThemeSetting();
			switch (i) {
				case 0:
					themeSetting.thumbnailResId = R.drawable.js;
					themeSetting.wallpaperResId = 0;
					themeSetting.name = "wallpaper_default";
					if(currentTheme.equals("wallpaper_default")){
						themeSetting.enabled = true;
					}else{
						themeSetting.enabled = false;
					}
					break;
				case 1:
					themeSetting.thumbnailResId = R.drawable.jn;
					themeSetting.wallpaperResId = R.drawable.k6;
					themeSetting.name = "wallpaper1";
					if(currentTheme.equals("wallpaper1")){
						themeSetting.enabled = true;
					}else{
						themeSetting.enabled = false;
					}
					break;
				case 2:
					themeSetting.thumbnailResId = R.drawable.jo;
					themeSetting.wallpaperResId = R.drawable.k7;
					themeSetting.name = "wallpaper2";
					if(currentTheme.equals("wallpaper2")){
						themeSetting.enabled = true;
					}else{
						themeSetting.enabled = false;
					}
					break;
				case 3:
					themeSetting.thumbnailResId = R.drawable.jp;
					themeSetting.wallpaperResId = R.drawable.k8;
					themeSetting.name = "wallpaper3";
					if(currentTheme.equals("wallpaper3")){
						themeSetting.enabled = true;
					}else{
						themeSetting.enabled = false;
					}
					break;
				case 4:
					themeSetting.thumbnailResId = R.drawable.jq;
					themeSetting.wallpaperResId = R.drawable.k9;
					themeSetting.name = "wallpaper4";
					if(currentTheme.equals("wallpaper4")){
						themeSetting.enabled = true;
					}else{
						themeSetting.enabled = false;
					}
					break;

				case 5:
					themeSetting.thumbnailResId = R.drawable.jr;
					themeSetting.wallpaperResId = R.drawable.k_;
					themeSetting.name = "wallpaper5";
					if(currentTheme.equals("wallpaper5")){
						themeSetting.enabled = true;
					}else{
						themeSetting.enabled = false;
					}
					break;
				case 6:
					themeSetting.thumbnailResId = R.drawable.bg_customize;
					themeSetting.wallpaperResId = customizeId;
					themeSetting.name = "bg_customize";
					// The custom slot is never shown as enabled, even when bg_customize is the
					// stored name after a gallery pick.
					themeSetting.enabled = false;
					break;
			}
			// Entries are appended in loop order, so each list position equals its case number.
			// The adapter's click routing relies on this.
			mList.add(themeSetting);
		}
	}

	/**
	 * Active between registerReceiver in onCreate and unregisterReceiver in onDestroy. It re-marks
	 * the grid from preferences without rebuilding the list.
	 */
	private BroadcastReceiver mRecerver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(LOCK_THEME_CHANGE)) {
				cleanThemeFlag();
				updateThemeData();
				mAdapter.notifyDataSetChanged();
			}
		}

	};

	/**
	 * Enables the entry whose name equals the stored value and clears the rest. For example, a
	 * stored "wallpaper3" enables index 3. An unknown stored name leaves no entry enabled.
	 */
	private void updateThemeData() {
		SharedPreferences themePrefs = getSharedPreferences("theme", MODE_PRIVATE);
		String currentTheme = themePrefs.getString("theme_drawable_name", "wallpaper_default");
		for(int i = 0 ; i < mList.size() ; i++){
			if(mList.get(i).name.equals(currentTheme)){
				mList.get(i).enabled = true;
			}else{
				mList.get(i).enabled = false;
			}
			// Runs after the name match, so bg_customize ends up unchecked even when it is the
			// stored choice.
			if(mList.get(i).name.equals("bg_customize")){
				mList.get(i).enabled = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mRecerver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ThemeItem theme = ThemeManager.getCurrentTheme(LockThemeActivity.this);
		int toolbarColor;
		// Falls back to a fixed colour constant when no theme is set.
		if (theme == null)
		{
			toolbarColor = -11974222;
		} else {
			toolbarColor = theme.getToolbarColor();
		}
		StatusBarUtils.setStatusBarColor(this, toolbarColor);
		mToolbar.setBackgroundColor(toolbarColor);
		// checkColor matches one exact colour value. That value picks the first list background,
		// and any other colour picks the second.
		if (checkColor(toolbarColor))
		{
			mRecyclerView.setBackgroundColor(getResources().getColor(R.color.aj));
		} else {
			mRecyclerView.setBackgroundColor(getResources().getColor(R.color.c_));
		}
	}

	/**
	 * Every item gets space on top. Even positions (left column) get the full space on the left
	 * and half on the right. Odd positions get half on the left and the full space on the right.
	 * With space 6, the outer edges get 6 and the middle gap is 3 + 3 = 6.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		private int space;

		public SpaceItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

			outRect.top = space;
			if (parent.getChildPosition(view) % 2 == 0) {
				outRect.left = space;
				outRect.right = outRect.left / 2;
			} else {
				outRect.left = space / 2;
				outRect.right = space;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The title view acts as a back control.
		if (v.getId() == R.id.q6) {
			finish();
		}
	}

	/**
	 * Called by the adapter for position 0. commit writes synchronously, so the name is stored
	 * before the broadcast goes out. The method then starts UnlockActivity and finishes this
	 * screen.
	 */
	public void setDefaultWallpaper() {
		SharedPreferences themePrefs = getSharedPreferences("theme", MODE_PRIVATE);
		SharedPreferences.Editor edit = themePrefs.edit();
		edit.putString("theme_drawable_name", "wallpaper_default");
		edit.commit();
		Intent intent = new Intent();
		intent.setAction(LockThemeActivity.LOCK_THEME_CHANGE);
		sendBroadcast(intent);
		Intent intent2 = new Intent(LockThemeActivity.this, UnlockActivity.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent2);
		finish();
	}

	/**
	 * Opens the system image picker. The result comes back to onActivityResult under
	 * RESULT_LOAD_IMAGE.
	 */
	public void startMediaStore() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, RESULT_LOAD_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and results with no data are ignored.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			// Resolves the picked content Uri to a file path through the DATA column. Only the
			// path string is stored, not the image.
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// A pick that the lookup can't find, or finds with no path, keeps the current choice
			// and the grid.
			if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String imagePath = cursor.getString(columnIndex);
			SharedPreferences themePrefs = getSharedPreferences("theme", MODE_PRIVATE);
			SharedPreferences.Editor edit = themePrefs.edit();
			// The name bg_customize together with the path under theme_drawable_path describes the
			// custom wallpaper.
			edit.putString("theme_drawable_name", "bg_customize");
			edit.putString("theme_drawable_path", imagePath);
			edit.commit();
			cursor.close();
			Intent intent = new Intent();
			intent.setAction(LockThemeActivity.LOCK_THEME_CHANGE);
			sendBroadcast(intent);
			// Finishes without restarting UnlockActivity, unlike the default and preview paths.
			finish();
		}
	}
	/**
	 * Returns true only for one exact packed colour value. The fallback colour used in onResume
	 * gives false.
	 */
	private boolean checkColor(int color)
	{
		if (color == -13947859)
		{
			return true;
		} else {
			return false;
		}
	}

}

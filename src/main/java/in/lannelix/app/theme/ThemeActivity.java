/*
 * Builds the theme list once in onCreate and hands it to ThemeAdapter. A receiver for
 * THEME_CHANGE, registered in onCreate and removed in onDestroy, redraws the grid and re-runs
 * onResume. onResume repaints the status bar, toolbar, list and root view from
 * ThemeManager.getCurrentTheme. Tapping the title closes the screen.
 */
package in.lannelix.app.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.ui.helper.RecyclerViewHelper;
import in.lannelix.common.utils.ViewUtils;
import in.lannelix.common.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of eight colour themes. Selection is recognised by comparing each item's toolbar colour with
 * the current theme's, and THEME_CHANGE makes the screen repaint itself.
 */
public class ThemeActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "ThemeActivity";
	private List<ThemeItem> mList;
	private RecyclerView mRecyclerView;
	private ThemeAdapter mAdapter;
	private Toolbar mToolbar;
	private View mRootView;
	private TextView mTopTitle;
	public static final String THEME_CHANGE = "android.intent.action.THEME_CHANGED";
	/**テーマ変更ブロードキャスト受信*/
	private BroadcastReceiver mRecerver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Comparing from the constant side means a null action gives false instead of
			// throwing.
			if(THEME_CHANGE.equals(action)){
				// This handler does not rebuild mList, so the selected flags stay as getThemeData
				// set them.
				mAdapter.notifyDataSetChanged();
				// Calls the onResume override directly, so colours follow the new theme without
				// waiting for a real resume.
				ThemeActivity.this.onResume();
			}
		}

	};

	/**
	 * Unlike LockThemeActivity's version, this reads the current theme on each scroll-state
	 * change, so the glow follows a theme change without recreating the screen.
	 */
	private void applyEdgeEffectColor(){
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState){
				super.onScrollStateChanged(recyclerView, newState);
				ThemeItem theme = ThemeManager.getCurrentTheme(ThemeActivity.this);
				ViewUtils.setEdgeEffectColor(mRecyclerView,theme.getEdgeEffectColor());
			}
		});
	}

	/**テーマ取得*/
	private void getThemeData() {
		mList = new ArrayList<ThemeItem>();
		ThemeItem theme = ThemeManager.getCurrentTheme(this);
		int toolbarColor;
		// The current toolbar colour, or a fixed fallback when no theme is set, is the key for
		// marking the selected item below.
		if (theme == null)
		{
			toolbarColor = -11974222;
		} else {
			toolbarColor = theme.getToolbarColor();
		}
		// Positions 0 to 7 have cases. If THEME_COUNT is larger, the extra items keep the values
		// createTheme gave them. If it is smaller, the later cases are never reached.
		for(int i = 0 ; i < ThemeManager.THEME_COUNT; i++){
			// Each case overrides only the fields it sets, and the rest keep createTheme's values.
			ThemeItem themeItem = ThemeManager.createTheme(getResources());
			switch(i)
			{
				case 0:
					themeItem.setIconResId(R.drawable.jx);
					themeItem.setToolbarColor(getResources().getColor(R.color.hb));
					themeItem.setColor(getResources().getColor(R.color.hc));
					themeItem.setTextColor(getResources().getColor(R.color.ha));
					themeItem.setEdgeEffectColor(getResources().getColor(R.color.h_));
					break;
				// Only this preset sets list, panel, bar, divider, menu, empty-state, accent,
				// shadow and stroke values. onResume paints backgrounds with getAccentColor, so
				// for the other presets that colour comes from createTheme.
				case 1:
					themeItem.setIconResId(R.drawable.k4);
					themeItem.setListBackgroundColor(getResources().getColor(R.color.fv));
					themeItem.setToolbarColor(getResources().getColor(R.color.gg));
					themeItem.setColor(getResources().getColor(R.color.gh));
					themeItem.setPanelColor(getResources().getColor(R.color.fw));
					themeItem.setTitleTextColor(getResources().getColor(R.color.g_));
					themeItem.setItemTextColor(getResources().getColor(R.color.g9));
					themeItem.setDividerColor(getResources().getColor(R.color.g1));
					themeItem.setBottomBarIconColor(getResources().getColor(R.color.g8));
					themeItem.setMenuTextColor(getResources().getColor(R.color.ga));
					themeItem.setTextColor(getResources().getColor(R.color.gc));
					themeItem.setRadius(getResources().getColor(R.color.gb));
					themeItem.setTextSize(getResources().getColor(R.color.gd));
					themeItem.setPaddingTop(getResources().getColor(R.color.g3));
					themeItem.setShadowSize(getResources().getColor(R.color.g0));
					themeItem.setBottomBarColor(getResources().getColor(R.color.g6));
					themeItem.setMarginBottom(getResources().getColor(R.color.g7));
					themeItem.setEmptyIconColor(getResources().getColor(R.color.g4));
					themeItem.setEmptyTextColor(getResources().getColor(R.color.g5));
					themeItem.setEdgeEffectColor(getResources().getColor(R.color.g2));
					themeItem.setAccentColor(getResources().getColor(R.color.fx));
					themeItem.setShadowColor(getResources().getColor(R.color.fy));
					themeItem.setStrokeColor(getResources().getColor(R.color.fz));
					break;
				case 2:
					themeItem.setIconResId(R.drawable.jy);
					themeItem.setToolbarColor(getResources().getColor(R.color.h8));
					themeItem.setColor(getResources().getColor(R.color.h9));
					themeItem.setTextColor(getResources().getColor(R.color.h7));
					themeItem.setEdgeEffectColor(getResources().getColor(R.color.h6));
					break;
				case 3:
					themeItem.setIconResId(R.drawable.jz);
					themeItem.setToolbarColor(getResources().getColor(R.color.h0));
					themeItem.setColor(getResources().getColor(R.color.h1));
					themeItem.setTextColor(getResources().getColor(R.color.gz));
					themeItem.setEdgeEffectColor(getResources().getColor(R.color.gy));
					break;
				case 4:
					themeItem.setIconResId(R.drawable.k0);
					themeItem.setToolbarColor(getResources().getColor(R.color.go));
					themeItem.setColor(getResources().getColor(R.color.gp));
					themeItem.setTextColor(getResources().getColor(R.color.gn));
					themeItem.setEdgeEffectColor(getResources().getColor(R.color.gm));
					break;
				case 5:
					themeItem.setIconResId(R.drawable.k1);
					themeItem.setToolbarColor(getResources().getColor(R.color.gk));
					themeItem.setColor(getResources().getColor(R.color.gl));
					themeItem.setTextColor(getResources().getColor(R.color.gj));
					themeItem.setEdgeEffectColor(getResources().getColor(R.color.gi));
					break;
				case 6:
					themeItem.setIconResId(R.drawable.k2);
					themeItem.setToolbarColor(getResources().getColor(R.color.gs));
					themeItem.setColor(getResources().getColor(R.color.gt));
					themeItem.setTextColor(getResources().getColor(R.color.gr));
					themeItem.setEdgeEffectColor(getResources().getColor(R.color.gq));
					break;
				case 7:
					themeItem.setIconResId(R.drawable.k3);
					themeItem.setToolbarColor(getResources().getColor(R.color.h4));
					themeItem.setColor(getResources().getColor(R.color.h5));
					themeItem.setTextColor(getResources().getColor(R.color.h3));
					themeItem.setEdgeEffectColor(getResources().getColor(R.color.h2));
					break;
			}

			// Selection is by value, so several items sharing the current toolbar colour would all be
			// marked, and none is marked when nothing matches.
			if (themeItem.getToolbarColor() == toolbarColor) {
				themeItem.setSelected(true);
			} else {
				themeItem.setSelected(false);
			}
			mList.add(themeItem);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aj);
		mRootView = findViewById(R.id.hr);
		mToolbar = findViewById(R.id.q9);

		mTopTitle = findViewById(R.id.q6);
		mTopTitle.setText(R.string.setting_theme);
		mTopTitle.setOnClickListener(this);

		mRecyclerView = findViewById(R.id.n8);
		// Must run before the adapter is built, because ThemeAdapter receives this list.
		getThemeData();
		mAdapter = new ThemeAdapter(ThemeActivity.this, mList);
		mRecyclerView.setAdapter(mAdapter);
		// Two columns. SpaceItemDecoration's even/odd split depends on this span count.
		mRecyclerView.setLayoutManager(new GridLayoutManager(ThemeActivity.this,2));
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(6));
		RecyclerViewHelper.setup(mRecyclerView,0);
		/**テーマ変更ブロードキャスト登録*/
		IntentFilter intentFilter = new IntentFilter(THEME_CHANGE);
		// Registered after mAdapter is assigned, so onReceive always has an adapter to notify.
		registerReceiver(mRecerver, intentFilter);
		applyEdgeEffectColor();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		/**テーマ変更ブロードキャスト解除*/
		unregisterReceiver(mRecerver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ThemeItem theme = ThemeManager.getCurrentTheme(ThemeActivity.this);
		int toolbarColor = theme.getToolbarColor();
		StatusBarUtils.setStatusBarColor(this,toolbarColor);
		mToolbar.setBackgroundColor(toolbarColor);
		// The list and root view share the accent colour, so the gaps SpaceItemDecoration leaves
		// between cells match the background.
		mRecyclerView.setBackgroundColor(theme.getAccentColor());
		mRootView.setBackgroundColor(theme.getAccentColor());
	}

	private boolean checkColor(int color)
	{
		// Returns true only for one exact packed colour value.
		if (color == -13947859)
		{
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With space 6, item 2 (even, left column) gets left 6, right 3 and top 6. Item 3 gets left 3,
	 * right 6 and top 6. Adjacent cells therefore sit 6 apart, the same as the outer margins.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration
	{
		private int space;

		public SpaceItemDecoration(int space)
		{
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

			outRect.top = space;
			if (parent.getChildPosition(view) % 2 == 0)
			{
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
}

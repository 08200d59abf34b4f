package in.lannelix.app.theme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;

import in.lannelix.R;

/**
 * The app's colour theme and lock-screen wallpaper. The colour theme chosen in ThemeActivity is
 * kept in the "theme" preferences as its index and its values; the wallpaper choice is kept there
 * by LockThemeActivity as "theme_drawable_name" (and "theme_drawable_path" for a picked image).
 * getCurrentTheme keeps handing out the same ThemeItem object until the stored choice changes.
 */
public class ThemeManager {
    private static final String PREFS_NAME = "theme";
    private static final String KEY_THEME_INDEX = "theme_color_index";
    private static final String KEY_THEME_DATA = "theme_color_data";
    public static final int THEME_COUNT = 8;

    private static ThemeManager sInstance;
    private static ThemeItem sCurrentTheme;
    private static String sCurrentData;

    private final Context mContext;

    private ThemeManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ThemeManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new ThemeManager(context);
        }
        return sInstance;
    }

    /** The toolbar colour of the current theme. */
    public int getThemeColor() {
        return getCurrentTheme(mContext).getToolbarColor();
    }

    /**
     * The base of every colour theme, and the theme in use until one is chosen. Each value is a
     * colour; ThemeActivity overrides some of them per theme.
     */
    public static ThemeItem createTheme(Resources res) {
        ThemeItem theme = new ThemeItem();
        theme.setToolbarColor(0xFF4949B2);
        theme.setColor(0xFF5C6BC0);
        theme.setTextColor(0xFFFFFFFF);
        theme.setEdgeEffectColor(0xFF4949B2);
        theme.setListBackgroundColor(0xFFF5F5F5);
        theme.setPanelColor(0xFFFFFFFF);
        theme.setTitleTextColor(0xFF212121);
        theme.setItemTextColor(0xFF616161);
        theme.setDividerColor(0xFFE0E0E0);
        theme.setBottomBarIconColor(0xFF4949B2);
        theme.setMenuTextColor(0xFF616161);
        theme.setPaddingTop(0xFFFFFFFF);
        theme.setRadius(0xFFFFFFFF);
        theme.setTextSize(0xFF212121);
        theme.setShadowSize(0x33000000);
        theme.setEmptyTextColor(0xFF9E9E9E);
        theme.setBottomBarColor(0xFFF5F5F5);
        theme.setEmptyIconColor(0xFFBDBDBD);
        theme.setMarginBottom(0xFFFFFFFF);
        theme.setAccentColor(0xFFF5F5F5);
        theme.setShadowColor(0x33000000);
        theme.setStrokeColor(0xFFE0E0E0);
        return theme;
    }

    public static ThemeItem getCurrentTheme(Context context) {
        updateTheme(context, THEME_COUNT);
        return sCurrentTheme;
    }

    /**
     * Reloads the stored colour theme. A stored index outside the themeCount themes falls back to
     * the default. The current ThemeItem is replaced only when the stored values differ.
     */
    public static void updateTheme(Context context, int themeCount) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int index = prefs.getInt(KEY_THEME_INDEX, -1);
        String data = prefs.getString(KEY_THEME_DATA, null);
        if (index < 0 || index >= themeCount) {
            data = null;
        }
        if (sCurrentTheme != null && TextUtils.equals(data, sCurrentData)) {
            return;
        }
        ThemeItem theme = null;
        if (data != null) {
            theme = new Gson().fromJson(data, ThemeItem.class);
        }
        sCurrentTheme = theme != null ? theme : createTheme(context.getResources());
        sCurrentData = data;
    }

    /** Stores the colour theme chosen at index, makes it current and announces THEME_CHANGED. */
    public static void setCurrentTheme(Context context, int index, ThemeItem theme) {
        String data = new Gson().toJson(theme);
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_THEME_INDEX, index)
                .putString(KEY_THEME_DATA, data)
                .commit();
        sCurrentTheme = new Gson().fromJson(data, ThemeItem.class);
        sCurrentData = data;
        context.sendBroadcast(new Intent("android.intent.action.THEME_CHANGED"));
    }

    /**
     * Sets the lock-screen background on view: the chosen wallpaper, the picked image, or by
     * default the given app icon blown up into a blur. Without an icon the toolbar colour is used.
     */
    public static void setBackgroundForContentView(Context context, View view, Drawable icon) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String name = prefs.getString("theme_drawable_name", "wallpaper_default");
        int wallpaper = getWallpaperResId(name);
        if (wallpaper != 0) {
            view.setBackgroundResource(wallpaper);
            return;
        }
        if ("bg_customize".equals(name)) {
            Bitmap picked = decodeImage(prefs.getString("theme_drawable_path", null),
                    context.getResources().getDisplayMetrics().widthPixels);
            if (picked != null) {
                view.setBackground(new BitmapDrawable(context.getResources(), picked));
                return;
            }
        }
        if (icon == null) {
            view.setBackground(new ColorDrawable(getCurrentTheme(context).getToolbarColor()));
            return;
        }
        // Drawn very small and stretched with filtering, the icon becomes a soft colour wash.
        Bitmap small = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.drawColor(0xFF000000);
        Drawable copy = icon.getConstantState() != null
                ? icon.getConstantState().newDrawable().mutate() : icon;
        copy.setBounds(-8, -8, 24, 24);
        copy.draw(canvas);
        canvas.drawColor(0x66000000);
        BitmapDrawable blurred = new BitmapDrawable(context.getResources(), small);
        blurred.setFilterBitmap(true);
        view.setBackground(blurred);
    }

    /** The full-size wallpapers offered by LockThemeActivity, by their stored names. */
    private static int getWallpaperResId(String name) {
        switch (name) {
            case "wallpaper1":
                return R.drawable.k6;
            case "wallpaper2":
                return R.drawable.k7;
            case "wallpaper3":
                return R.drawable.k8;
            case "wallpaper4":
                return R.drawable.k9;
            case "wallpaper5":
                return R.drawable.k_;
            default:
                return 0;
        }
    }

    private static Bitmap decodeImage(String path, int maxWidth) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (maxWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}

package com.alsatec.tools.theme;

import android.content.Context;

import in.lannelix.app.theme.ThemeItem;

/**
 * Stand-in for the alsatec tools library's theme manager, which is not served: theme colours by
 * key, answered from the colour theme stored by in.lannelix.app.theme.ThemeManager.
 */
public class ThemeManager {
    private static ThemeManager sInstance;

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

    public ThemeColor getThemeColor(ThemeColorKey key) {
        ThemeItem theme = in.lannelix.app.theme.ThemeManager.getCurrentTheme(mContext);
        int color;
        switch (key) {
            case ACTIVITY_BG_COLOR:
                color = theme.getAccentColor();
                break;
            case TOOLBAR_BG_COLOR:
                color = theme.getToolbarColor();
                break;
            case DIVIDER_COLOR:
                color = theme.getDividerColor();
                break;
            case ITEM_TITLE_COLOR:
            case PLUGIN_TITLE_COLOR:
                color = theme.getItemTextColor();
                break;
            case EDGE_EFFECT_COLOR:
                color = theme.getEdgeEffectColor();
                break;
            case WIDGET_COLOR:
            case PLUGIN_ICON_COLOR:
                color = theme.getColor();
                break;
            default:
                // BODY_BG_COLOR and PLUGIN_BG_COLOR: the panel colour that cards sit on.
                color = theme.getPanelColor();
                break;
        }
        return new ThemeColor(key, color);
    }

    /** True when the colour under themeColor's key is no longer the one it holds. */
    public boolean isColorChanged(ThemeColor themeColor) {
        return getThemeColor(themeColor.key).getColor() != themeColor.getColor();
    }
}

package com.alsatec.tools.theme;

/**
 * Stand-in for the alsatec tools library's theme colour keys, which are not served: the keys
 * that screens ask com.alsatec.tools.theme.ThemeManager for, written from the app's callers.
 */
public enum ThemeColorKey {
    ACTIVITY_BG_COLOR,
    BODY_BG_COLOR,
    TOOLBAR_BG_COLOR,
    DIVIDER_COLOR,
    ITEM_TITLE_COLOR,
    EDGE_EFFECT_COLOR,
    WIDGET_COLOR,
    PLUGIN_BG_COLOR,
    PLUGIN_TITLE_COLOR,
    PLUGIN_ICON_COLOR
}

package com.alsatec.tools.theme;

/**
 * Stand-in for the alsatec tools library's theme colour, which is not served: one colour of the
 * theme, remembered with its key so ThemeManager can tell when it changed.
 */
public class ThemeColor {
    final ThemeColorKey key;
    private final int color;

    ThemeColor(ThemeColorKey key, int color) {
        this.key = key;
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}

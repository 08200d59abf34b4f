package in.lannelix.app.theme;

import java.io.Serializable;

/**
 * One lock-screen wallpaper entry of LockThemeActivity, passed whole to LockThemePreviewActivity.
 * thumbnailResId is the thumbnail, wallpaperResId the full-size drawable (or
 * LockThemeActivity.customizeId), name the value stored as "theme_drawable_name", enabled whether
 * it is the current choice.
 */
public class ThemeSetting implements Serializable {
    public int thumbnailResId;
    public int wallpaperResId;
    public String name;
    public boolean enabled;
}

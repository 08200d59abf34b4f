/*
 * Exercises the lock-screen wallpaper picker opened from the unlock screen. A preset goes through
 * a preview activity before it is saved, and the gallery item goes through an ACTION_PICK result.
 * Each saved choice is written to the "theme" SharedPreferences and redrawn on the unlock
 * activity, which stays open. Native graphics mode makes decoded bitmaps have real sizes, so
 * widths can be asserted. setUp reaches home first and then sets the password-changed flag, so the
 * next launch lands on the unlock screen, which the tests keep in a field to check its background
 * after the theme screen acts.
 */
package in.lannelix.app.theme;

import static in.lannelix.app.theme.ThemeActivityTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.AppRun;
import in.lannelix.R;
import in.lannelix.app.applock.ui.UnlockActivity;
import in.lannelix.common.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

/** J12: the lock-screen wallpaper, chosen from the unlock screen's theme icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockThemeTest {
    private Application app;
    private UnlockActivity unlock;

    /** A user with a pattern opens the app: the unlock screen. */
    @Before
    public void setUp() {
        app = AppRun.app();
        AppRun.launchToHome();
        CommonUtils.setPasswordChanged(app, true);
        // The unlock activity is held for the whole test; its background is checked after each
        // theme change.
        unlock = (UnlockActivity) AppRun.launch();
    }

    private LockThemeActivity openThemes() {
        unlock.findViewById(R.id.it).performClick();
        return (LockThemeActivity) AppRun.next(unlock);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("theme", 0);
    }

    /**
     * Identifies a preset drawable by the resource id it was created from.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Encodes a blank RGB PNG of the given size with ImageIO and writes it into the gallery at
     * DCIM/Camera/me.png. It then looks up the file's MediaStore row by its _data path to build
     * the content URI a gallery pick would return. moveToFirst fails the test if the file was not
     * indexed.
     */
    private Uri galleryImage(int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        File file = AppRun.galleryFile("DCIM/Camera/me.png", png.toByteArray());
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{file.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
    }

    @Test
    public void aPresetThenAnOwnPhotoBecomeTheUnlockBackground() throws Exception {
        LockThemeActivity themes = openThemes();
        RecyclerView grid = themes.findViewById(R.id.n8);
        // Seven items: presets, with the gallery entry at position 6 as used below.
        assertEquals(7, grid.getAdapter().getItemCount());

        // Item 2 opens a preview instead of applying at once; only the preview's confirm stores
        // it.
        item(grid, 2).findViewById(R.id.i7).performClick();
        Activity preview = AppRun.next(themes);
        assertEquals(R.drawable.k7, resId(preview.findViewById(R.id.da).getBackground()));
        preview.findViewById(R.id.de).performClick();
        AppRun.idle();
        // Item 2 is stored by name as wallpaper2, not by its resource id.
        assertEquals("wallpaper2", prefs().getString("theme_drawable_name", null));
        // After confirming, the preview starts UnlockActivity.
        assertEquals(UnlockActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.k7, resId(unlock.findViewById(R.id.r8).getBackground()));
        // The check mark moves to item 2 in the grid that stays open behind the preview.
        assertEquals(View.VISIBLE, item(grid, 2).findViewById(R.id.e8).getVisibility());

        // The 30 by 20 size lets the width assertion below prove that the background was decoded
        // from this photo.
        Uri photo = galleryImage(30, 20);
        item(grid, 6).findViewById(R.id.i7).performClick();
        Intent pick = shadowOf(themes).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result is handed back as if the gallery returned the photo's content URI.
        shadowOf(themes).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        AppRun.idle();
        assertEquals("bg_customize", prefs().getString("theme_drawable_name", null));
        // The stored path is the file path resolved from the URI, so only its gallery-relative
        // ending is checked.
        assertTrue(prefs().getString("theme_drawable_path", "").endsWith("DCIM/Camera/me.png"));
        assertEquals(30, ((BitmapDrawable) unlock.findViewById(R.id.r8).getBackground()).getBitmap().getWidth());
        // A successful pick closes the theme screen.
        assertTrue(themes.isFinishing());
    }

    @Test
    public void theDefaultBlursTheAppIconAndACancelledOrVanishedPickKeepsTheChoice() {
        LockThemeActivity themes = openThemes();
        RecyclerView grid = themes.findViewById(R.id.n8);
        // The default item applies at once, with no preview step.
        item(grid, 0).findViewById(R.id.i7).performClick();
        AppRun.idle();
        assertEquals("wallpaper_default", prefs().getString("theme_drawable_name", null));
        assertTrue(themes.isFinishing());
        // The default background is a run-time bitmap rather than a resource drawable; its width
        // is pinned at 16.
        assertEquals(16, ((BitmapDrawable) unlock.findViewById(R.id.r8).getBackground()).getBitmap().getWidth());

        LockThemeActivity again = openThemes();
        item(again.<RecyclerView>findViewById(R.id.n8), 6).findViewById(R.id.i7).performClick();
        Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
        // A cancelled pick comes back with no data; the stored choice must not change.
        shadowOf(again).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("wallpaper_default", prefs().getString("theme_drawable_name", null));
        // The theme screen stays open after a cancel or a failed pick, so the user can choose
        // again.
        assertFalse(again.isFinishing());

        // a picked photo that the gallery no longer lists
        item(again.<RecyclerView>findViewById(R.id.n8), 6).findViewById(R.id.i7).performClick();
        pick = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999)));
        assertEquals("wallpaper_default", prefs().getString("theme_drawable_name", null));
        assertFalse(again.isFinishing());
    }
}

/*
 * Checks that a colour tapped in ThemeActivity's eight-item grid is saved, broadcast as
 * THEME_CHANGE, and then read by Home's drawer status bar, by the page opened from the drawer, and
 * by a reopened ThemeActivity. The file also holds item, the public grid helper that LockThemeTest
 * and MagicTest import to reach a bound item view.
 */
package in.lannelix.app.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import in.lannelix.AppRun;
import in.lannelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J13: the colour theme chosen in ThemeActivity is what the app's screens then read. */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    /** The grid's item at position, laid out on a phone-sized screen. */
    public static View item(RecyclerView grid, int position) {
        // The grid is scrolled to position and then measured and laid out by hand at 720 by 1280
        // px so that a holder is bound there. If it is still not bound,
        // findViewHolderForAdapterPosition returns null and the next line throws
        // NullPointerException.
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException unless the background is a plain ColorDrawable.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void aTappedThemeIsStoredAnnouncedAndReadByHomeAndSettings() {
        Activity home = AppRun.launchToHome();
        Application app = home.getApplication();
        // Nothing starts ThemeActivity: it opens when it is started.
        ThemeActivity themes = AppRun.start(ThemeActivity.class, new Intent(app, ThemeActivity.class));
        RecyclerView grid = themes.findViewById(R.id.n8);
        assertEquals(8, grid.getAdapter().getItemCount());
        // Before any tap, item 0 carries the check mark.
        assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.e8).getVisibility());

        item(grid, 3).findViewById(R.id.i7).performClick();
        AppRun.idle();
        // Green is read from the colour resource so the test compares against the same value the
        // screens use.
        int green = app.getResources().getColor(R.color.h0);
        // get(0) expects the theme broadcast to be the first broadcast the app sent.
        assertEquals(ThemeActivity.THEME_CHANGE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(green, color(themes.findViewById(R.id.q9)));
        // Only one item keeps the check: item 0 loses it when item 3 gains it.
        assertEquals(View.GONE, item(grid, 0).findViewById(R.id.e8).getVisibility());
        assertEquals(View.VISIBLE, item(grid, 3).findViewById(R.id.e8).getVisibility());

        // A fresh launch is followed through to a new home, so the colour is read from stored
        // state, not from the open screens.
        Activity home2 = AppRun.next(AppRun.launch());
        assertEquals(green, ((ColorDrawable) ((DrawerLayout) home2.findViewById(R.id.fr))
                .getStatusBarBackgroundDrawable()).getColor());
        ((NavigationView) home2.findViewById(R.id.kp)).getMenu().performIdentifierAction(R.id.kn, 0);
        // The 250 ms idle lets the drawer's delayed start run before the next activity is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(green, color(AppRun.next(home2).findViewById(R.id.q9)));

        ThemeActivity reopened = AppRun.start(ThemeActivity.class, new Intent(app, ThemeActivity.class));
        // A new ThemeActivity marks item 3, so the choice outlives the screen that made it.
        assertEquals(View.VISIBLE, item(reopened.findViewById(R.id.n8), 3).findViewById(R.id.e8).getVisibility());
    }
}

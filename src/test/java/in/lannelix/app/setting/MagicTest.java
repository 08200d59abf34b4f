/*
 * Drives the disguise flow end to end: Home's drawer opens the disguise screen, turning its Switch
 * on shows the grid, and tapping item 3 stores selection 3 and leaves only that one of six
 * launcher aliases enabled. The launcher then resolves to a single entry labelled Clock, whose
 * unlock screen shows that label and icon. A second drawer open shows no guide, and switching off
 * disables the alias so the single entry is LanneLix again. The one test shares home and the
 * Application's package-manager state across both halves, so its steps must run in this order.
 */
package in.lannelix.app.setting;

import static in.lannelix.app.theme.ThemeActivityTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import in.lannelix.AppRun;
import in.lannelix.R;
import in.lannelix.app.applock.ui.UnlockActivity;
import in.lannelix.app.helper.MagicSelectionStore;
import in.lannelix.common.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** J14: the disguise icon, from Home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class MagicTest {

    /**
     * Appends n to the MagicActivity$D prefix, so n = 3 reads the enabled setting of
     * MagicActivity$D3 as a PackageManager state constant.
     */
    private static int aliasState(Application app, int n) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app,
                "in.lannelix.app.setting.magic.MagicActivity$D" + n));
    }

    /** The launcher lists exactly one entry of the app, with this label; the user opens it. */
    private static UnlockActivity openOnlyLauncherEntry(Application app, String label) throws Exception {
        // Limiting the query to this package means the size check counts only this app's launcher
        // entries; if the default entry stayed enabled beside the alias, the count would be 2 and
        // the test would fail.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, entries.size());
        assertEquals(label, entries.get(0).loadLabel(app.getPackageManager()).toString());
        // The resolved class name is loaded by reflection and started with the same MAIN intent a
        // launcher would send; asSubclass throws if the entry is not an Activity.
        Activity entry = AppRun.start(Class.forName(entries.get(0).activityInfo.name).asSubclass(Activity.class), main);
        // The cast fails unless the entry leads to UnlockActivity, which is why callers set the
        // password-changed flag before calling this.
        return (UnlockActivity) AppRun.next(entry);
    }

    /**
     * Fires the menu action directly on the NavigationView's menu, then advances the main looper
     * by 250 ms so that work posted with a short delay has run before the next activity is taken.
     */
    private static Activity openFromDrawer(Activity home) {
        ((NavigationView) home.findViewById(R.id.kp)).getMenu().performIdentifierAction(R.id.km, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return AppRun.next(home);
    }

    @Test
    public void aChosenDisguiseEnablesItsAliasAndShowsOnTheUnlockScreenUntilSwitchedOff() throws Exception {
        Activity home = AppRun.launchToHome();
        Application app = home.getApplication();
        Activity magic = openFromDrawer(home);
        // The guide fragment is expected on the first open only; the same lookup returns null on
        // the later open.
        assertNotNull(((NavSettingActivity) magic).getSupportFragmentManager().findFragmentByTag("magicGuide"));
        Switch onOff = magic.findViewById(R.id.j5);
        RecyclerView grid = magic.findViewById(R.id.j2);
        assertFalse(onOff.isChecked());
        // The grid stays INVISIBLE rather than GONE while the Switch is off.
        assertEquals(View.INVISIBLE, grid.getVisibility());

        onOff.performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        item(grid, 3).findViewById(R.id.j0).performClick();
        // The tap on item 3 is stored as selection 3, and the toast names the matching disguise,
        // Clock.
        assertEquals(3, MagicSelectionStore.getSelection(app));
        assertEquals("The app now shows as Clock on the home screen.", ShadowToast.getTextOfLatestToast());
        // For i = 3 the alias must be ENABLED, and for 0 to 2 and 4 to 5 DISABLED, so exactly one
        // alias is live.
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 3 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState(app, i));
        }

        // The disguise is the app's one launcher entry, and it opens the unlock screen in the disguise.
        CommonUtils.setPasswordChanged(app, true);
        UnlockActivity unlock = openOnlyLauncherEntry(app, "Clock");
        assertEquals("Clock", ((TextView) unlock.findViewById(R.id.iu)).getText().toString());
        // The icon is checked by the resource id its drawable was created from, not by pixels.
        assertEquals(R.drawable.ie, shadowOf(((ImageView) unlock.findViewById(R.id.cq)).getDrawable()).getCreatedFromResId());

        Activity again = openFromDrawer(home);
        assertNull(((NavSettingActivity) again).getSupportFragmentManager().findFragmentByTag("magicGuide"));
        Switch onOff2 = again.findViewById(R.id.j5);
        assertTrue(onOff2.isChecked());
        // Switching off restores the app's own launcher entry and disables alias 3.
        onOff2.performClick();
        assertEquals("The app shows as LanneLix again.", ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState(app, 3));
        UnlockActivity own = openOnlyLauncherEntry(app, "LanneLix");
        assertEquals("LanneLix", ((TextView) own.findViewById(R.id.iu)).getText().toString());
    }
}

package in.lannelix.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.helper.MagicSelectionStore;
import in.lannelix.app.setting.magic.MagicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J14: the disguise icon. */
@RunWith(RobolectricTestRunner.class)
public class MagicTest {

    static int aliasState(Application app, int n) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app,
                "in.lannelix.app.setting.magic.MagicActivity$D" + n));
    }

    private NavSettingActivity open(Application app) {
        Intent intent = new Intent(app, NavSettingActivity.class).putExtra("fragment_id", 1);
        NavSettingActivity activity = Robolectric.buildActivity(NavSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aChosenDisguiseEnablesItsAliasAndSwitchingOffRestoresTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        NavSettingActivity magic = open(app);
        assertNotNull(magic.getSupportFragmentManager().findFragmentByTag("magicGuide"));
        Switch onOff = magic.findViewById(R.id.j5);
        RecyclerView grid = magic.findViewById(R.id.j2);
        assertFalse(onOff.isChecked());
        assertEquals(View.INVISIBLE, grid.getVisibility());

        onOff.performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        in.lannelix.app.theme.ThemeActivityTest.item(grid, 3).findViewById(R.id.j0).performClick();
        assertEquals(3, MagicSelectionStore.getSelection(app));
        assertEquals("The app now shows as Clock on the home screen.", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 3 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState(app, i));
        }

        MagicActivity.D3 alias = Robolectric.buildActivity(MagicActivity.D3.class).setup().get();
        assertEquals("in.lannelix.app.applock.ui.UnlockActivity",
                shadowOf(alias).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alias.isFinishing());

        NavSettingActivity again = open(app);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("magicGuide"));
        Switch onOff2 = again.findViewById(R.id.j5);
        assertTrue(onOff2.isChecked());
        onOff2.performClick();
        assertEquals("The app shows as LanneLix again.", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, MagicSelectionStore.getSelection(app));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState(app, 0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState(app, 3));
    }
}

package in.lannelix.app.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The disguise ("magic") chosen for the launcher icon: option n is the launcher alias
 * MagicActivity$D<n>, and only the chosen alias is enabled. The choice is kept as
 * "magic_select_item" in "LanneLixPrefs"; -1 means none, and 0 is the app's own icon, D0, which is
 * the one enabled when no disguise is chosen.
 */
public class MagicSelectionStore {
    private static final int OPTION_COUNT = 6;

    public static int getSelection(Context context) {
        return context.getSharedPreferences("LanneLixPrefs", Context.MODE_PRIVATE).getInt("magic_select_item", 0);
    }

    public static void applyMagic(Context context, int selection) {
        context.getSharedPreferences("LanneLixPrefs", Context.MODE_PRIVATE).edit()
                .putInt("magic_select_item", selection).commit();
        PackageManager pm = context.getPackageManager();
        int enabled = Math.max(selection, 0);
        for (int i = 0; i < OPTION_COUNT; i++) {
            ComponentName alias = new ComponentName(context.getPackageName(),
                    "in.lannelix.app.setting.magic.MagicActivity$D" + i);
            pm.setComponentEnabledSetting(alias, i == enabled
                            ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}

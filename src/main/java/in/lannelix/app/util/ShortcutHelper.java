package in.lannelix.app.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

public class ShortcutHelper {
    /** The intent a launcher shortcut sends: the given action, answered inside this app only. */
    public static Intent createShortcutIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** Asks the launcher to pin a shortcut; one shortcut per action, so pinning again updates it. */
    public static boolean addShortcut(Context context, String name, int iconRes, Intent intent) {
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, intent.getAction())
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}

/*
 * Exercises AppLockProvider through a ContentResolver: the lock list it seeds when created,
 * single-row URIs for the lock, magic and plugin tables, and the IllegalArgumentException it
 * throws for URIs and values it does not accept. setUp installs one package before the provider is
 * set up, so the seeded list can see that package as installed.
 */
package in.lannelix.app.applock.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppLockProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // com.android.settings is installed before setupContentProvider creates the provider; the
        // seed test expects it switched on (state 1), while com.android.vending, which is not
        // installed, stays at 0.
        PackageInfo settings = new PackageInfo();
        settings.packageName = "com.android.settings";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(settings);
        Robolectric.setupContentProvider(AppLockProvider.class, AppLockDbHelper.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Maps each row's app name to its lock state in F_PRIORITY order; the LinkedHashMap keeps that
     * order, a repeated name keeps only its last row's state, and try-with-resources closes the
     * cursor.
     */
    private Map<String, Integer> lockList(Uri uri) {
        Map<String, Integer> states = new LinkedHashMap<>();
        try (Cursor c = resolver.query(uri, null, null, null, AppLockDbHelper.F_PRIORITY)) {
            while (c.moveToNext()) {
                states.put(c.getString(c.getColumnIndexOrThrow(AppLockDbHelper.F_APPNAME)),
                        c.getInt(c.getColumnIndexOrThrow(AppLockDbHelper.F_STATE)));
            }
        }
        return states;
    }

    @Test
    public void seedsTheLockListFromXmlWithInstalledAppsOn() {
        Map<String, Integer> states = lockList(AppLockUris.lockAppUri);
        // Five rows are seeded.
        assertEquals(5, states.size());
        assertEquals(Integer.valueOf(1), states.get("com.android.settings"));
        assertEquals(Integer.valueOf(0), states.get("com.android.vending"));
    }

    @Test
    public void itemUrisReadUpdateAndDeleteOneRow() {
        ContentValues values = new ContentValues();
        values.put(AppLockDbHelper.F_APPNAME, "org.example.notes");
        values.put(AppLockDbHelper.F_PRIORITY, 9);
        values.put(AppLockDbHelper.F_STATE, 0);
        // The URI returned by insert has the lock table's name as its first path segment and
        // addresses the new row.
        Uri item = resolver.insert(AppLockUris.lockAppUri, values);
        assertEquals(AppLockDbHelper.LOCK_APP_NAME, item.getPathSegments().get(0));

        ContentValues on = new ContentValues();
        on.put(AppLockDbHelper.F_STATE, 1);
        // An update through the item URI changes exactly one row; reading the item back shows
        // state 1.
        assertEquals(1, resolver.update(item, on, null, null));
        assertEquals(Integer.valueOf(1), lockList(item).get("org.example.notes"));

        // The caller's selection narrows an item delete: a row that doesn't match it stays.
        assertEquals(0, resolver.delete(item, AppLockDbHelper.F_STATE + "=0", null));
        assertEquals(1, resolver.delete(item, null, null));
        assertEquals(0, lockList(item).size());
        // After the inserted row is deleted, the five seeded rows are still there.
        assertEquals(5, lockList(AppLockUris.lockAppUri).size());
    }

    @Test
    public void magicAndPluginRowsAreDeletedByItemAndList() {
        ContentValues magic = new ContentValues();
        magic.put(AppLockDbHelper.F_APPNAME, "org.example.clock");
        Uri item = resolver.insert(AppLockUris.magicAppUri, magic);
        // The same values inserted twice make two rows: the item delete removes one, the list
        // delete removes the other, so each call returns 1.
        resolver.insert(AppLockUris.magicAppUri, magic);
        assertEquals(1, resolver.delete(item, null, null));
        assertEquals(1, resolver.delete(AppLockUris.magicAppUri, null, null));

        ContentValues plugin = new ContentValues();
        plugin.put("plugin_pkg", "org.example.plugin");
        item = resolver.insert(AppLockUris.pluginAppUri, plugin);
        assertEquals(1, resolver.delete(item, null, null));
        // After its only row is deleted through the item URI, the plugin table is empty.
        try (Cursor c = resolver.query(AppLockUris.pluginAppUri, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void unknownUrisAndEmptyValuesAreRefused() {
        Uri unknown = Uri.parse("content://" + AppLockDbHelper.AUTHORITY + "/nothing");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        // A FINE_FP item URI is refused for delete, and an insert with no values is refused as
        // well.
        Uri fineFp = Uri.parse("content://" + AppLockDbHelper.AUTHORITY + "/" + AppLockDbHelper.FINE_FP_NAME + "/1");
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(fineFp, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(AppLockUris.lockAppUri, new ContentValues()));
    }
}

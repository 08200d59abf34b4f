package com.alsatec.tools.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the alsatec tools storage helper, which is not served: where the vault lives on
 * each storage, which storage a path is on (0 the primary external storage, 1 a removable card),
 * and paths in their database form, relative to the root of their storage so that they survive a
 * change of mount point.
 */
public final class StorageUtils {

    private static final String VAULT_FOLDER = ".LanneLix";

    private StorageUtils() {
    }

    /** Makes the vault root of the primary storage. */
    public static void init() {
        new File(getStorageDirectory()).mkdirs();
    }

    /** The vault root on the primary storage. */
    public static String getStorageDirectory() {
        return new File(Environment.getExternalStorageDirectory(), VAULT_FOLDER).getPath();
    }

    public static int getStorageType(String path) {
        String primary = Environment.getExternalStorageDirectory().getPath();
        return path == null || path.startsWith(primary) ? 0 : 1;
    }

    /** The root of the primary storage, or of the first removable one for type 1. */
    public static String getStorageRoot(Context context, int type) {
        if (type == 1) {
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs.length > 1 && dirs[1] != null) {
                String path = dirs[1].getPath();
                int android = path.indexOf(File.separator + "Android" + File.separator);
                return android > 0 ? path.substring(0, android) : path;
            }
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** The vault folder for one kind of media on the given storage, made if missing. */
    public static String getPrivacyDir(Context context, String folder, int type) {
        File dir = new File(new File(getStorageRoot(context, type), VAULT_FOLDER), folder);
        dir.mkdirs();
        return dir.getPath();
    }

    /** "/storage/x/DCIM/a.jpg" on storage x becomes "DCIM/a.jpg"; other paths stay as they are. */
    public static String toDatabasePath(Context context, String path, int type) {
        String root = getStorageRoot(context, type) + File.separator;
        if (path != null && path.startsWith(root)) {
            return path.substring(root.length());
        }
        return path;
    }

    /** The reverse of toDatabasePath: a relative path is put under the root of its storage. */
    public static String fromDatabasePath(Context context, String path, int type) {
        if (path == null || path.startsWith(File.separator)) {
            return path;
        }
        return getStorageRoot(context, type) + File.separator + path;
    }
}

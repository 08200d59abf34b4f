/*
 * Pairs a check with a request for each of the camera, storage and phone-state permissions.
 * Callers check first and request only when the check fails. The intent from getAppSettingsIntent
 * opens the app's settings screen for permissions that the requests did not obtain.
 */
package in.lannelix.app.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permission checks and requests. The results come back to the caller's
 * onRequestPermissionsResult under the request code it passed.
 */
public class PermissionHelper {
    /**
     * Storage needs both read and write; the check and the request share this array, so they
     * always ask about the same pair.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * True only when every listed permission is granted; it stops at the first missing one. With
     * no arguments the loop is skipped and the result is true.
     */
    private static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    public static void requestCameraPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    public static boolean hasStoragePermission(Context context) {
        return isGranted(context, STORAGE_PERMISSIONS);
    }

    /**
     * Requested through the fragment, so the result reaches the fragment's
     * onRequestPermissionsResult, unlike the camera and phone requests, which go through the
     * activity.
     */
    public static void requestStoragePermission(Fragment fragment, int requestCode) {
        fragment.requestPermissions(STORAGE_PERMISSIONS, requestCode);
    }

    public static boolean hasPhonePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static void requestPhonePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
    }

    /** The system screen of this app's details, where a denied permission can still be granted. */
    public static Intent getAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI names which app's details page the settings screen opens.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }
}

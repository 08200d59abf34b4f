/*
 * Captures a camera photo into a FileProvider file and, when the camera returns, starts
 * FileProcesseService with "action_encrypt" on it. onCreate registers for EventBus ProgressEvents
 * and for a system-dialog broadcast, then checks camera permission. A missing permission is
 * requested with code 3, and onRequestPermissionsResult retries the capture after a grant; a
 * denial offers the app settings. The activity stays open, with no content view, until an event
 * reports completion or an error, or until the capture is cancelled.
 */
package in.lannelix.app.media.Photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import in.lannelix.R;
import in.lannelix.app.helper.PermissionHelper;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.media.FileProcesseService;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.utils.CommonUtils;
import in.lannelix.common.widget.LoadingProgressDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Camera shortcut with no content view. It captures a photo into captureDir and hands it to
 * FileProcesseService for encryption.
 */
public class PhotoShortCutActivity extends BaseActivity {
    private static final String TAG = "PhotoShortCutActivity";
    private LoadingProgressDialog mProgressDialog;
    /**
     * The output URI given to the camera; it is also used as the result when the camera returns no
     * data URI.
     */
    private Uri photoUri;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A close-dialogs broadcast with the reason "homekey" finishes the activity; other
            // reasons and screen-off pass with no effect.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && reason.equals("homekey")) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        isEnterUnlock = true;
        if (mReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(mReceiver, filter);
        }
        startCapturePhoto();
    }

    private void startCapturePhoto() {
        try {
            if (!PermissionHelper.hasCameraPermission(this)) {
                PermissionHelper.requestCameraPermission(this, 3);
            } else {
                CommonUtils.markExternalLaunch(PhotoShortCutActivity.this);
                Date date = new Date(System.currentTimeMillis());
                // The name holds month, day and time to the second with no year, so two captures
                // in the same second get the same file name.
                SimpleDateFormat format = new SimpleDateFormat("MM_dd_HHmmss", Locale.US);
                String name = "IMG_" + format.format(date) + ".jpg";
                String path = MediaUtils.capturePath(name);
                // The authority is the package name plus ".fileProvider"; FileProvider requires it
                // to match the provider declared for the app.
                photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(path));
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // The grant flags let the camera app write the photo through the content URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // When one specific camera package is installed the intent goes only to it;
                // otherwise the system picks a camera app.
                if (MediaUtils.isPackageInstalled(PhotoShortCutActivity.this, "com.fineos.camera")) {
                    intent.setPackage("com.fineos.camera");
                }
                startActivityForResult(intent, 102);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void showAlertDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.alert_camera_permission).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Coming back from settings reaches onActivityResult with code 103, which finishes
                // the activity rather than retrying the capture.
                startActivityForResult(PermissionHelper.getAppSettingsIntent(PhotoShortCutActivity.this), 103);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create().show();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(ProgressEvent event) {
        String action = event.action;
        if (TextUtils.equals(action, "show_progress")) {
            showProgress(event.total, event.message);
        } else if (TextUtils.equals(action, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(action, "show_complete")) {
            showComplete(event.message);
        } else if (TextUtils.equals(action, "show_error")) {
            showError(event.message);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A denial on any request code shows the settings
        // dialog, and so does an interrupted request, which returns no results.
        int res = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
        if (res == PackageManager.PERMISSION_GRANTED) {
            // A grant for any other request code does nothing.
            if (requestCode == 3) {
                startCapturePhoto();
            }
        } else {
            showAlertDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 102) {
            Uri uri = null;
            // A data URI returned by the camera takes precedence over photoUri.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else {
                uri = photoUri;
            }
            ArrayList fileList = new ArrayList<>();
            // The URI travels as a string in the "data_list" extra, alongside process_type 100.
            fileList.add(uri.toString());
            if (fileList.size() <= 0) return;
            Intent intent = new Intent(PhotoShortCutActivity.this, FileProcesseService.class);
            intent.putExtra("process_type", 100);
            intent.putParcelableArrayListExtra("data_list", fileList);
            intent.setAction("action_encrypt");
            // The activity is not finished here; a later show_complete or show_error event closes
            // it.
            startService(intent);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the close transition, so the activity leaves without an animation.
        overridePendingTransition(0, 0);
    }

    public void showProgress(int total, String message) {
        hideProgress();
        // The dialog is reused across calls, and its total is refreshed on each show.
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingProgressDialog(this, total);
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMax(total);
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    public void showComplete(String title) {
        // Marks the dialog completed, closes it, shows the success toast and finishes; the event's
        // message is not used.
        mProgressDialog.setCompleted(true);
        hideProgress();
        Toast.makeText(PhotoShortCutActivity.this, R.string.msg_encrypt_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    public void showError(String error) {
        hideProgress();
        // Only an error containing this text gets a toast, but every error finishes the activity.
        if (error != null && error.contains("Error access SD card, permission denied")) {
            Toast.makeText(PhotoShortCutActivity.this, R.string.msg_sdcard_no_permission, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}

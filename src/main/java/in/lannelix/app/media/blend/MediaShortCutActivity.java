/*
 * Launches a camera app for a single photo and sends the result to encryption. The camera is
 * started unless the activity is being recreated with an output URI already saved. A missing
 * camera permission is requested first, and a refusal offers the app settings or closes the
 * screen. A RESULT_OK answer for request 102 starts FileProcesseService with process type 100;
 * every other result closes the screen. ProgressEvents on the default EventBus then drive a
 * loading dialog until "show_complete" or "show_error" closes the screen.
 */
package in.lannelix.app.media.blend;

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
  * Takes a photo into MediaUtils.captureDir, hands it to FileProcesseService for encryption, and
  * shows the progress events that follow.
  */
 public class MediaShortCutActivity extends BaseActivity {
  private static final String TAG = MediaShortCutActivity.class.getSimpleName();
  private Uri photoUri;
  private LoadingProgressDialog mProgressDialog;
  /**
   * Closes the screen only when system dialogs close because the home key was pressed. Screen-off
   * is also registered, but onReceive ignores that action.
   */
  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
        String reason = intent.getStringExtra("reason");
        if (reason != null && reason.equals("homekey")) {
          finish();
        }
      }
    }
  };

   /**
    * OK opens the app settings with request 103. onActivityResult closes the screen for anything
    * other than RESULT_OK on 102, so coming back from settings ends the activity.
    */
   private void showAlertDialog() {
     new AlertDialog.Builder(this)
         .setMessage(R.string.alert_camera_permission)
         .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
             startActivityForResult(PermissionHelper.getAppSettingsIntent(MediaShortCutActivity.this), 103);
           }
         })
         .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
             finish();
           }
         })
         .create()
         .show();
   }

   private void startCapturePhoto() {
    try {
      // Without the permission this stops after requesting it with code 3, and
      // onRequestPermissionsResult calls this method again once it is granted.
      if (!PermissionHelper.hasCameraPermission(this)) {
        PermissionHelper.requestCameraPermission(this, 3);
        return;
      }
      CommonUtils.markExternalLaunch(this);
      Date date = new Date(System.currentTimeMillis());
      String filename = "IMG_" + new SimpleDateFormat("MM_dd_HHmmss", Locale.US).format(date) + ".jpg";
      String filePath = MediaUtils.capturePath(filename);
      // The FileProvider authority is the package name plus ".fileProvider". A path outside the
      // provider's roots throws, and the catch below then closes the screen.
      photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(filePath));
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
      // These grants let the camera app write the photo into the content URI it receives.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      // The named camera app is preferred when it is installed; otherwise the system picks the
      // handler.
      if (MediaUtils.isPackageInstalled(this, "com.fineos.camera")) {
        intent.setPackage("com.fineos.camera");
      }
      startActivityForResult(intent, 102);
    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
  }


   /**
    * Closing without a transition animation.
    */
   @Override
   public void finish() {
     super.finish();
     overridePendingTransition(0, 0);
   }

   public void hideProgress() {
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
  }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK && requestCode == 102) {
      Uri uri;
      // A camera given EXTRA_OUTPUT often returns no data, so the URI it was given is used
      // instead.
      if (data == null || data.getData() == null) {
        uri = photoUri;
      } else {
        uri = data.getData();
      }

      ArrayList list = new ArrayList<>();
      list.add(uri.toString());
      if (list.size() <= 0) {
        return;
      }

      Intent intent = new Intent(this, FileProcesseService.class);
      intent.putExtra("process_type", 100);
      intent.putParcelableArrayListExtra("data_list", list);
      intent.setAction("action_encrypt");
      startService(intent);
    } else {
      finish();
    }
  }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
     isEnterUnlock = true;
    if (mReceiver != null) {
      IntentFilter homeFilter = new IntentFilter();
      homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
      homeFilter.addAction(Intent.ACTION_SCREEN_OFF);
      registerReceiver(mReceiver, homeFilter);
    }
    // Recreated while the camera is open: the camera is not started again, and its answer falls
    // back to the output location it was given.
    if (savedInstanceState != null) {
      photoUri = savedInstanceState.getParcelable("photo_uri");
    }
    if (photoUri == null) {
      startCapturePhoto();
    }
  }

   /**
    * The output URI survives recreation, so onCreate does not open the camera a second time.
    */
   @Override
   protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("photo_uri", photoUri);
  }

   /**
    * Undoes both registrations made in onCreate.
    */
   @Override
   protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    if (mReceiver != null) {
      unregisterReceiver(mReceiver);
    }
    super.onDestroy();
  }

   /**
    * "update_progress" and unknown actions are ignored here.
    */
   @Subscribe
   public void onEventMainThread(ProgressEvent event) {
    String type = event.action;
    if (TextUtils.equals(type, "show_progress")) {
      showProgress(event.total, event.message);
    } else if (TextUtils.equals(type, "hide_progress")) {
      hideProgress();
    } else if (TextUtils.equals(type, "show_complete")) {
      showComplete(event.message);
    } else if (TextUtils.equals(type, "show_error")) {
      showError(event.message);
    }
  }

 /**
  * A refusal under any request code shows the settings dialog, but only a grant for code 3
  * restarts the capture.
  */
 @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // an interrupted request delivers empty results
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          if (requestCode == 3) {
            startCapturePhoto();
          }
      } else {
          showAlertDialog();
      }
  }

  /**
   * Marks the dialog as completed before it is closed, shows the success toast and closes the
   * screen. The message is not used.
   */
  public void showComplete(String message) {
    mProgressDialog.setCompleted(true);
    hideProgress();
    Toast.makeText(this, R.string.msg_encrypt_success, Toast.LENGTH_SHORT).show();
    finish();
  }

  /**
   * Only the SD-card permission message gets its own toast, but every error closes the screen.
   */
  public void showError(String error) {
    hideProgress();
    if (error != null && error.contains("Error access SD card, permission denied")) {
      Toast.makeText(this, R.string.msg_sdcard_no_permission, Toast.LENGTH_LONG).show();
    }
    finish();
  }

  /**
   * hideProgress only dismisses the dialog, so the first instance is reused. If the first event
   * has total 5, the dialog is built with style 5 and max 5; a later total of 8 only sets the max
   * to 8.
   */
  public void showProgress(int progressStyle, String message) {
    hideProgress();
    if (mProgressDialog == null) {
      mProgressDialog = new LoadingProgressDialog(this, progressStyle);
    }

    if (mProgressDialog != null && !mProgressDialog.isShowing()) {
      mProgressDialog.setMax(progressStyle);
      mProgressDialog.setMessage(message);
      mProgressDialog.show();
    }
  }
}

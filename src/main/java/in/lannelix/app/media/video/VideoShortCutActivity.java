/*
 * Request codes tie the steps together: 3 is the camera permission request, 101 is the capture
 * intent and 103 is the app settings screen. onCreate registers with EventBus and for
 * close-system-dialogs and screen-off broadcasts, then either starts the capture or asks for
 * permission; onDestroy unregisters both. A granted permission retries the capture, while a denial
 * offers the settings screen or closes the activity. The service's progress, completion and error
 * events arrive through onEventMainThread.
 */
package in.lannelix.app.media.video;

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

import in.lannelix.R;
import in.lannelix.app.helper.PermissionHelper;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.media.FileProcesseService;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.utils.CommonUtils;
import in.lannelix.common.widget.LoadingProgressDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Records a video with the system capture app and passes it to FileProcesseService for encryption.
 * Progress is shown from EventBus events. The activity closes on the Home key, on cancel, on
 * completion or on error.
 */
public class VideoShortCutActivity extends BaseActivity {

	private LoadingProgressDialog mProgressDialog;
	private final static String TAG = "VideoShortCutActivity";
	/**
	 * Screen-off broadcasts are received but fall through; only close-system-dialogs with the
	 * reason homekey finishes the activity.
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

		// Recreated with the permission held, the capture app was started already and answers
		// this instance.
		if (savedInstanceState == null || !PermissionHelper.hasCameraPermission(this)) {
			startCaptureVideo();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	private void startCaptureVideo() {
		try {
			if (!PermissionHelper.hasCameraPermission(this)) {
				// Request code 3 is the code onRequestPermissionsResult checks before retrying.
				PermissionHelper.requestCameraPermission(this, 3);
			} else {
				CommonUtils.markExternalLaunch(VideoShortCutActivity.this);
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// The result comes back to onActivityResult under code 101.
				startActivityForResult(intent, 101);
			}
		} catch (Exception e) {
			// Any failure while requesting permission or starting the capture closes the activity.
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is read; a denial or an empty result shows the settings
		// dialog whatever the request code.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == 3) {
				startCaptureVideo();
			}
		} else {
			showAlertDialog();
		}
	}

	private void showAlertDialog() {
		new AlertDialog.Builder(VideoShortCutActivity.this)
				.setMessage(R.string.alert_camera_permission)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The return from settings arrives as request 103, which onActivityResult
						// does not handle, so the activity closes.
						startActivityForResult(PermissionHelper.getAppSettingsIntent(VideoShortCutActivity.this), 103);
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


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture, a capture with no video, or any other request code, closes
		// the activity. After a successful capture it stays open until the service reports
		// completion or an error.
		if (resultCode == RESULT_OK && requestCode == 101) {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				// The captured URI becomes one PrivacyVideo, sent as a one-item list under
				// data_list with process type 101 and the action action_encrypt.
				PrivacyVideo video = MediaUtils.getPrivacyVideo(this, uri);
				ArrayList<PrivacyVideo> videos = new ArrayList<>();
				videos.add(video);

				Intent service = new Intent(VideoShortCutActivity.this, FileProcesseService.class);
				service.putExtra("process_type", 101);
				service.putParcelableArrayListExtra("data_list", videos);
				service.setAction("action_encrypt");
				startService(service);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}


	public void showProgress(int type, String message) {
		this.hideProgress();
		// The dialog is created once, with the first type seen, and then reused; each call sets
		// its maximum to the event's total.
		if (this.mProgressDialog == null) {
			this.mProgressDialog = new LoadingProgressDialog(this, type);
		}
		if (this.mProgressDialog == null || this.mProgressDialog.isShowing())
			return;
		this.mProgressDialog.setMax(type);
		this.mProgressDialog.setMessage(message);
		this.mProgressDialog.show();
	}

	public void hideProgress() {
		if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
			this.mProgressDialog.dismiss();
		}
	}

	public void showComplete(String message) {
		// Relies on show_progress having created the dialog before completion arrives.
		this.mProgressDialog.setCompleted(true);
		hideProgress();
		Toast.makeText(this, R.string.msg_encrypt_success, Toast.LENGTH_SHORT).show();
		finish();
	}

	public void showError(String message) {
		hideProgress();
		// Only an error whose message contains this text gets a toast, but every error closes the
		// activity.
		if (message != null && message.contains("Error access SD card, permission denied")) {
			Toast.makeText(this, R.string.msg_sdcard_no_permission, Toast.LENGTH_LONG).show();
		}
		finish();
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
	public void finish() {
		super.finish();
		// Passing zero for both animations makes every close path, including Home and errors, end
		// without a transition.
		overridePendingTransition(0,0);
	}
}

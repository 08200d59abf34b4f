/*
 * Tests taking a photo or a video straight into the vault, from a Home tile's camera button and
 * from the launcher shortcuts. Each test plays the outside camera: it takes the capture intent the
 * activity started for a result, writes a small JPEG to the EXTRA_OUTPUT uri or registers a video
 * in MediaStore, and answers with receiveResult. AppRun.runService then runs the service that does
 * the hiding. Assertions compare vault counts from PrivacyPhotoStore or VideoRepository with a
 * count taken before the shot. They also check that the captured file is gone, that the progress
 * dialog is no longer showing, and, for shortcuts, that the activity is finishing. Permission
 * handling is played the same way through the system's permission request intent.
 */
package in.lannelix.app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import in.lannelix.AppRun;
import in.lannelix.R;
import in.lannelix.app.home.HomeActivity;
import in.lannelix.app.media.Photo.PhotoShortCutActivity;
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.Photo.data.PrivacyPhotoStore;
import in.lannelix.app.media.blend.MediaShortCutActivity;
import in.lannelix.app.media.mvp.MediaViewImpl;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.media.video.repository.VideoRepository;
import in.lannelix.app.util.ShortcutHelper;
import in.lannelix.common.utils.FileUtils;
import in.lannelix.common.widget.LoadingProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * J21: the camera straight into the vault, from a Home tile's camera button and from the launcher
 * shortcuts. The camera is another program: each test plays its part.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraToVaultTest {

    private Application app;

    @Before
    public void setUp() {
        app = AppRun.app(); // on a phone with no camera folder yet
    }

    @Test
    public void photoFromHomeTileAsksForTheCameraThenHidesTheShotInThatAlbum() throws Exception {
        Activity home = AppRun.launchToHome();
        // The camera permission is denied first, so the tile's click must ask for it before the
        // camera starts; answerPermission then grants it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        camera(home, "ID cards").performClick();
        answerPermission(home, PackageManager.PERMISSION_GRANTED);
        // the ID cards album is view id -2
        int before = idCards().size();
        File shot = takePhoto(home, Activity.RESULT_OK);
        AppRun.runService();

        List<PrivacyPhoto> photos = idCards();
        assertEquals(before + 1, photos.size());
        // Checks the first entry of the album: its private path must hold encrypted content.
        assertTrue(FileUtils.isEncrypted(photos.get(0).getPrivatePath()));
        // The shot no longer exists where the camera wrote it, so hiding moves or deletes the
        // source.
        assertFalse(shot.exists());
        assertFalse(progress(home).isShowing());
    }

    @Test
    public void photoFromHomeTileIsHiddenWhenHomeWasRecreatedBehindTheCamera() throws Exception {
        Activity home = AppRun.launchToHome();
        camera(home, "ID cards").performClick();
        int before = idCards().size();
        // The capture intent is taken from the first Home, the one that started the camera, before
        // that Home is replaced.
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        // the system recreates Home behind the camera, which answers the new Home with no data
        Bundle state = new Bundle();
        // The saved state is handed to the new HomeActivity's setup. The camera's answer carries
        // null data, so the album and the output uri have to come back through that state.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        Activity again = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup(state).get();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Unlike takePhoto, the JPEG goes through openOutputStream on the content uri; either way
        // the bytes land in the capture file.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The result goes to the recreated Home, which never started the camera itself.
        shadowOf(again).receiveResult(capture, Activity.RESULT_OK, null);
        AppRun.runService();

        assertEquals(before + 1, idCards().size());
        // The uri's last path segment names the file in MediaUtils.captureDir, so this is the
        // captured file and it must be gone.
        assertFalse(new File(MediaUtils.captureDir, output.getLastPathSegment()).exists());
    }

    @Test
    public void videoFromHomeTileIsHidden() throws Exception {
        Activity home = AppRun.launchToHome();
        camera(home, "Private videos").performClick();
        int before = videos();
        File video = recordVideo(home);
        AppRun.runService();

        assertEquals(before + 1, videos());
        assertFalse(video.exists());
        assertFalse(progress(home).isShowing());
    }

    @Test
    public void photoShortcutTakesOneShotIntoTheVaultAndCloses() throws Exception {
        // The shortcut intent for the photo action resolves to PhotoShortCutActivity.
        Activity shortcut = shortcut("in.lannelix.app.SHORTCUT_PHOTO");
        assertTrue(shortcut instanceof PhotoShortCutActivity);
        hidesOneShotAndCloses(shortcut);
    }

    @Test
    public void mixedShortcutTakesOneShotIntoTheVaultAndCloses() throws Exception {
        // The mixed shortcut is started directly, not through ShortcutHelper, and must behave like
        // the photo shortcut.
        hidesOneShotAndCloses(AppRun.start(MediaShortCutActivity.class, new Intent(app, MediaShortCutActivity.class)));
    }

    /** The system recreates the mixed shortcut while the camera is open: the shot is still hidden. */
    @Test
    public void mixedShortcutRecreatedWhileTheCameraIsOpenHidesTheShot() throws Exception {
        int before = photos();
        // setup() already starts the camera, so the capture intent is there before the recreate.
        ActivityController<MediaShortCutActivity> controller = Robolectric.buildActivity(MediaShortCutActivity.class,
                new Intent(app, MediaShortCutActivity.class)).setup();
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        controller.recreate();
        // The recreated instance must know a capture is pending and not start another camera.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult()); // no second camera
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The JPEG is written straight to the file in captureDir that the uri's last segment
        // names, standing in for the camera's write.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(MediaUtils.captureDir, output.getLastPathSegment()));
        // The result is delivered by request code, because receiveResult looks for an intent this
        // instance started, and the assert above shows it started none.
        shadowOf(controller.get()).callOnActivityResult(102, Activity.RESULT_OK, null);
        AppRun.runService();

        assertEquals(before + 1, photos());
        // After the hiding service has run, the recreated shortcut closes itself.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void videoShortcutRecordsIntoTheVaultAndCloses() throws Exception {
        Activity shortcut = shortcut("in.lannelix.app.SHORTCUT_VIDEO");
        int before = videos();
        recordVideo(shortcut);
        AppRun.runService();

        assertEquals(before + 1, videos());
        assertFalse(progress(shortcut).isShowing());
        assertTrue(shortcut.isFinishing());
    }

    @Test
    public void cancelledCameraHidesNothing() throws Exception {
        // The count is taken before anything starts, so both cancelled captures below are covered.
        int before = photos();
        Activity home = AppRun.launchToHome();
        camera(home, "Private photos").performClick();
        takePhoto(home, Activity.RESULT_CANCELED);
        Activity shortcut = shortcut("in.lannelix.app.SHORTCUT_PHOTO");
        takePhoto(shortcut, Activity.RESULT_CANCELED);

        assertTrue(shortcut.isFinishing());
        // Every started service is checked, so neither cancel may start FileProcesseService.
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            assertNotEquals(FileProcesseService.class.getName(), service.getComponent().getClassName());
        }
        assertEquals(before, photos());
    }

    @Test
    public void cameraRefusedAtThePromptLeadsToTheAppSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Activity shortcut = shortcut("in.lannelix.app.SHORTCUT_PHOTO");
        // Denying at the prompt shows the permission alert; its positive button leads to the app's
        // settings page.
        answerPermission(shortcut, PackageManager.PERMISSION_DENIED);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_camera_permission),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // The settings page is started for a result, so the shortcut can act when the user comes
        // back.
        ShadowActivity.IntentForResult settings = shadowOf(shortcut).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Coming back from settings with the permission still denied closes the shortcut.
        shadowOf(shortcut).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(shortcut.isFinishing());
    }

    @Test
    public void anInterruptedCameraPromptCountsAsARefusal() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Activity shortcut = shortcut("in.lannelix.app.SHORTCUT_PHOTO");
        // an interrupted prompt answers with no results
        shadowOf(shortcut).receiveResult(shadowOf(shortcut).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);

        // With no results the answer counts as a refusal, so the same alert as an explicit denial
        // is shown.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_camera_permission),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    private void hidesOneShotAndCloses(Activity shortcut) throws Exception {
        int before = photos();
        // Shared by both photo shortcuts: one OK shot, run the service, then check the count, the
        // removed file, the hidden progress, the success toast and the finishing activity.
        File shot = takePhoto(shortcut, Activity.RESULT_OK);
        AppRun.runService();

        assertEquals(before + 1, photos());
        assertFalse(shot.exists());
        assertFalse(progress(shortcut).isShowing());
        assertEquals(app.getString(R.string.msg_encrypt_success), ShadowToast.getTextOfLatestToast());
        assertTrue(shortcut.isFinishing());
    }

    private List<PrivacyPhoto> idCards() {
        // Album -2 is loaded the same way the Home tile test counts its album. blockingFirst waits
        // for the first list the store emits.
        return PrivacyPhotoStore.getInstance(app).loadAlbumPhotos(-2).blockingFirst();
    }

    private int photos() {
        // Counts every hidden photo, whatever the album, so shortcut shots can be counted without
        // knowing where they go.
        return PrivacyPhotoStore.getInstance(app).loadPrivacyPhotos().blockingFirst().size();
    }

    private int videos() {
        return VideoRepository.getInstance(app).queryPrivacyVideos().blockingFirst().size();
    }

    /** Plays the system's permission prompt: the camera permission is asked, and answered so. */
    private void answerPermission(Activity activity, int answer) {
        // The request must be the platform's permission request intent, naming only the camera
        // permission.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", prompt.getAction());
        String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, names);
        // The shadow permission is granted before the answer, so any later permission check agrees
        // with the granted result.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        // The reply carries the names and results extras in the form the system prompt replies
        // with, and the activity turns it into its permission callback.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
    }

    /** Starts what the launcher shortcut of this action starts. */
    private Activity shortcut(String action) {
        // ShortcutHelper builds the same intent the launcher shortcut carries, and the package
        // manager resolves it to the activity class that handles it.
        Intent intent = ShortcutHelper.createShortcutIntent(app, action);
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            return AppRun.start(Class.forName(name).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test as an assertion error, so callers need
            // no checked exception.
            throw new AssertionError(e);
        }
    }

    /** The camera button of the Home tile with this name. */
    private static View camera(Activity home, String tile) {
        ArrayList<View> names = new ArrayList<>();
        // Finds views whose text contains the tile's name, then climbs from the first match to the
        // enclosing MediaViewImpl so the button is searched only inside that tile.
        home.getWindow().getDecorView().findViewsWithText(names, tile, View.FIND_VIEWS_WITH_TEXT);
        View view = names.get(0);
        while (!(view instanceof MediaViewImpl)) {
            view = (View) view.getParent();
        }
        ArrayList<View> cameras = new ArrayList<>();
        // Within the tile the camera button is found by its content description, "Camera", not by
        // its text.
        view.findViewsWithText(cameras, "Camera", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return cameras.get(0);
    }

    /**
     * Plays the camera: writes a small JPEG to the EXTRA_OUTPUT uri and answers, with no data.
     * Returns the file behind the uri.
     */
    private File takePhoto(Activity activity, int result) throws Exception {
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri must come from the app's own file provider with this authority.
        assertEquals("in.lannelix.fileProvider", output.getAuthority());
        if (result == Activity.RESULT_OK) {
            // closing the stream closes the descriptor (through ParcelFileDescriptor.close,
            // Robolectric needs java.io opened to it)
            ParcelFileDescriptor descriptor = app.getContentResolver().openFileDescriptor(output, "w");
            // The descriptor is opened for writing and wrapped in a FileOutputStream, so closing
            // the stream ends the write before the result is delivered.
            try (OutputStream out = new FileOutputStream(descriptor.getFileDescriptor())) {
                ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
            }
        }
        // A cancelled result writes nothing, but the file path is still returned, and callers may
        // check it.
        shadowOf(activity).receiveResult(capture, result, null);
        return new File(MediaUtils.captureDir, output.getLastPathSegment());
    }

    /** Plays the video camera: records a file into the gallery and hands back its MediaStore uri. */
    private File recordVideo(Activity activity) throws Exception {
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // Gives the gallery a 4096-byte file at DCIM/Camera/VID_01.mp4; the MediaStore query below
        // expects to find it there by path.
        File video = AppRun.galleryFile("DCIM/Camera/VID_01.mp4", new byte[4096]);
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Looks up the video's MediaStore id by its DATA path, so the answer can carry a content
        // uri as a real recorder would.
        try (Cursor cursor = app.getContentResolver().query(videos, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + " = ?", new String[]{video.getPath()}, null)) {
            cursor.moveToFirst();
            // Unlike a photo, the video comes back as the result's data uri, not through
            // EXTRA_OUTPUT.
            shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
                    new Intent().setData(ContentUris.withAppendedId(videos, cursor.getLong(0))));
        }
        return video;
    }

    /** The progress dialog that this activity showed. */
    private static LoadingProgressDialog progress(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps the context it was built with, so its base context is
            // compared with the activity to pick that activity's dialog.
            if (dialog instanceof LoadingProgressDialog
                    && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
                return (LoadingProgressDialog) dialog;
            }
        }
        // Failing here makes the callers' isShowing checks also prove that a progress dialog was
        // shown at all.
        throw new AssertionError("no progress shown by " + activity);
    }
}

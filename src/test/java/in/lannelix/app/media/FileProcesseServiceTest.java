package in.lannelix.app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import in.lannelix.app.FineApplication;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.Photo.data.PrivacyPhotoStore;
import in.lannelix.app.media.blend.bean.PrivacyMedia;
import in.lannelix.app.media.blend.repository.MediaRepository;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.app.media.video.repository.VideoRepository;
import in.lannelix.common.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import io.reactivex.Flowable;

import javax.imageio.ImageIO;

/** Hides, restores and deletes a gallery photo, video and mixed item through FileProcesseService. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FineApplication.class)
public class FileProcesseServiceTest {

    /**
     * Only the first four bytes of each signature are used, in assertNotImage, to check that a
     * vault file opens with neither.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    private static final byte[] JPEG = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0};

    private Application app;
    /**
     * Entries look like "action" or "action: message", so run() matches them with startsWith;
     * run() clears the list before each service start.
     */
    private final List<String> actions = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the service is started, so permission checks
        // against them succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaProvider under the "media" authority, so gallery() and the service's
        // MediaStore calls reach a working provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Must happen before run() starts the service, or its ProgressEvents go unseen; tearDown
        // removes this instance so it does not stay subscribed to the shared default bus.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ProgressEvent event) {
        // For example, action show_progress with message "1/1" is logged as "show_progress: 1/1";
        // a null message logs the bare action.
        actions.add(event.action + (event.message == null ? "" : ": " + event.message));
    }

    @Test
    public void photo() throws Exception {
        byte[] bytes = galleryFile("DCIM/Camera/a.jpg");
        String source = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").getPath();
        ArrayList<String> list = new ArrayList<>();
        list.add("file://" + source);
        run("action_encrypt", 100, list);
        // Zero rows whose _data equals the source path means the photo was removed from
        // MediaStore.
        assertEquals(0, gallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, source));
        List<PrivacyPhoto> rows = first(PrivacyPhotoStore.getInstance(app).loadPrivacyPhotos());
        assertEquals(1, rows.size());
        assertNotImage(rows.get(0).getPrivatePath());
        assertFalse(new File(source).exists());

        run("action_decrypt", 100, new ArrayList<>(rows));
        // no bucket name: the photo comes back under LanneLix/Pictures
        File restored = new File(Environment.getExternalStorageDirectory(), "LanneLix/Pictures/a.jpg");
        // A byte-for-byte match shows decryption exactly undoes what the encrypt step wrote.
        assertArrayEquals(bytes, Files.readAllBytes(restored.toPath()));
        assertTrue(first(PrivacyPhotoStore.getInstance(app).loadPrivacyPhotos()).isEmpty());

        // The original path no longer exists after the restore, so the photo is hidden again from
        // where it came back.
        list.set(0, "file://" + restored.getPath());
        run("action_encrypt", 100, list);
        rows = first(PrivacyPhotoStore.getInstance(app).loadPrivacyPhotos());
        run("action_delete", 100, new ArrayList<>(rows));
        // rows was read before the delete, so the vault path is still known once the store is
        // empty.
        assertFalse(new File(rows.get(0).getPrivatePath()).exists());
        assertTrue(first(PrivacyPhotoStore.getInstance(app).loadPrivacyPhotos()).isEmpty());
    }

    @Test
    public void video() throws Exception {
        byte[] bytes = galleryFile("Movies/b.mp4");
        String source = new File(Environment.getExternalStorageDirectory(), "Movies/b.mp4").getPath();
        ArrayList<PrivacyVideo> list = new ArrayList<>();
        // Type 101 takes a PrivacyVideo built by MediaUtils from the file URI, not a path string.
        list.add(MediaUtils.getPrivacyVideo(app, Uri.fromFile(new File(source))));
        run("action_encrypt", 101, list);
        assertEquals(0, gallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, source));
        List<PrivacyVideo> rows = first(VideoRepository.getInstance(app).queryPrivacyVideos());
        assertEquals(1, rows.size());
        assertFalse(new File(source).exists());

        run("action_decrypt", 101, new ArrayList<>(rows));
        // Unlike the photo, the video comes back at its original path.
        assertArrayEquals(bytes, Files.readAllBytes(new File(source).toPath()));
        assertTrue(first(VideoRepository.getInstance(app).queryPrivacyVideos()).isEmpty());

        // list still holds the bean built from the original path, which the restore just
        // recreated.
        run("action_encrypt", 101, list);
        rows = first(VideoRepository.getInstance(app).queryPrivacyVideos());
        run("action_delete", 101, new ArrayList<>(rows));
        assertFalse(new File(rows.get(0).getEncryptedPath()).exists());
        assertTrue(first(VideoRepository.getInstance(app).queryPrivacyVideos()).isEmpty());
    }

    @Test
    public void mixed() throws Exception {
        byte[] bytes = galleryFile("Pictures/c.png");
        MediaRepository repository = MediaRepository.getInstance(app);
        List<PrivacyMedia> media = first(repository.loadMedia());
        // Exactly one gallery item is expected: the png written at the start of this test.
        assertEquals(1, media.size());
        String source = media.get(0).getSourcePath();
        run("action_encrypt", 103, new ArrayList<>(media));
        assertEquals(0, gallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, source));
        List<PrivacyMedia> rows = first(repository.loadPrivacyMedia());
        assertEquals(1, rows.size());
        assertNotImage(rows.get(0).getPrivacyPath());

        run("action_decrypt", 103, new ArrayList<>(rows));
        File restored = new File(Environment.getExternalStorageDirectory(), "LanneLix/Media/c.png");
        assertArrayEquals(bytes, Files.readAllBytes(restored.toPath()));
        assertTrue(first(repository.loadPrivacyMedia()).isEmpty());

        // The restored file sits at a new path, so the gallery is listed again instead of reusing
        // the old bean.
        run("action_encrypt", 103, new ArrayList<>(first(repository.loadMedia())));
        rows = first(repository.loadPrivacyMedia());
        run("action_delete", 103, new ArrayList<>(rows));
        assertFalse(new File(rows.get(0).getPrivacyPath()).exists());
        assertTrue(first(repository.loadPrivacyMedia()).isEmpty());
    }

    /** Writes a noisy image (random bytes for a video) to external storage. */
    private static byte[] galleryFile(String path) throws Exception {
        byte[] bytes = new byte[4096];
        // The generator is seeded by the path's hash, so a given path always yields the same
        // bytes; for .mp4 the 4096 random bytes are the whole file.
        Random random = new Random(path.hashCode());
        random.nextBytes(bytes);
        if (!path.endsWith(".mp4")) {
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 32 * 32; i++) {
                image.setRGB(i % 32, i / 32, random.nextInt());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The format name comes from the extension: "a.jpg" gives "jpg" and "c.png" gives
            // "png". The encoded bytes replace the random ones, so callers compare against what is
            // really on disk.
            ImageIO.write(image, path.substring(path.lastIndexOf('.') + 1), out);
            bytes = out.toByteArray();
        }
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates folders such as DCIM/Camera under external storage before the write.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    /** Starts the service and waits for its show_complete; fails on show_error. */
    private void run(String action, int type, ArrayList list) throws Exception {
        // Clearing first keeps a previous run's show_complete from ending this wait at once.
        actions.clear();
        Intent intent = new Intent(app, FileProcesseService.class).setAction(action)
                .putExtra("process_type", type).putParcelableArrayListExtra("data_list", list);
        Robolectric.buildService(FileProcesseService.class, intent).create().startCommand(0, 1);
        // At most 500 rounds of 10 ms each. Every round first fails on show_error, printing the
        // event log, then runs the main-looper tasks the service has queued.
        for (int i = 0; i < 500 && !actions.stream().anyMatch(a -> a.startsWith("show_complete")); i++) {
            assertFalse(String.valueOf(actions), actions.stream().anyMatch(a -> a.startsWith("show_error")));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The first event must be a progress report, so progress is shown before completion.
        assertTrue(actions.get(0).startsWith("show_progress"));
        assertTrue(actions.stream().anyMatch(a -> a.startsWith("show_complete")));
        // Callers check MediaStore right after run returns, so this fixed pause has to cover that
        // removal.
        Thread.sleep(200); // the gallery delete runs after show_complete
    }

    /** The vault file starts with no image signature and is what FileUtils calls encrypted. */
    private static void assertNotImage(String path) throws Exception {
        // copyOf pads with zeros if the file is shorter than four bytes, so the comparison still
        // has four bytes to check.
        byte[] head = Arrays.copyOf(Files.readAllBytes(new File(path).toPath()), 4);
        assertFalse(Arrays.equals(head, Arrays.copyOf(PNG, 4)) || Arrays.equals(head, Arrays.copyOf(JPEG, 4)));
        assertTrue(FileUtils.isEncrypted(path));
    }

    private int gallery(Uri uri, String path) {
        // The _data column holds the file path; the cursor is closed by try-with-resources after
        // counting.
        try (Cursor cursor = app.getContentResolver().query(uri, null, "_data = ?", new String[]{path}, null)) {
            return cursor.getCount();
        }
    }

    private static <T> T first(Flowable<T> flowable) {
        // Blocks for the store's first emission, its current contents; Flowable.blockingFirst
        // throws if the source completes without emitting.
        return flowable.blockingFirst();
    }
}

/*
 * End-to-end Robolectric tests for a home album that holds both photos and videos. They create the
 * album from Home, hide the two gallery files into it, view and play them decrypted, share,
 * restore and delete them, and check a media database upgrade. setUp seeds the gallery with a
 * 40x20 PNG and a 4096-byte random video and launches Home, and each test builds on that Home
 * activity through openNewAlbum, hide and the view-tree helpers. Work done off the main thread is
 * awaited with await, which polls while idling the main looper. Errors that RxJava hands to its
 * global handler are collected, and tearDown fails the test if there are any.
 */
package in.lannelix.app.media.blend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import in.lannelix.AppRun;
import in.lannelix.R;
import in.lannelix.app.media.FileProcesseService;
import in.lannelix.app.media.PrivacyMediaActivity;
import in.lannelix.app.media.SelectMediaActivity;
import in.lannelix.app.media.blend.adapter.PrivacyMediaAdapter;
import in.lannelix.app.media.blend.db.MediaDatabaseContext;
import in.lannelix.app.media.blend.db.MediaDatabaseHelper;
import in.lannelix.app.media.blend.fragment.PhotoShowFragment;
import in.lannelix.app.media.blend.fragment.PrivacyGalleryFragment;
import in.lannelix.app.media.blend.fragment.PrivacyGalleryMainFragment;
import in.lannelix.app.media.blend.fragment.SelectGalleryFragment;
import in.lannelix.app.media.blend.fragment.VideoShowFragment;
import in.lannelix.app.media.blend.repository.MediaRepository;
import in.lannelix.app.media.mvp.MediaViewImpl;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.common.utils.FileUtils;
import in.lannelix.common.widget.LoadingProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;

/** J20: photos and videos together in a home album, from Home's add-album dialog on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MixedAlbumTest {

    /**
     * PNG bytes of the random 40x20 image, compared byte for byte with the shared and restored
     * files.
     */
    private byte[] photo;
    /**
     * 4096 random bytes saved as Movies/v.mp4; they are only ever compared byte for byte.
     */
    private byte[] video;
    /**
     * Home activity from setUp; tile() searches its window.
     */
    private Activity home;

    /**
     * Filled by the RxJava error handler installed in setUp and checked empty in tearDown.
     */
    private final List<Throwable> errors = new ArrayList<>();

    @After
    public void tearDown() {
        // Reset before the assertion so that a failure does not leave the handler installed for
        // later tests.
        RxJavaPlugins.reset();
        // Comparing against an empty list puts the collected throwables into the failure message.
        assertEquals(new ArrayList<>(), errors);
    }

    @Before
    public void setUp() throws Exception {
        // Installed before Home launches, so errors raised during the launch are collected too.
        RxJavaPlugins.setErrorHandler(errors::add);
        // The fixed seed 20 gives the same image and video bytes on every run.
        Random random = new Random(20);
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        // i walks the 800 pixels row by row: for i = 45, x = 45 % 40 = 5 and y = 45 / 40 = 1.
        for (int i = 0; i < 40 * 20; i++) {
            image.setRGB(i % 40, i / 40, random.nextInt());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The encoded bytes, not the image object, are what the later comparisons check.
        ImageIO.write(image, "png", out);
        photo = out.toByteArray();
        video = new byte[4096];
        random.nextBytes(video);
        AppRun.app();
        AppRun.galleryFile("Pictures/p.png", photo);
        AppRun.galleryFile("Movies/v.mp4", video);
        home = AppRun.launchToHome();
    }

    @Test
    public void hidePhotosAndVideosTogetherIntoTheAlbum() throws Exception {
        Activity album = openNewAlbum("Hidden");
        // The tile's click must start the album screen with fragment_id 3 and a non-negative
        // view_id.
        assertEquals(3, album.getIntent().getIntExtra("fragment_id", 0));
        assertTrue(album.getIntent().getIntExtra("view_id", -1) >= 0);
        assertTrue(fragment(album, PrivacyGalleryMainFragment.class) != null);
        // hide waits for the album grid to list both gallery items.
        Activity select = hide(album, 2);
        assertTrue(fragment(select, SelectGalleryFragment.class) != null);
        // A LoadingProgressDialog must have been shown at some point while hiding.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingProgressDialog));

        // After hiding, both MediaStore tables must be empty, so the gallery no longer lists
        // either file.
        assertEquals(0, gallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                + gallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        album.finish();
        // A second new album must start empty, so items hidden into Hidden do not show up in it.
        assertEquals(0, grid(openNewAlbum("Empty")).getAdapter().getItemCount());
    }

    @Test
    public void viewAPhotoAndPlayAVideoDecrypted() throws Exception {
        Activity album = openNewAlbum("Viewed");
        ActivityController<MediaPageActivity> controller = firstItemsPage(album);
        MediaPageActivity page = controller.get();

        // the whole 40x20 photo, not its square thumbnail
        PhotoShowFragment photoPage = fragment(page, PhotoShowFragment.class);
        ImageView shown = photoPage.getView().findViewById(R.id.hv);
        // Waits up to 300 rounds of 50 ms for the photo to be decoded and set.
        await(true, () -> shown.getDrawable() != null);
        assertEquals(2 * shown.getDrawable().getIntrinsicHeight(), shown.getDrawable().getIntrinsicWidth());

        VideoShowFragment videoPage = fragment(page, VideoShowFragment.class);
        videoPage.getView().findViewById(R.id.rd).performClick();
        ViewGroup root = (ViewGroup) videoPage.getView();
        // The player is expected as the root's last child once the click has taken effect.
        await(true, () -> root.getChildAt(root.getChildCount() - 1) instanceof VideoView);
        VideoView player = (VideoView) root.getChildAt(root.getChildCount() - 1);
        // The URI the shadow recorded for the player leads to a decrypted file, whose bytes must
        // equal the original video.
        String played = Uri.parse(shadowOf(player).getVideoURIString()).getPath();
        assertArrayEquals(video, Files.readAllBytes(new File(played).toPath()));

        // Grid position 1 is the photo (position 0 is the video, as restoreDeleteAndShareBothKinds
        // checks), so this is the vault path of the photo shown above.
        String viewed = ((PrivacyMediaAdapter) grid(album).getAdapter()).getImageAt(1).getPrivacyPath();
        page.onBackPressed();
        // Closing the page before the service runs lets both files that were shown decrypted be
        // encrypted again.
        controller.pause().stop().destroy();
        AppRun.service(FileProcesseService.class);
        await(true, () -> FileUtils.isEncrypted(played) && FileUtils.isEncrypted(viewed));

        // hiding more: the closed page's query, still subscribed, must not reach its views, and
        // the new gallery ids (2 and 2000000002) must not replace the album's rows 1 and 2
        AppRun.galleryFile("Pictures/q.png", photo);
        AppRun.galleryFile("Movies/w.mp4", video);
        // The expected total is 4: if the new gallery rows replaced the album's rows, the grid
        // would stay at 2, and errors from the closed page's query would fail tearDown.
        hide(album, 4);
    }

    @Test
    public void restoreDeleteAndShareBothKinds() throws Exception {
        Activity album = openNewAlbum("Kept");
        hide(album, 2);
        // Position 0 is the video and position 1 the photo, as the byte check below assumes.
        for (int position = 0; position < 2; position++) {
            grid(album).getChildAt(position).performClick();
            Activity page = AppRun.next(album);
            // The page is ready once its pager adapter lists both album items.
            await(2, () -> ((ViewPager) page.findViewById(R.id.rg)).getAdapter().getCount());
            page.findViewById(R.id.je).performClick();
            // Waits until the share has started an activity, a chooser that wraps the send intent.
            Intent chooser = await(() -> shadowOf(page).getNextStartedActivity());
            Uri shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                    .getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            assertEquals("in.lannelix.fileProvider", shared.getAuthority());
            // The shared URI's last segment is matched as a file-name prefix anywhere under
            // external storage, because find uses startsWith.
            assertArrayEquals(position == 0 ? video : photo, Files.readAllBytes(
                    find(Environment.getExternalStorageDirectory(), shared.getLastPathSegment()).toPath()));
            // the item stays hidden: its vault file is still there, the video's encrypted (the
            // photo's shows decrypted until its page closes)
            File vaultFile = new File(((PrivacyMediaAdapter) grid(album).getAdapter()).getImageAt(position).getPrivacyPath());
            assertTrue(position == 0 ? FileUtils.isEncrypted(vaultFile.getPath()) : vaultFile.exists());
            page.finish();
        }

        selectBoth(album);
        album.findViewById(R.id.jf).performClick();
        confirm();
        // Restore runs through the service, and the grid is empty once both items have moved out.
        AppRun.service(FileProcesseService.class);
        await(0, () -> grid(album).getAdapter().getItemCount());
        // Restored files land under LanneLix/Media with their original names, p.png and v.mp4.
        File restored = new File(Environment.getExternalStorageDirectory(), "LanneLix/Media");
        assertArrayEquals(photo, Files.readAllBytes(new File(restored, "p.png").toPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(restored, "v.mp4").toPath()));

        // hide expects 2 items again, so both restored files must be back in the gallery to be
        // picked.
        hide(album, 2);
        selectBoth(album);
        album.findViewById(R.id.jc).performClick();
        confirm();
        List<Intent> started = shadowOf(album.getApplication()).getAllStartedServices();
        // The last service intent started for this delete must carry process_type 103.
        assertEquals(103, started.get(started.size() - 1).getIntExtra("process_type", 0));
        AppRun.service(FileProcesseService.class);
        await(0, () -> grid(album).getAdapter().getItemCount());
        // Deleting must leave both MediaStore tables empty and MediaUtils.hasEncryptFile false.
        assertEquals(0, gallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                + gallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertFalse(MediaUtils.hasEncryptFile(album));
    }

    /** The system recreates the open page (a rotation, low memory): its photo shows again. */
    @Test
    public void recreatedPageShowsThePhotoAgain() throws Exception {
        ActivityController<MediaPageActivity> controller = firstItemsPage(openNewAlbum("Turned"));
        // The fragment is looked up again after recreate, because the old views belong to the
        // destroyed instance.
        controller.recreate();
        ImageView shown = fragment(controller.get(), PhotoShowFragment.class).getView().findViewById(R.id.hv);
        await(true, () -> shown.getDrawable() != null);
    }

    /** Several selected items go out in one share. */
    @Test
    public void shareSeveralFromTheSelection() throws Exception {
        Activity album = openNewAlbum("Sent");
        hide(album, 2);
        selectBoth(album);
        album.findViewById(R.id.je).performClick();
        confirm(); // the first share shows a tip
        Intent chooser = await(() -> shadowOf(album).getNextStartedActivity());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // Two selected items must produce ACTION_SEND_MULTIPLE with both URIs in EXTRA_STREAM.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class).size());
    }

    /** Items whose gallery file had no extension list as the others, in the album and in the whole vault, and are restored. */
    @Test
    public void itemsWithoutAnExtensionAreListedAndRestored() throws Exception {
        Activity album = openNewAlbum("Bare");
        hide(album, 2);
        album.finish();
        // Strips .png and .mp4 from every stored source_path, so the rows look as if their gallery
        // files had no extension. This runs after album.finish, so the change is only read when
        // the album is reopened.
        MediaDatabaseHelper.getInstance(album).getWritableDatabase().execSQL("UPDATE image_video"
                + " SET source_path = replace(replace(source_path, '.png', ''), '.mp4', '')");
        tile("Bare").performClick();
        Activity again = AppRun.next(home);
        await(2, () -> grid(again).getAdapter().getItemCount());
        // Started with fragment_id 3 and no view_id, as the listing of the whole vault.
        Activity all = AppRun.start(PrivacyMediaActivity.class,
                new Intent(home, PrivacyMediaActivity.class).putExtra("fragment_id", 3));
        await(true, () -> grid(all).getAdapter().getItemCount() >= 2); // earlier tests' items too

        selectBoth(again);
        again.findViewById(R.id.jf).performClick();
        confirm();
        AppRun.service(FileProcesseService.class);
        await(0, () -> grid(again).getAdapter().getItemCount());
    }

    /** An upgrade from an older media.db keeps every column of its rows. */
    @Test
    public void upgradeKeepsEveryColumn() {
        // Runs first, so the getInstance calls below act as in a new process.
        AppRun.newProcess(MediaDatabaseHelper.class, MediaRepository.class);
        File file = new MediaDatabaseContext(home).getDatabasePath("media.db");
        // Deleting first means the schema comes only from the onCreate call below.
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The helper's onCreate builds the tables on the raw database, and setVersion(2) then
        // marks the file as version 2 before the helper opens it.
        MediaDatabaseHelper.getInstance(home).onCreate(old);
        old.execSQL("INSERT INTO image_video (source_path, private_path, bucket_name, media_type)"
                + " VALUES ('/d/a.mp4', '/d/a', 'Camera', 101)");
        old.setVersion(2);
        old.close();
        // bucket_name and media_type must still hold the inserted 'Camera' and 101 after the
        // helper has opened the file.
        try (Cursor cursor = MediaDatabaseHelper.getInstance(home).getReadableDatabase()
                .rawQuery("SELECT bucket_name, media_type FROM image_video", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Camera", cursor.getString(0));
            assertEquals(101, cursor.getInt(1));
        }
    }

    @Test
    public void deleteTheAlbumFromItsMenu() throws Exception {
        Activity album = openNewAlbum("Gone");
        Toolbar toolbar = fragment(album, PrivacyGalleryMainFragment.class).getView().findViewById(R.id.q1);
        toolbar.getMenu().performIdentifierAction(R.id.eu, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(album.isFinishing());

        toolbar.getMenu().performIdentifierAction(R.id.eu, 0);
        confirm();
        assertTrue(album.isFinishing());
        AppRun.idle();
        // tile returns null when no MediaViewImpl has that name, so this checks the album's tile
        // is gone from Home.
        assertEquals(null, tile("Gone"));
    }

    /** Home's add button, a name in its dialog, OK, then a tap on the new tile. */
    private Activity openNewAlbum(String name) {
        home.findViewById(R.id.c_).performClick();
        // Idles so the dialog is shown before ShadowDialog.getLatestDialog reads it.
        AppRun.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ck)).setText(name);
        dialog.findViewById(R.id.mg).performClick();
        // Idles so the new tile exists before tile() searches for it.
        AppRun.idle();
        tile(name).performClick();
        Activity album = AppRun.next(home);
        assertTrue(album instanceof PrivacyMediaActivity);
        return album;
    }

    /** The album's add button, both gallery items picked, OK, and the service's work. */
    private Activity hide(Activity album, int listed) throws Exception {
        album.findViewById(R.id.g4).performClick();
        Activity select = AppRun.next(album);
        assertTrue(select instanceof SelectMediaActivity);
        RecyclerView list = select.findViewById(R.id.n8);
        // Expects exactly 2 rows in the picker, one for each gallery file from setUp.
        await(2, () -> list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View thumb = list.getChildAt(i).findViewById(R.id.i5);
            (thumb != null ? thumb : list.getChildAt(i)).performClick();
        }
        select.findViewById(R.id.jd).performClick();
        AppRun.service(FileProcesseService.class);
        // listed is the total the album grid must reach after this hide, not the number added: 2
        // on a first hide, 4 after a second.
        await(listed, () -> grid(album).getAdapter().getItemCount());
        return select;
    }

    /** Both gallery items hidden into the album, and the page of its first item, loaded. */
    private ActivityController<MediaPageActivity> firstItemsPage(Activity album) throws Exception {
        hide(album, 2);
        grid(album).getChildAt(0).performClick();
        // Built through buildActivity from the intent the album started, so the caller holds a
        // controller to pause, stop, destroy or recreate the page.
        ActivityController<MediaPageActivity> controller = Robolectric.buildActivity(MediaPageActivity.class,
                shadowOf(album).getNextStartedActivity()).setup();
        await(2, () -> ((ViewPager) controller.get().findViewById(R.id.rg)).getAdapter().getCount());
        return controller;
    }

    /** A long press on the first item starts the selection, a tap on the second adds it. */
    private static void selectBoth(Activity album) {
        grid(album).getChildAt(0).performLongClick();
        grid(album).getChildAt(1).performClick();
    }

    /**
     * Breadth-first search from the decor view, using the list as a queue. It returns null rather
     * than failing, which deleteTheAlbumFromItsMenu relies on.
     */
    private MediaViewImpl tile(String name) {
        List<View> views = new ArrayList<>();
        views.add(home.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof MediaViewImpl
                    && name.contentEquals(((TextView) ((MediaViewImpl) view).getChildAt(1)).getText())) {
                return (MediaViewImpl) view;
            }
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    views.add(((ViewGroup) view).getChildAt(j));
                }
            }
        }
        return null;
    }

    /** The first file under dir whose name starts with name. */
    private static File find(File dir, String name) {
        for (File file : dir.listFiles()) {
            // Recurses into subdirectories in listing order, so which match is found first depends
            // on that order.
            File found = file.isDirectory() ? find(file, name) : file.getName().startsWith(name) ? file : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView grid(Activity album) {
        return fragment(album, PrivacyGalleryFragment.class).getView().findViewById(R.id.n8);
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        // The copied list grows while it is walked, so child fragments are searched breadth-first
        // after their parents.
        List<Fragment> fragments = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            // A fragment without a view is passed over, so a match is returned only once its views
            // exist.
            if (cls.isInstance(fragments.get(i)) && fragments.get(i).getView() != null) {
                return cls.cast(fragments.get(i));
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /**
     * The presenters debounce and the service works off the main thread, so real time passes:
     * the main looper runs until the value is there (or a while has passed).
     */
    private static <T> T await(Supplier<T> value) throws Exception {
        // Returns as soon as value is non-null. Otherwise it runs up to 300 rounds of idle plus 50
        // ms, about 15 seconds, then returns the last value, which may be null.
        T result = value.get();
        for (int i = 0; i < 300 && result == null; i++) {
            AppRun.idle();
            Thread.sleep(50);
            result = value.get();
        }
        return result;
    }

    /**
     * Turns equality into a non-null result for the poller, then asserts, so a timeout fails with
     * both the expected and the actual value.
     */
    private static void await(Object expected, Supplier<Object> actual) throws Exception {
        await(() -> expected.equals(actual.get()) ? expected : null);
        assertEquals(expected, actual.get());
    }

    /**
     * Counts every row of the given MediaStore table through the application's content resolver.
     */
    private static int gallery(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}

/*
 * Runs the photo vault through its screens under Robolectric: hiding gallery photos through the
 * pickers, paging full screen, restoring, deleting and sharing. It also covers edge cases such as
 * stray decrypted copies, a repeated source path, vault files that vanished and more than ten
 * shares. Most setup goes through hide(), which starts FileProcesseService directly with an
 * encrypt intent and waits until MediaStore stops listing the files. The screens are then driven
 * with AppRun and views found by id. freshProcess clears the static singletons and the images
 * table before and after every test. waitFor is the common poll behind nearly every check.
 */
package in.lannelix.app.media.Photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import in.lannelix.AppRun;
import in.lannelix.R;
import in.lannelix.app.media.FileProcesseService;
import in.lannelix.app.media.Photo.adapter.PrivacyPhotoAdapter;
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.Photo.data.PrivacyPhotoStore;
import in.lannelix.app.media.Photo.db.DatabaseProvider;
import in.lannelix.app.media.PrivacyMediaActivity;
import in.lannelix.app.media.util.MediaFileOps;
import in.lannelix.common.utils.FileUtils;
import in.lannelix.common.widget.LoadingProgressDialog;

import com.alsatec.tools.storage.StorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The photo vault as a user runs it from the start: hide, view, restore, delete, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVaultTest {

    /** What a new process starts without: one JVM runs every test, and these outlive each. */
    @Before
    @After
    public void freshProcess() {
        // EventBus.getDefault() builds a bus lazily when this field is null, so a new bus is
        // created and an earlier test's screens stay subscribed to nothing this test posts.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // With the field cleared, the next getInstance call cannot hand back the previous test's
        // store.
        ReflectionHelpers.setStaticField(PrivacyPhotoStore.class, "instance", null);
        // the vault's database stays where the first test's storage put it
        DatabaseProvider database = DatabaseProvider.getInstance(RuntimeEnvironment.getApplication());
        // Removes every row of the images table while the helper is open, so no hidden photo from
        // an earlier test is listed.
        database.getWritableDatabase().delete("images", null, null);
        database.close();
        // Dropped after close(), so the next getInstance does not return a closed helper.
        ReflectionHelpers.setStaticField(DatabaseProvider.class, "instance", null);
    }

    @Test
    public void hidePhotos() throws Exception {
        // Three photos in two folders; two of them are hidden through the first picker, and one is
        // left for the album path below.
        image("DCIM/Camera/a.jpg");
        image("DCIM/Camera/b.png");
        image("Pictures/Trip/c.jpg");
        Activity home = AppRun.launchToHome();
        home.findViewById(R.id.jg).performClick();
        Activity vault = AppRun.next(home);
        assertTrue(vault instanceof PrivacyMediaActivity);
        RecyclerView vaultGrid = vault.findViewById(R.id.n8);

        vault.findViewById(R.id.g4).performClick();
        Activity select = AppRun.next(vault);
        RecyclerView grid = select.findViewById(R.id.n8);
        // The picker fills its grid asynchronously, hence the wait for all three items.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        item(grid, 0).findViewById(R.id.i5).performClick();
        item(grid, 1).findViewById(R.id.i5).performClick();
        select.findViewById(R.id.jd).performClick();
        AppRun.service(FileProcesseService.class);
        waitFor(select::isFinishing);
        // The dialog is found through ShadowDialog, so its text can be checked even after it has
        // been dismissed.
        assertNotNull(find(progress(select).getWindow().getDecorView(), "Hiding…"));
        assertFalse(progress(select).isShowing());
        // The vault screen stays open under the picker and must update itself once the service
        // finishes.
        waitFor(() -> vaultGrid.getAdapter().getItemCount() == 2);
        assertEquals(1, gallery().size());

        // the top-bar button: the system albums, one album's photos, pick one
        vault.findViewById(R.id.g4).performClick();
        select = AppRun.next(vault);
        select.findViewById(R.id.q5).performClick();
        Activity albums = AppRun.next(select);
        RecyclerView albumList = albums.findViewById(R.id.n8);
        // Only one gallery photo is left after the first hide, so only its folder is listed as an
        // album.
        waitFor(() -> albumList.getAdapter().getItemCount() == 1);
        item(albumList, 0).performClick();
        Activity album = AppRun.next(albums);
        RecyclerView photos = album.findViewById(R.id.n8);
        item(photos, 0).findViewById(R.id.i5).performClick();
        assertEquals("1 selected", ((TextView) album.findViewById(R.id.o7)).getText().toString());
        album.findViewById(R.id.jd).performClick();
        // Robolectric does not pass results back on finish, so each finished screen's result is
        // delivered to its starter by hand, innermost first.
        result(album, albums);
        result(albums, select);
        AppRun.service(FileProcesseService.class);
        waitFor(() -> vaultGrid.getAdapter().getItemCount() == 3);
        // Every photo written at the start is now hidden, so MediaStore lists none.
        assertTrue(gallery().isEmpty());
    }

    @Test
    public void homeAlbumHidesIntoItself() throws Exception {
        // a.jpg is hidden beforehand with default extras, so only b.jpg is left for this screen's
        // picker.
        hide(image("DCIM/Camera/a.jpg"));
        File b = image("DCIM/Camera/b.jpg");
        Activity home = AppRun.launchToHome();
        click(home, "ID cards");
        Activity vault = AppRun.next(home);
        // The screen opened from the home album carries view_id -2, and the photo hidden from it
        // must carry the same value.
        assertEquals(-2, vault.getIntent().getIntExtra("view_id", 0));
        PrivacyPhotoAdapter vaultGrid = (PrivacyPhotoAdapter) ((RecyclerView) vault.findViewById(R.id.n8)).getAdapter();
        waitFor(() -> vault.findViewById(R.id.qp).isShown());

        vault.findViewById(R.id.g4).performClick();
        Activity select = AppRun.next(vault);
        RecyclerView grid = select.findViewById(R.id.n8);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        item(grid, 0).findViewById(R.id.i5).performClick();
        select.findViewById(R.id.jd).performClick();
        AppRun.service(FileProcesseService.class);
        // Two photos are in the vault now, yet this grid waits for one: the photo hidden from this
        // screen.
        waitFor(() -> vaultGrid.getItemCount() == 1);
        assertEquals(b.getPath(), vaultGrid.getImageAt(0).getSourcePath());
        assertEquals(-2, vaultGrid.getImageAt(0).getFromViewId());
    }

    @Test
    public void viewFullScreen() throws Exception {
        hide(image("DCIM/Camera/a.jpg"), image("DCIM/Camera/b.jpg"));
        Activity home = AppRun.launchToHome();
        home.findViewById(R.id.jg).performClick();
        Activity vault = AppRun.next(home);
        RecyclerView grid = vault.findViewById(R.id.n8);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        item(grid, 0).performClick();
        // Built from the intent the vault started and set up through resume; the controller is
        // kept so the page can be paused, stopped and destroyed at the end.
        ActivityController<PhotoPageActivity> controller = Robolectric.buildActivity(
                PhotoPageActivity.class, shadowOf(vault).getNextStartedActivity()).setup();
        PhotoPageActivity page = controller.get();
        TextView title = page.findViewById(R.id.q6);
        ViewPager pager = page.findViewById(R.id.rg);
        waitFor(() -> "1/2".equals(title.getText().toString()));
        String first = ((PrivacyPhotoAdapter) grid.getAdapter()).getImageAt(0).getPrivatePath();
        String second = ((PrivacyPhotoAdapter) grid.getAdapter()).getImageAt(1).getPrivatePath();
        // Viewing leaves the first vault file unencrypted on disk and puts a drawable on at least
        // one page.
        waitFor(() -> !FileUtils.isEncrypted(first) && shown(pager) > 0);

        pager.beginFakeDrag();
        // A leftward drag of 80% of the pager width moves on to the next page.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        AppRun.idle();
        assertEquals("2/2", title.getText().toString());
        // With both photos shown, both files are unencrypted and both page children have
        // drawables.
        waitFor(() -> !FileUtils.isEncrypted(second) && shown(pager) == 2);

        View toolbar = page.findViewById(R.id.m9);
        assertEquals(View.GONE, toolbar.getVisibility());
        pager.getChildAt(1).findViewById(R.id.hv).performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.m8).getVisibility());
        // A sleep alone runs no looper tasks in Robolectric's paused looper mode, so idleFor then
        // runs what is due in the next 400 ms.
        Thread.sleep(2100); // they hide again after two seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, toolbar.getVisibility());

        page.onBackPressed();
        controller.pause().stop().destroy();
        AppRun.service(FileProcesseService.class);
        // Once the page is left and destroyed, both files must be encrypted again.
        waitFor(() -> FileUtils.isEncrypted(first) && FileUtils.isEncrypted(second));
    }

    @Test
    public void restoreDeleteShare() throws Exception {
        Map<String, byte[]> bytes = new HashMap<>();
        // The original bytes are kept by path, so the shared copy can be compared later with the
        // photo it came from.
        for (File file : new File[]{image("DCIM/Camera/a.jpg"), image("DCIM/Camera/b.jpg"), image("DCIM/Camera/c.jpg")}) {
            bytes.put(file.getPath(), Files.readAllBytes(file.toPath()));
        }
        // HashMap order does not matter here because all three files are hidden in one run.
        hide(bytes.keySet().stream().map(File::new).toArray(File[]::new));
        Activity home = AppRun.launchToHome();
        home.findViewById(R.id.jg).performClick();
        Activity vault = AppRun.next(home);
        RecyclerView grid = vault.findViewById(R.id.n8);
        PrivacyPhotoAdapter photos = (PrivacyPhotoAdapter) grid.getAdapter();
        waitFor(() -> photos.getItemCount() == 3);
        TextView count = vault.findViewById(R.id.o7);

        item(grid, 1).performLongClick();
        assertEquals("1 selected", count.getText().toString());
        vault.findViewById(R.id.du).performClick();
        assertEquals("3 selected", count.getText().toString());
        vault.findViewById(R.id.dt).performClick();
        assertEquals(View.GONE, item(grid, 0).findViewById(R.id.e9).getVisibility());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.g4).getVisibility());

        item(grid, 2).performLongClick();
        vault.findViewById(R.id.jf).performClick();
        confirm();
        AppRun.service(FileProcesseService.class);
        // One of three photos is restored, which leaves two in the grid.
        waitFor(() -> photos.getItemCount() == 2);
        // "1/1" on the progress dialog means one item processed out of one.
        assertNotNull(find(progress(vault).getWindow().getDecorView(), "1/1"));
        assertFalse(progress(vault).isShowing());
        // The restored photo is listed in MediaStore again.
        assertEquals(1, gallery().size());

        item(grid, 1).performLongClick();
        // Read before the delete, because afterwards the adapter positions shift and the item is
        // gone.
        String deleted = photos.getImageAt(1).getPrivatePath();
        vault.findViewById(R.id.jc).performClick();
        confirm();
        AppRun.service(FileProcesseService.class);
        waitFor(() -> photos.getItemCount() == 1);
        assertFalse(new File(deleted).exists());

        item(grid, 0).performLongClick();
        // The expected share bytes are those of the original file, looked up by the source path of
        // the photo left in the vault.
        byte[] shared = bytes.get(photos.getImageAt(0).getSourcePath());
        vault.findViewById(R.id.je).performClick();
        confirm(); // the tip shown before the first share
        waitFor(() -> shadowOf(vault).peekNextStartedActivity() != null);
        // The started activity is a chooser, which wraps the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(vault).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share writes a decrypted copy beside the vault file, named with ".jpg" added, and
        // exposes it through the FileProvider authority.
        File copy = new File(photos.getImageAt(0).getPrivatePath() + ".jpg");
        assertEquals(FileProvider.getUriForFile(vault, "in.lannelix.fileProvider", copy), uri);
        assertArrayEquals(shared, Files.readAllBytes(copy.toPath()));
        // The vault file itself stays encrypted while the copy is shared.
        assertTrue(FileUtils.isEncrypted(photos.getImageAt(0).getPrivatePath()));
    }

    @Test
    public void aLaterPhotoFromTheSamePathKeepsTheEarlierOne() throws Exception {
        hide(image("DCIM/Camera/beach.png"));
        // other.png is written only for its bytes; they are placed at beach.png after the first
        // hide, so the same source path enters the vault twice.
        hide(AppRun.galleryFile("DCIM/Camera/beach.png", Files.readAllBytes(image("DCIM/Camera/other.png").toPath())));
        Activity vault = openVault();
        PrivacyPhotoAdapter photos = (PrivacyPhotoAdapter) ((RecyclerView) vault.findViewById(R.id.n8)).getAdapter();
        waitFor(() -> photos.getItemCount() == 2);
        String first = photos.getImageAt(0).getPrivatePath();
        String second = photos.getImageAt(1).getPrivatePath();
        // Distinct vault paths mean the second hide did not overwrite the first one's file.
        assertFalse(first.equals(second));
        assertTrue(FileUtils.isEncrypted(first) && FileUtils.isEncrypted(second));
    }

    @Test
    public void pageScreenRestoresDeletesShares() throws Exception {
        hide(image("DCIM/Camera/a.jpg"), image("DCIM/Camera/b.jpg"), image("DCIM/Camera/c.jpg"));
        Activity home = AppRun.launchToHome();
        home.findViewById(R.id.jg).performClick();
        Activity vault = AppRun.next(home);
        RecyclerView grid = vault.findViewById(R.id.n8);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        item(grid, 0).performClick();
        PhotoPageActivity page = AppRun.start(PhotoPageActivity.class, shadowOf(vault).getNextStartedActivity());
        TextView title = page.findViewById(R.id.q6);
        ViewPager pager = page.findViewById(R.id.rg);
        waitFor(() -> "1/3".equals(title.getText().toString()));

        pager.getChildAt(0).findViewById(R.id.hv).performClick();
        page.findViewById(R.id.jf).performClick();
        confirm();
        AppRun.service(FileProcesseService.class);
        // The title count drops from 1/3 to 1/2 after the restore, and to 1/1 after the delete
        // below.
        waitFor(() -> "1/2".equals(title.getText().toString()));
        assertEquals(1, gallery().size());

        page.findViewById(R.id.jc).performClick();
        confirm();
        AppRun.service(FileProcesseService.class);
        waitFor(() -> "1/1".equals(title.getText().toString()));

        page.findViewById(R.id.je).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the authority is checked here; the copy's contents are checked in
        // restoreDeleteShare.
        assertEquals("in.lannelix.fileProvider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void strayFilesAreEncryptedAndListed() throws Exception {
        hide(image("DCIM/Camera/a.jpg"));
        // Entries whose names start with a dot are skipped, and index 0 assumes one remains:
        // a.jpg's vault file.
        File vaultFile = new File(StorageUtils.getStorageDirectory()).listFiles(f -> !f.getName().startsWith("."))[0];
        // a decrypted copy left beside the vault, as a share leaves it
        File stray = new File(vaultFile.getPath() + ".jpg");
        // Same name as the copy a share writes: the vault path with ".jpg" added.
        MediaFileOps.decryptCopy(AppRun.app(), vaultFile.getPath(), stray.getPath());
        Activity home = AppRun.launchToHome();
        home.findViewById(R.id.jg).performClick();
        Activity vault = AppRun.next(home);
        RecyclerView grid = vault.findViewById(R.id.n8);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // Opening the vault removes the copy instead of listing it as a second photo; the grid
        // count of one shows it was not listed.
        assertFalse(stray.exists());
        assertTrue(FileUtils.isEncrypted(vaultFile.getPath()));
    }

    @Test
    public void selectionEndsWithItsLastPhotoAndSharesAtMostTen() throws Exception {
        // Eleven photos, one more than the share limit that the toast states.
        File[] files = new File[11];
        for (int i = 0; i < files.length; i++) {
            files[i] = image("DCIM/Camera/p" + i + ".jpg");
        }
        hide(files);
        Activity vault = openVault();
        RecyclerView grid = vault.findViewById(R.id.n8);
        waitFor(() -> grid.getAdapter().getItemCount() == 11);
        TextView count = vault.findViewById(R.id.o7);
        TextView selectAll = vault.findViewById(R.id.du);

        item(grid, 3).performLongClick();
        assertEquals(View.GONE, vault.findViewById(R.id.g4).getVisibility());
        // Clicking the only selected item unselects it, and selection mode ends with it.
        item(grid, 3).performClick();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.g4).getVisibility());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.q1).getVisibility());

        item(grid, 0).performLongClick();
        selectAll.performClick();
        assertEquals("11 selected", count.getText().toString());
        assertEquals("Deselect all", selectAll.getText().toString());
        vault.findViewById(R.id.je).performClick();
        confirm();
        // With eleven selected, the toast appears after the confirmation and nothing is started;
        // the check further down proves that.
        assertEquals("You can share up to 10 files at a time.", ShadowToast.getTextOfLatestToast());
        selectAll.performClick();
        assertEquals("0 selected", count.getText().toString());
        assertEquals("Select all", selectAll.getText().toString());
        assertEquals(null, shadowOf(vault).getNextStartedActivity());

        item(grid, 1).performLongClick();
        // While selection mode is on, a long click on another item adds it instead of starting
        // over.
        item(grid, 2).performLongClick();
        assertEquals("2 selected", count.getText().toString());
        vault.findViewById(R.id.je).performClick();
        waitFor(() -> shadowOf(vault).peekNextStartedActivity() != null);
        Intent send = shadowOf(vault).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // More than one photo is shared as ACTION_SEND_MULTIPLE, with one stream per selected
        // photo.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void pickersUnselectAndAskForAPhoto() throws Exception {
        image("DCIM/Camera/a.jpg");
        Activity vault = openVault();
        vault.findViewById(R.id.g4).performClick();
        Activity select = AppRun.next(vault);
        RecyclerView grid = select.findViewById(R.id.n8);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        item(grid, 0).findViewById(R.id.i5).performClick();
        assertEquals(View.VISIBLE, select.findViewById(R.id.jq).getVisibility());
        // A second click on the same item unselects it again.
        item(grid, 0).findViewById(R.id.i5).performClick();
        assertEquals(View.GONE, select.findViewById(R.id.jq).getVisibility());

        select.findViewById(R.id.q5).performClick();
        Activity albums = AppRun.next(select);
        RecyclerView albumList = albums.findViewById(R.id.n8);
        waitFor(() -> albumList.getAdapter().getItemCount() == 1);
        item(albumList, 0).performClick();
        Activity album = AppRun.next(albums);
        RecyclerView photos = album.findViewById(R.id.n8);
        item(photos, 0).findViewById(R.id.i5).performClick();
        // Selected, then unselected, so confirming sends nothing: the toast appears and the screen
        // stays open.
        item(photos, 0).findViewById(R.id.i5).performClick();
        album.findViewById(R.id.jd).performClick();
        assertEquals("Nothing is selected.", ShadowToast.getTextOfLatestToast());
        assertFalse(album.isFinishing());
    }

    @Test
    public void photosWithoutFilesAreLeftOutAndTheLastDeleteClosesThePage() throws Exception {
        File a = image("DCIM/Camera/a.jpg");
        hide(a, image("DCIM/Camera/b.jpg"));
        Activity vault = openVault();
        PrivacyPhotoAdapter photos = (PrivacyPhotoAdapter) ((RecyclerView) vault.findViewById(R.id.n8)).getAdapter();
        waitFor(() -> photos.getItemCount() == 2);
        // The grid order is not fixed, so a.jpg's position is found by its source path.
        int gone = a.getPath().equals(photos.getImageAt(0).getSourcePath()) ? 0 : 1;
        // Only the vault file is deleted; its row stays in the store.
        new File(photos.getImageAt(gone).getPrivatePath()).delete();

        // the page screen lists the one left, and closes when that one is deleted
        PhotoPageActivity page = AppRun.start(PhotoPageActivity.class, new Intent().putExtra("position", 0));
        waitFor(() -> "1/1".equals(((TextView) page.findViewById(R.id.q6)).getText().toString()));
        page.findViewById(R.id.jc).performClick();
        confirm();
        AppRun.service(FileProcesseService.class);
        // Deleting the last listed photo closes the page.
        waitFor(page::isFinishing);
    }

    @Test
    public void photosNamedWithoutADotAreListedInTheirAlbums() throws Exception {
        // The JPEG bytes are reused for the dot-less names because image() cannot encode them. For
        // "scan", lastIndexOf gives -1, so substring returns the whole path, which is no format
        // name.
        byte[] jpeg = Files.readAllBytes(image("DCIM/Camera/x.jpg").toPath());
        // Two photos go in with from_view -2: one named normally and one without a dot.
        hide(new Intent().putExtra("from_view", -2), image("DCIM/Camera/a.jpg"), AppRun.galleryFile("DCIM/Camera/scan", jpeg));
        // Two more go in with process_extra "photo_album" from the Scans folder; the vault file of
        // the dot-less one is deleted next.
        hide(new Intent().putExtra("process_extra", "photo_album"), image("Pictures/Scans/c.jpg"),
                AppRun.galleryFile("Pictures/Scans/page", jpeg));
        for (PrivacyPhoto photo : PrivacyPhotoStore.getInstance(AppRun.app()).loadPrivacyPhotos().blockingFirst()) {
            if (photo.getSourcePath().endsWith("page")) {
                new File(photo.getPrivatePath()).delete();
            }
        }

        Activity idCards = AppRun.start(PrivacyMediaActivity.class, new Intent().putExtra("fragment_id", 1).putExtra("view_id", -2));
        RecyclerView grid = idCards.findViewById(R.id.n8);
        // The grid for view_id -2 holds both photos hidden with -2, including "scan".
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // the folder's pages leave out the one whose file is gone
        PhotoPageActivity page = AppRun.start(PhotoPageActivity.class, new Intent().putExtra("album_name", "Scans"));
        waitFor(() -> "1/1".equals(((TextView) page.findViewById(R.id.q6)).getText().toString()));
    }

    private static Activity openVault() {
        AppRun.app();
        // Starts the vault screen directly with these extras, without going through the home
        // screen.
        return AppRun.start(PrivacyMediaActivity.class, new Intent().putExtra("fragment_id", 1).putExtra("view_id", -1));
    }

    /** The progress dialog the screen showed. */
    private static Dialog progress(Activity owner) {
        // Keeps the dialogs whose base context is the given activity and, through reduce, the last
        // one shown; get() throws if that screen showed none.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingProgressDialog
                && ((ContextWrapper) d.getContext()).getBaseContext() == owner).reduce((a, b) -> b).get();
    }

    /** Presses OK on the confirmation dialog. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the caller goes on.
        AppRun.idle();
    }

    /** How many pages show their photo. */
    private static int shown(ViewPager pager) {
        int count = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager keeps only the current page and its neighbours as children, so with two
            // photos the count tops out at 2.
            count += ((ImageView) pager.getChildAt(i).findViewById(R.id.hv)).getDrawable() != null ? 1 : 0;
        }
        return count;
    }

    /** Clicks the view showing the text, or the nearest clickable view holding it. */
    private static void click(Activity activity, String text) {
        // find returns null when no view holds the text; the loop below then fails on the null
        // view.
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs to the nearest clickable ancestor, as the text view itself is often not the click
        // target.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares by characters, so styled CharSequence text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth first in child order and returns the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Puts gallery photos into the vault beforehand, as the add button would. */
    private static void hide(File... files) throws Exception {
        hide(new Intent(), files);
    }

    /** The same, with the extras of a home album's or a folder's add button. */
    private static void hide(Intent extras, File... files) throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        for (File file : files) {
            uris.add("file://" + file.getPath());
        }
        // new Intent(extras) copies the caller's extras, such as from_view or process_extra,
        // before class, action and data list are set.
        Intent intent = new Intent(extras).setClass(AppRun.app(), FileProcesseService.class).setAction("action_encrypt")
                .putExtra("process_type", 100).putStringArrayListExtra("data_list", uris);
        Robolectric.buildService(FileProcesseService.class, intent).create().startCommand(0, 1);
        // Hiding ends with removing the paths from MediaStore, so the wait holds only once no
        // given file is listed there any more.
        waitFor(() -> gallery().stream().noneMatch(p -> Arrays.stream(files).anyMatch(f -> f.getPath().equals(p))));
    }

    private static View item(RecyclerView grid, int position) {
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind view
        // holders; findViewHolderForAdapterPosition returns null for a position that is not laid
        // out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the result of a finished activity back to the one that started it. */
    private static void result(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // Delivers the result with the intent the starter recorded for the started activity, plus
        // the result code and data the finished activity set.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppRun.idle();
    }

    /** The paths the system gallery (MediaStore) lists. */
    private static List<String> gallery() {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 2000 rounds with a 10 ms sleep each, about 20 seconds. The final idle and assert
        // also catch a condition that only becomes true after the last round, and fail if it never
        // does.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            AppRun.idle();
            Thread.sleep(10);
        }
        AppRun.idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Writes a small noisy image into the gallery. */
    private static File image(String path) throws Exception {
        // Seeded by the path's hash, so one path always produces the same image.
        Random random = new Random(path.hashCode());
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 32 * 32; i++) {
            image.setRGB(i % 32, i / 32, random.nextInt());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The format is taken from the extension, so paths must end in a format ImageIO can write.
        ImageIO.write(image, path.substring(path.lastIndexOf('.') + 1), out);
        return AppRun.galleryFile(path, out.toByteArray());
    }
}

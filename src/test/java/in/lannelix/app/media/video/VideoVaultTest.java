package in.lannelix.app.media.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsatec.tools.storage.StorageUtils;

import in.lannelix.AppRun;
import in.lannelix.R;
import in.lannelix.app.media.FileProcesseService;
import in.lannelix.app.media.PrivacyAlbumActivity;
import in.lannelix.app.media.PrivacyMediaActivity;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.common.utils.FileUtils;
import in.lannelix.common.widget.LoadingProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

/** J19: the video vault from Home, as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class VideoVaultTest {

    private static final byte[] VIDEO = new byte[600];

    static {
        Arrays.fill(VIDEO, (byte) 7);
    }

    private File source;

    /** Home, the video tile, +, a tap on the gallery video, OK: it is hidden with progress and listed. */
    @Test
    public void hideListsTheVideo() throws Exception {
        Activity vault = hideOne(R.id.jp);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingProgressDialog));
        assertFalse(source.exists());
        assertEquals(1, list(vault, R.id.n8).getAdapter().getItemCount());
        File hidden = vaultFiles()[0];
        assertTrue(FileUtils.isEncrypted(hidden.getPath()));
    }

    /** Hidden from the Albums tab, the video is grouped under its folder, which opens its videos. */
    @Test
    public void foldersGroupBySourceFolder() throws Exception {
        Activity vault = hideOne(R.id.ni);
        RecyclerView albums = list(vault, R.id.ni);
        assertEquals(1, albums.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) albums.getChildAt(0).findViewById(R.id.ml)).getText().toString());
        albums.getChildAt(0).findViewById(R.id.mk).performClick();
        Activity album = AppRun.next(vault);
        assertTrue(album instanceof PrivacyAlbumActivity);
        AppRun.settle(1000);
        assertEquals(1, list(album, R.id.n8).getAdapter().getItemCount());
    }

    /**
     * A tap opens the page; a tap there plays the decrypted file, which is encrypted again after,
     * and shows the bars.
     * Videos hidden after the page has closed reach no part of it.
     */
    @Test
    public void playDecryptsAndEncryptsAgain() throws Exception {
        Activity vault = hideOne(R.id.jp);
        list(vault, R.id.n8).getChildAt(0).performClick();
        ActivityController<VideoPageActivity> pager = page(vault);
        Activity page = pager.get();
        page.findViewById(R.id.hv).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.m8).getVisibility()); // the bars with delete, restore, share
        AppRun.settle(1000);
        VideoView player = findVideoView(page.getWindow().getDecorView());
        String path = Uri.parse(shadowOf(player).getVideoURIString()).getPath();
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(path).toPath()));
        page.onBackPressed();
        pager.pause().stop().destroy();
        AppRun.service(FileProcesseService.class);
        AppRun.settle(500);
        assertTrue(FileUtils.isEncrypted(path));

        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        AppRun.galleryFile("Movies/b.mp4", VIDEO);
        hide(vault, R.id.jp);
        RxJavaPlugins.reset();
        assertEquals(2, list(vault, R.id.n8).getAdapter().getItemCount());
        assertEquals("[]", errors.toString());
    }

    /** In selection mode, share sends a decrypted copy and keeps the video; restore and delete empty the vault. */
    @Test
    public void shareRestoreDeleteFromSelection() throws Exception {
        AppRun.galleryFile("DCIM/Camera/b.mp4", VIDEO);
        Activity vault = hideOne(R.id.jp);
        list(vault, R.id.n8).getChildAt(0).performLongClick();
        vault.findViewById(R.id.je).performClick();
        ok(); // the first share shows a tip
        AppRun.settle(1000);
        assertShared(vault);
        assertEquals(2, list(vault, R.id.n8).getAdapter().getItemCount());

        vault.findViewById(R.id.jf).performClick();
        ok();
        AppRun.service(FileProcesseService.class);
        AppRun.settle(1500);
        assertEquals(1, list(vault, R.id.n8).getAdapter().getItemCount());
        assertEquals(1, new File(source.getParent()).list().length);

        list(vault, R.id.n8).getChildAt(0).performLongClick();
        vault.findViewById(R.id.jc).performClick();
        ok();
        AppRun.service(FileProcesseService.class);
        AppRun.settle(1500);
        assertEquals(0, list(vault, R.id.n8).getAdapter().getItemCount());
        assertFalse(Arrays.stream(vaultFiles()).anyMatch(f -> FileUtils.isEncrypted(f.getPath())));
    }

    /** On the page, the same three buttons act on the video shown. */
    @Test
    public void shareRestoreDeleteFromPage() throws Exception {
        AppRun.galleryFile("DCIM/Camera/b.mp4", VIDEO);
        Activity vault = hideOne(R.id.jp);
        list(vault, R.id.n8).getChildAt(0).performClick();
        Activity page = page(vault).get();
        page.findViewById(R.id.je).performClick();
        AppRun.settle(1000);
        assertShared(page);

        page.findViewById(R.id.jf).performClick();
        ok();
        AppRun.service(FileProcesseService.class);
        AppRun.settle(1500);
        assertEquals(1, new File(source.getParent()).list().length);
        assertFalse(page.isFinishing());

        page.findViewById(R.id.jc).performClick();
        ok();
        AppRun.service(FileProcesseService.class);
        AppRun.settle(1500);
        assertTrue(page.isFinishing());
        assertFalse(Arrays.stream(vaultFiles()).anyMatch(f -> FileUtils.isEncrypted(f.getPath())));
    }

    /** Videos hidden from a home album's vault keep its id: that vault and its pages show only them. */
    @Test
    public void homeAlbumVaultListsItsOwnVideos() throws Exception {
        AppRun.app();
        source = AppRun.galleryFile("DCIM/Camera/a.mp4", VIDEO);
        Activity five = hide(albumVault(5), R.id.jp);
        AppRun.galleryFile("DCIM/Camera/b.mp4", VIDEO);
        Activity six = hide(albumVault(6), R.id.jp);
        assertEquals(1, list(five, R.id.n8).getAdapter().getItemCount());
        assertEquals(1, list(six, R.id.n8).getAdapter().getItemCount());
        list(six, R.id.n8).getChildAt(0).performClick();
        assertEquals("1/1", ((TextView) page(six).get().findViewById(R.id.q6)).getText().toString());
    }

    /** Hides the gallery video through the + of the tab that holds the given view (jp all, ni albums). */
    private Activity hideOne(int tab) throws Exception {
        source = AppRun.galleryFile("DCIM/Camera/a.mp4", VIDEO);
        Activity home = AppRun.launchToHome();
        home.findViewById(R.id.jh).performClick();
        return hide(AppRun.next(home), tab);
    }

    /** In the open vault, hides every gallery video through the + of the given tab. */
    private static Activity hide(Activity vault, int tab) throws Exception {
        AppRun.settle(1000);
        View tabView = vault.findViewById(tab);
        (tab == R.id.ni ? (View) tabView.getParent() : tabView).findViewById(R.id.g4).performClick();
        Activity select = AppRun.next(vault);
        AppRun.settle(1000);
        RecyclerView gallery = list(select, R.id.n8);
        for (int i = 0; i < gallery.getChildCount(); i++) {
            gallery.getChildAt(i).performClick();
        }
        select.findViewById(R.id.jd).performClick();
        AppRun.service(FileProcesseService.class);
        AppRun.settle(1000);
        select.onBackPressed();
        AppRun.settle(1000);
        return vault;
    }

    /** The vault as the home tile of a video album opens it. */
    private static Activity albumVault(int viewId) {
        return AppRun.start(PrivacyMediaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PrivacyMediaActivity.class).putExtra("fragment_id", 2).putExtra("view_id", viewId));
    }

    /** The share went to a chooser with a readable decrypted copy, and the video is still hidden. */
    private void assertShared(Activity from) throws Exception {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        File copy = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
        assertArrayEquals(VIDEO, Files.readAllBytes(copy.toPath()));
        assertFalse(source.exists());
        assertTrue(Arrays.stream(vaultFiles()).anyMatch(f -> FileUtils.isEncrypted(f.getPath())));
    }

    /** The page screen that the vault started, kept by its controller so that it can be closed. */
    private static ActivityController<VideoPageActivity> page(Activity vault) throws Exception {
        AppRun.idle();
        Intent intent = shadowOf(vault).getNextStartedActivity();
        ActivityController<VideoPageActivity> page = Robolectric.buildActivity(VideoPageActivity.class, intent).setup();
        AppRun.settle(1000);
        return page;
    }

    private static File[] vaultFiles() {
        return new File(StorageUtils.getPrivacyDir(RuntimeEnvironment.getApplication(),
                MediaUtils.getMediaFolder(101), 0)).listFiles(f -> !f.getName().startsWith("."));
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static VideoView findVideoView(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoView found = findVideoView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }
}

/*
 * Robolectric tests that pick an album cover from a vault's cover list and then check which
 * drawable the album's tile on Home shows. An EventBus subscriber sets a flag when a ProgressEvent
 * with action "show_complete" arrives. changeCover polls that flag to know the hiding work run
 * through FileProcesseService has ended before it opens the cover list. tile and find walk Home's
 * view tree to locate a MediaViewImpl by the text of its second child. coverRes reads the resource
 * id that Robolectric's shadow recorded for the tile's first image, and the first test repeats its
 * checks after AppRun.newProcess and a new launch.
 */
package in.lannelix.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.AppRun;
import in.lannelix.R;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.home.HomeDataManager;
import in.lannelix.app.media.mvp.MediaViewImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** J22: "change cover" in a home album's vault, and the album's tile on Home. */
@RunWith(RobolectricTestRunner.class)
public class SelectCoverTest {

    /**
     * Written from EventBus delivery and read by the polling loop in changeCover. It is volatile
     * so a write from whichever thread posts the event is seen by that loop.
     */
    private volatile boolean encrypted;

    @Before
    public void setUp() {
        AppRun.newProcess(HomeDataManager.class);
        // Registration must come before any event is posted; without it onEvent never runs and
        // changeCover waits its full 500 × 10 ms, about 5 seconds.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregisters so the default bus does not keep this test instance after the test.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ProgressEvent event) {
        // OR-assignment means a later event with another action cannot clear the flag once a
        // completion has been seen.
        encrypted |= "show_complete".equals(event.action);
    }

    @Test
    public void photoAndMixedAlbumsTakeTheChosenCoverOnHomeAlsoAfterARestart() throws Exception {
        // A 32x32 JPEG with one red pixel, written under two names so the gallery holds two photos
        // to hide.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xff0000);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        AppRun.galleryFile("DCIM/Camera/a.jpg", jpeg.toByteArray());
        AppRun.galleryFile("DCIM/Camera/b.jpg", jpeg.toByteArray());
        Activity home = AppRun.launchToHome();
        // This click, the name Trip typed into the dialog it opens, and the confirm click create
        // the album whose tile changeCover taps below.
        home.findViewById(R.id.c_).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ck)).setText("Trip");
        dialog.findViewById(R.id.mg).performClick();
        AppRun.idle();

        // the photo album takes its own photo (after the four stock covers), the mixed one a stock cover
        changeCover(home, "ID cards", 4);
        // Index 2 counts from 0 over the stock covers 0 to 3, so it is the third one, which Home
        // is then expected to show as ic_cover3.
        changeCover(home, "Trip", 2);
        // back on Home
        AppRun.back(home);
        assertEquals(R.drawable.ic_cover3, coverRes(tile(home, "Trip")));

        // The same drawable must still appear after AppRun.newProcess and a new launch, so the
        // choice has to outlive the first Home activity.
        AppRun.newProcess(HomeDataManager.class);
        Activity restarted = AppRun.next(AppRun.launch());
        assertEquals(R.drawable.ic_cover3, coverRes(tile(restarted, "Trip")));
        // Favourites got no cover choice, so it is expected to keep R.drawable.i9.
        assertEquals(R.drawable.i9, coverRes(tile(restarted, "Favourites")));
        // The ID cards photo loads asynchronously; while the tile still shows R.drawable.i9 this
        // idles up to 100 × 20 ms, about 2 seconds.
        for (int i = 0; i < 100 && coverRes(tile(restarted, "ID cards")) == R.drawable.i9; i++) {
            Thread.sleep(20);
            AppRun.idle();
        }
        // the album photo, loaded from the stored file: no resource
        assertEquals(-1, coverRes(tile(restarted, "ID cards")));
    }

    @Test
    public void theVideoVaultOffersTheStockCoversAndStoresNone() {
        Activity home = AppRun.launchToHome();
        home.findViewById(R.id.jh).performClick();
        Activity vault = AppRun.next(home);
        ((Toolbar) vault.findViewById(R.id.q1)).getMenu().performIdentifierAction(R.id.e1, 0);
        Activity select = AppRun.next(vault);
        RecyclerView covers = select.findViewById(R.id.cover_list);
        // Four entries, one fewer than the five changeCover expects after a photo has been hidden.
        assertEquals(4, covers.getChildCount());
        covers.getChildAt(0).findViewById(R.id.o2).performClick();
        // Picking a cover must close the selection screen.
        assertTrue(select.isFinishing());
        // the photo vault shares view id -1 with the video vault
        assertNull(HomeDataManager.getInstance(home).getAlbumCover(-1));
    }

    /** Adds a gallery photo to the album, then picks cover number {@code pick} from its menu. */
    private void changeCover(Activity home, String album, int pick) throws Exception {
        tile(home, album).performClick();
        Activity vault = AppRun.next(home);
        vault.findViewById(R.id.g4).performClick();
        Activity picker = AppRun.next(vault);
        RecyclerView gallery = picker.findViewById(R.id.n8);
        for (int i = 0; i < 500 && gallery.getChildCount() == 0; i++) { // the gallery loads off the main thread
            Thread.sleep(10);
            AppRun.idle();
        }
        gallery.getChildAt(0).findViewById(R.id.i5).performClick();
        picker.findViewById(R.id.jd).performClick();
        // Cleared right before the service starts, so only a completion from this run ends the
        // wait.
        encrypted = false;
        AppRun.service(FileProcesseService.class);
        // Polls up to 500 × 10 ms. No assertion follows the loop, so a timeout only shows up
        // later, in the cover count.
        for (int i = 0; i < 500 && !encrypted; i++) {
            Thread.sleep(10);
        }
        AppRun.idle();

        ((Toolbar) vault.findViewById(R.id.q1)).getMenu().performIdentifierAction(R.id.e1, 0);
        Activity select = AppRun.next(vault);
        RecyclerView covers = select.findViewById(R.id.cover_list);
        // Five entries: the four stock covers plus the photo just hidden, which is why the
        // caller's pick 4 selects that photo.
        assertEquals(5, covers.getChildCount());
        covers.getChildAt(pick).findViewById(R.id.o2).performClick();
        assertTrue(select.isFinishing());
    }

    /**
     * Fails the test instead of returning null, so callers can call performClick on the result
     * directly.
     */
    private static MediaViewImpl tile(Activity home, String name) {
        MediaViewImpl tile = find((ViewGroup) home.findViewById(R.id.n2), name);
        if (tile == null) {
            throw new AssertionError("no tile " + name);
        }
        return tile;
    }

    /**
     * Depth-first search that matches a MediaViewImpl on the text of its child at index 1.
     */
    private static MediaViewImpl find(ViewGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MediaViewImpl
                    && name.equals(((TextView) ((ViewGroup) child).getChildAt(1)).getText().toString())) {
                return (MediaViewImpl) child;
            }
            // Any group that did not match, including a MediaViewImpl with another name, is
            // searched further down.
            MediaViewImpl tile = child instanceof ViewGroup ? find((ViewGroup) child, name) : null;
            if (tile != null) {
                return tile;
            }
        }
        return null;
    }

    private static int coverRes(MediaViewImpl tile) {
        ImageView cover = (ImageView) ((ViewGroup) tile.getChildAt(0)).getChildAt(0);
        // The shadow reports the resource id the drawable was created from, or -1 when it was not
        // built from a resource, as with the photo loaded from its stored file in the first test.
        return shadowOf(cover.getDrawable()).getCreatedFromResId();
    }
}

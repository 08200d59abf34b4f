/*
 * Covers the app's start and its Home screen through AppRun: the first-run screen and where it
 * leads, the Home drawer's share, rate, disguise and password items, the vault and album tiles,
 * album creation, and when the rate prompt appears. Tests find views by id, by exact text with
 * findText, or by type with collect, and move to each started screen with AppRun.next. Values the
 * tests write to the AppLockPrefs preferences, launch_count and date_first_launch, are read by
 * later launches in the same test, and albums created in a test are still there after a new
 * launch.
 */
package in.lannelix.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;

import in.lannelix.AppRun;
import in.lannelix.R;
import in.lannelix.app.applock.ui.UnlockActivity;
import in.lannelix.app.media.PrivacyMediaActivity;
import in.lannelix.app.media.mvp.MediaViewImpl;
import in.lannelix.app.setting.NavSettingActivity;
import in.lannelix.app.setting.chooser.AppChooserDialog;
import in.lannelix.app.setting.rateapp.GoogleRateDialog;
import in.lannelix.app.setting.setting.SettingPassWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunShowsTheSplashAndStartOpensHome() {
        // On the first run, launch shows UnlockActivity; a click on R.id.mm is expected to start
        // NavSettingActivity with fragment_id 9, and a click on R.id.ot to start Home.
        Activity splash = AppRun.launch();
        assertTrue(splash instanceof UnlockActivity);
        splash.findViewById(R.id.mm).performClick();
        Activity privacy = AppRun.next(splash);
        assertTrue(privacy instanceof NavSettingActivity);
        assertEquals(9, privacy.getIntent().getIntExtra("fragment_id", 0));

        splash.findViewById(R.id.ot).performClick();
        assertTrue(AppRun.next(splash) instanceof HomeActivity);

        // On the second launch R.id.ot is not in the layout, and the next screen is Home.
        Activity again = AppRun.launch();
        assertNull(again.findViewById(R.id.ot));
        assertTrue(AppRun.next(again) instanceof HomeActivity);
    }

    @Test
    public void homeInvitesAndItsDrawerReachesShareRateDisguiseAndPassword() throws Exception {
        // Registers one outside app that takes ACTION_SEND with text/plain, so the share dialog
        // later lists exactly one row.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        PackageManager pm = AppRun.app().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(chat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(pm).addIntentFilterForActivity(chat, send);
        Activity home = AppRun.launchToHome();

        home.findViewById(R.id.q4).performClick();
        // The click starts a system chooser whose EXTRA_INTENT is an ACTION_SEND intent.
        Intent invite = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        assertEquals(Intent.ACTION_SEND, invite.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        drawerItem(home, R.id.ko).performClick();
        AppRun.idle();
        // The share item shows an AppChooserDialog listing the one registered app; clicking its
        // row sends ACTION_SEND straight to that component.
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof AppChooserDialog);
        AbsListView apps = chooser.findViewById(R.id.od);
        assertEquals(1, apps.getAdapter().getCount());
        apps.getAdapter().getView(0, null, apps).performClick();
        Intent shared = shadowOf(home).getNextStartedActivity();
        assertEquals(chat, shared.getComponent());
        assertEquals(Intent.ACTION_SEND, shared.getAction());

        drawerItem(home, R.id.kl).performClick();
        // The rate item opens a URI containing details?id= and this app's package name.
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertTrue(rate.getDataString().contains("details?id=" + home.getPackageName()));

        drawerItem(home, R.id.km).performClick();
        // The disguise item's screen starts only after drawerCloses has let time pass, and is
        // NavSettingActivity with fragment_id 1.
        drawerCloses();
        Activity disguise = AppRun.next(home);
        assertTrue(disguise instanceof NavSettingActivity);
        assertEquals(1, disguise.getIntent().getIntExtra("fragment_id", 0));

        drawerItem(home, R.id.kn).performClick();
        drawerCloses();
        // The password item opens SettingPassWord, also once the drawer has closed.
        assertTrue(AppRun.next(home) instanceof SettingPassWord);
    }

    @Test
    public void homeTilesOpenThePhotoVideoAndMixedVaults() {
        Activity home = AppRun.launchToHome();
        // An album is made first so that its tile is there along with the fixed vault tiles.
        createAlbum(home, "Trips");
        String[] names = {home.getString(R.string.photo_privacy_title),
                home.getString(R.string.video_privacy_title),
                home.getString(R.string.default_mediaview_name_idcard),
                home.getString(R.string.default_mediaview_name_collect), "Trips"};
        // Expected fragment_id for each name in order: the photo, ID card and collection tiles
        // give 1, the video tile 2, the user's album 3.
        int[] fragmentIds = {1, 2, 1, 1, 3};
        for (int i = 0; i < names.length; i++) {
            tile(home, names[i]).performClick();
            Activity vault = AppRun.next(home);
            assertTrue(vault instanceof PrivacyMediaActivity);
            assertEquals(fragmentIds[i], vault.getIntent().getIntExtra("fragment_id", 0));
        }
    }

    @Test
    public void aNewAlbumStaysOnHomeAcrossStarts() {
        Activity home = AppRun.launchToHome();
        // A one-element array so the anonymous observer can add to it; it counts the items the
        // grid's adapter reports as inserted.
        int[] inserted = {0};
        ((RecyclerView) home.findViewById(R.id.cj)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        createAlbum(home, "Trips");
        assertNotNull(findText(home.getWindow().getDecorView(), "Trips"));
        assertTrue(inserted[0] > 0); // the grid is told of the new tile

        // Finishing Home and launching again still shows the album, so it outlives the first Home.
        home.finish();
        Activity again = AppRun.next(AppRun.launch());
        assertNotNull(findText(again.getWindow().getDecorView(), "Trips"));
    }

    @Test
    public void aBlankAlbumNameIsRefused() {
        Activity home = AppRun.launchToHome();
        // The tile count is taken first; a name of spaces brings the empty_album_name_tip toast,
        // leaves the dialog open and adds no tile.
        int tiles = tiles(home).size();
        createAlbum(home, "   ");
        assertEquals(home.getString(R.string.empty_album_name_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(tiles, tiles(home).size());
    }

    @Test
    public void theRatePromptComesAfterItsLaunchesAndDaysAndNotAfterRating() {
        Activity home = AppRun.launchToHome();
        // First launch moved 5 days back; launches 2 to 5 show no prompt.
        firstLaunchDaysAgo(home, 5);
        for (int launch = 2; launch <= 5; launch++) {
            home = AppRun.next(AppRun.launch());
            assertNull(ratePrompt(home));
        }
        // With the first launch set to today the sixth launch shows none; set 5 days back again,
        // the seventh launch shows the prompt.
        firstLaunchDaysAgo(home, 0);
        home = AppRun.next(AppRun.launch());
        assertNull(ratePrompt(home));

        firstLaunchDaysAgo(home, 5);
        home = AppRun.next(AppRun.launch());
        android.app.DialogFragment prompt = ratePrompt(home);
        assertNotNull(prompt);
        // Pressing the mz button in the prompt starts the market URI for this package.
        prompt.getDialog().findViewById(R.id.mz).performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());

        // After that press, even 10 launches and 10 days bring no prompt.
        home.getSharedPreferences("AppLockPrefs", 0).edit().putLong("launch_count", 10).commit();
        firstLaunchDaysAgo(home, 10);
        home = AppRun.next(AppRun.launch());
        assertNull(ratePrompt(home));
    }

    @Test
    public void theRatePromptComesBackWhenHomeIsRecreated() {
        Activity home = AppRun.launchToHome();
        // launch_count 10 and a first launch 10 days ago make the next Home show the prompt.
        home.getSharedPreferences("AppLockPrefs", 0).edit().putLong("launch_count", 10).commit();
        firstLaunchDaysAgo(home, 10);
        home = AppRun.next(AppRun.launch());
        assertNotNull(ratePrompt(home));

        // the phone turns: the system saves Home and makes it again, with the prompt it showed
        Bundle state = new Bundle();
        // Saves Home's state and builds a new Home from it with setup(state); the GoogleRateDialog
        // found among the restored fragments must still start the market URI.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        Activity again = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup(state).get();
        for (android.app.Fragment restored : again.getFragmentManager().getFragments()) {
            if (restored instanceof GoogleRateDialog) {
                ((GoogleRateDialog) restored).getDialog().findViewById(R.id.mz).performClick();
                break;
            }
        }
        assertEquals("market://details?id=" + again.getPackageName(), shadowOf(again).getNextStartedActivity().getDataString());
    }

    /** Moves the stored first launch back, as if the days had passed. */
    private static void firstLaunchDaysAgo(Activity home, int days) {
        // date_first_launch becomes now minus the given days in milliseconds; commit writes it
        // before the next launch reads it.
        home.getSharedPreferences("AppLockPrefs", 0).edit().putLong("date_first_launch",
                System.currentTimeMillis() - Duration.ofDays(days).toMillis()).commit();
    }

    private static android.app.DialogFragment ratePrompt(Activity home) {
        // Finds the prompt by the tag GoogleRateDialog; null when none is shown.
        return (android.app.DialogFragment) home.getFragmentManager().findFragmentByTag("GoogleRateDialog");
    }

    /** Presses the FAB, types the name and presses OK. */
    private static void createAlbum(Activity home, String name) {
        home.findViewById(R.id.c_).performClick();
        // Fills in the latest dialog, which the click on R.id.c_ is expected to open, and idles so
        // the posted work runs before any assertion.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ck)).setText(name);
        dialog.findViewById(R.id.mg).performClick();
        AppRun.idle();
    }

    /** Opens the drawer with the toolbar's button, unless it is open, and returns an item's row. */
    private static View drawerItem(Activity home, int itemId) {
        // The button is found by its navigation_drawer_open content description inside R.id.q1 and
        // clicked only while the drawer is shut.
        if (!((DrawerLayout) home.findViewById(R.id.fr)).isDrawerOpen(GravityCompat.START)) {
            ArrayList<View> toggle = new ArrayList<>();
            home.findViewById(R.id.q1).findViewsWithText(toggle,
                    home.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            toggle.get(0).performClick();
            AppRun.idle();
        }
        NavigationView nav = home.findViewById(R.id.kp);
        String title = nav.getMenu().findItem(itemId).getTitle().toString();
        // Finds the item's title text in the NavigationView and returns that text view's parent,
        // the row clicked by the tests.
        return (View) findText(nav, title).getParent();
    }

    /** The drawer's items open their screen once it has closed. */
    private static void drawerCloses() {
        // Advances the main looper by 250 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly; null
     * when there is none.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MediaViewImpl tile(Activity home, String name) {
        for (MediaViewImpl tile : tiles(home)) {
            if (findText(tile, name) != null) {
                return tile;
            }
        }
        // Fails the test with the tile's name when no tile shows that text.
        throw new AssertionError("no tile " + name);
    }

    /** The vault tiles and album tiles shown on Home. */
    private static List<MediaViewImpl> tiles(Activity home) {
        List<MediaViewImpl> tiles = new ArrayList<>();
        collect(home.getWindow().getDecorView(), tiles);
        return tiles;
    }

    /**
     * Walks the whole tree and adds every MediaViewImpl in tree order, including one nested inside
     * another.
     */
    private static void collect(View view, List<MediaViewImpl> into) {
        if (view instanceof MediaViewImpl) {
            into.add((MediaViewImpl) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}

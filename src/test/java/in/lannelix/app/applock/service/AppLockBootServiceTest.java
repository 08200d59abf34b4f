/*
 * Runs AppLockBootService as the system would after boot or after a package install: the broadcast
 * reaches the receiver named in the manifest, that receiver starts the service, and foreground
 * events from UsageStatsManager make the service cover apps on the lock list. With overlay
 * permission the lock screen is a view added to the service's WindowManager; without it the
 * service starts FingerHideActivity. The unlock screens report back by starting the service with
 * an unlock_feedback extra, and deliverFeedback hands that to the same ServiceController, so the
 * service keeps its state for the whole test.
 */
package in.lannelix.app.applock.service;

import static in.lannelix.AppRun.idle;
import static in.lannelix.app.applock.LockTestSupport.draw;
import static in.lannelix.app.applock.LockTestSupport.seedPassword;
import static in.lannelix.app.applock.LockTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import in.lannelix.R;
import in.lannelix.app.applock.LockTestSupport;
import in.lannelix.app.applock.data.AppLockDbHelper;
import in.lannelix.app.applock.data.AppLockProvider;
import in.lannelix.app.applock.ui.FingerHideActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** J11: the lock service puts the lock screen over the apps of the lock list, and only over them. */
@RunWith(RobolectricTestRunner.class)
public class AppLockBootServiceTest {
    private Application app;
    /**
     * Built at the first broadcast and reused after that, so later starts and feedback all reach
     * one service instance.
     */
    private ServiceController<AppLockBootService> service;

    @Before
    public void setUp() throws Exception {
        LockTestSupport.freshProcess();
        // The overlay reads the lock list and the password on the io scheduler: here, at once.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        // Settings is installed, with a label, before the provider seeds its list, so it is on the
        // list and switched on.
        install("com.android.settings", "Settings");
        Robolectric.setupContentProvider(AppLockProvider.class, AppLockDbHelper.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        LockTestSupport.freshProcess();
        RxJavaPlugins.reset();
        // Turns overlay permission off again, because the first j11 test turns it on and the
        // activity path needs it off.
        ShadowSettings.setCanDrawOverlays(false);
    }

    /**
     * nonLocalizedLabel gives the package a label without any resource; the lock screens show that
     * label, as the tests check with Settings.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The system's broadcast goes to the receiver the manifest names for it (delivered here by
     * hand: Robolectric drops the receiver's data scheme), and the service start is carried out.
     */
    private void broadcast(Intent intent) throws Exception {
        // Takes the first receiver the package manager resolves for the intent and calls onReceive
        // on a new instance made by reflection.
        String receiver = app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, intent);
        Intent start = shadowOf(app).getNextStartedService();
        // The receiver must have started AppLockBootService, checked by resolving the service
        // intent it left.
        assertEquals(AppLockBootService.class.getName(),
                app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        if (service == null) {
            service = Robolectric.buildService(AppLockBootService.class, start).create();
        }
        // Every broadcast delivers the receiver's intent to the same service instance.
        service.withIntent(start).startCommand(0, 1);
    }

    /** The unlock screens' report to the service, delivered. */
    private Intent deliverFeedback() {
        // The latest service start is the unlock screen's report; it goes to the running service,
        // and idle runs whatever that posts.
        Intent feedback = shadowOf(app).getNextStartedService();
        service.withIntent(feedback).startCommand(0, 2);
        idle();
        return feedback;
    }

    private void bringToFront(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A single MOVE_TO_FOREGROUND event stamped 1 ms in the past, so it lies before the
        // present when the service reads events.
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setTimeStamp(System.currentTimeMillis() - 1)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // Advancing the main looper by one second lets the service's delayed work run and see the
        // event.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<View> overlays() {
        // Views added through the service's own WindowManager, which is where the overlays go.
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    @Test
    public void j11_bootThenAListedAppIsCoveredByTheOverlayUntilTheRightPattern() throws Exception {
        seedPassword(app, "0&1&2&5", 1, false);
        ShadowSettings.setCanDrawOverlays(true);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        // The notes app is not on the list, so no overlay appears; Settings is on it, so one
        // overlay appears, showing the app's label.
        bringToFront("org.example.notes");
        assertEquals(0, overlays().size());
        bringToFront("com.android.settings");
        assertEquals(1, overlays().size());
        View lock = overlays().get(0);
        assertEquals("Settings", ((TextView) lock.findViewById(R.id.iu)).getText().toString());

        // A wrong pattern shows wrong_password and the overlay stays; the right pattern sends
        // feedback 2 and removes the overlay.
        draw(lock, 0, 3, 6, 7);
        assertEquals(app.getString(R.string.wrong_password), ((TextView) lock.findViewById(R.id.qv)).getText().toString());
        draw(lock, 0, 1, 2, 5);
        assertEquals(2, deliverFeedback().getIntExtra("unlock_feedback", 0));
        assertEquals(0, overlays().size());

        // Once another app has been in front, bringing Settings back covers it again.
        bringToFront("org.example.notes");
        bringToFront("com.android.settings");
        assertEquals(1, overlays().size());
    }

    @Test
    public void j11_withoutOverlayTheLockActivityTakesThePinAndBackGoesHome() throws Exception {
        seedPassword(app, "2580", 2, false);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        bringToFront("com.android.settings");
        // Without overlay permission the service starts an activity that carries the locked
        // package in its packagename extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.settings", started.getStringExtra("packagename"));
        Activity lock = Robolectric.buildActivity(FingerHideActivity.class, started).setup().get();
        // The lock activity belongs to this app, so this app's package is reported in front while
        // it shows, rather than Settings.
        bringToFront(app.getPackageName());
        assertEquals("Settings", ((TextView) lock.findViewById(R.id.iu)).getText().toString());
        type(lock.getWindow().getDecorView(), "1111");
        // A wrong PIN shows the error hint; the right one sends feedback 2 and finishes the lock
        // screen.
        assertEquals(app.getString(R.string.applock_digit_error),
                ((EditText) lock.findViewById(R.id.fi)).getHint().toString());
        type(lock.getWindow().getDecorView(), "2580");
        assertEquals(2, deliverFeedback().getIntExtra("unlock_feedback", 0));
        assertTrue(lock.isFinishing());
        // Settings coming back right after the unlock starts no new lock screen.
        bringToFront("com.android.settings");
        assertNull(shadowOf(app).getNextStartedActivity());

        // After a switch to notes and back, Settings is locked again; pressing back there reports
        // 99 and starts a home-category activity.
        bringToFront("org.example.notes");
        bringToFront("com.android.settings");
        lock = Robolectric.buildActivity(FingerHideActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        lock.onBackPressed();
        assertEquals(99, deliverFeedback().getIntExtra("unlock_feedback", 0));
        assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void anAppInstalledLaterFromTheSeedListIsLockedAndOthersAreLeftAlone() throws Exception {
        seedPassword(app, "2580", 2, false);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // com.android.vending is on the seed list but not installed, and notes is not on the list,
        // so neither is locked.
        bringToFront("com.android.vending");
        bringToFront("org.example.notes");
        assertNull(shadowOf(app).getNextStartedActivity());

        install("com.android.vending", "Store");
        install("org.example.notes", "Notes");
        // After both are installed and PACKAGE_ADDED is broadcast, vending is locked and notes is
        // still left alone.
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.android.vending")));
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.notes")));
        bringToFront("com.android.vending");
        assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getStringExtra("packagename"));
        bringToFront("org.example.notes");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

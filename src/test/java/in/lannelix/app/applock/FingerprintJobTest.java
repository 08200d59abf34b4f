/*
 * Robolectric tests of the fingerprint lock. setUp clears the lock singletons and flags, then
 * gives the shadow sensor hardware and one enrolled finger. Each screen test flips the settings
 * switch, relaunches from the launcher entry and feeds the sensor a success or a failure. tearDown
 * clears the same state again. Two tests call FingerprintUnlocker directly instead: one with the
 * fingerprint service removed, one that stops a broadcast-mode service twice.
 */
package in.lannelix.app.applock;

import static in.lannelix.AppRun.launch;
import static in.lannelix.app.applock.LockTestSupport.openPasswordSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import in.lannelix.AppRun;
import in.lannelix.R;
import in.lannelix.app.applock.service.FingerprintUnlocker;
import in.lannelix.app.applock.service.FingerprintUtils;
import in.lannelix.app.home.HomeActivity;
import in.lannelix.app.setting.setting.SettingPassWord;

/** J10: on a device with an enrolled finger, the settings switch turns the fingerprint lock on and off. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintJobTest {
    private Application app;
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        LockTestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // The app's FingerprintManager calls reach this shadow, so what is set here is what the
        // app sees.
        sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    @After
    public void tearDown() throws Exception {
        LockTestSupport.freshProcess();
    }

    private static void waitMs(long ms) {
        // idleFor moves the main looper's clock forward, so messages posted with a delay up to ms
        // also run, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String status(Activity unlock) {
        return ((TextView) unlock.findViewById(R.id.n_)).getText().toString();
    }

    /** First run, Home, the drawer's password settings: the fingerprint row in place of the password rows. */
    private ActivityController<SettingPassWord> settingsAfterFirstRun() {
        ActivityController<SettingPassWord> settings = openPasswordSettings(AppRun.launchToHome());
        // These checks stop the test early if the settings screen didn't take the layout for a
        // device with a finger enrolled.
        assertEquals(View.VISIBLE, settings.get().findViewById(R.id.gg).getVisibility());
        assertEquals(View.GONE, settings.get().findViewById(R.id.lp).getVisibility());
        return settings;
    }

    @Test
    public void j10_switchOnMeansAFingerOpensHomeAndOffMeansNoLock() {
        ActivityController<SettingPassWord> settings = settingsAfterFirstRun();
        // The same view is clicked again further down to turn the lock off, so the test relies on
        // it toggling.
        settings.get().findViewById(R.id.gh).performClick();

        // launch returns the screen the launcher entry leads to; with the switch on, that is the
        // unlock screen whose status text is read.
        Activity unlock = launch();
        assertEquals(app.getString(R.string.applock_fp_report_default), status(unlock));
        sensor.authenticationSucceeds();
        // Gives work posted after the match 600 ms of looper time before the check for Home.
        waitMs(600);
        Intent next = shadowOf(unlock).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        settings.get().findViewById(R.id.gh).performClick();
        Activity open = launch();
        // With the switch off, the screen launch returns is already finishing, has no status view
        // and has handed on to Home.
        assertTrue(open.isFinishing());
        assertNull(open.findViewById(R.id.n_));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unrecognisedFingerShowsTheFailureAndStaysLocked() {
        settingsAfterFirstRun().get().findViewById(R.id.gh).performClick();
        Activity unlock = launch();

        sensor.authenticationFails();
        waitMs(500);
        assertEquals(app.getString(R.string.applock_finger_fail), status(unlock));
        ImageView finger = unlock.findViewById(R.id.ge);
        assertEquals(R.drawable.hr, shadowOf(finger.getDrawable()).getCreatedFromResId());
        // A failed match must start nothing and leave the unlock screen open.
        assertNull(shadowOf(unlock).getNextStartedActivity());
        assertFalse(unlock.isFinishing());
    }

    @Test
    public void noFingerprintServiceMeansNoFingerprintAndPatternMode() {
        // With the service removed, the app can't get a FingerprintManager, as on a device without
        // fingerprint support.
        Shadow.<ShadowContextImpl>extract(app.getBaseContext()).removeSystemService(Context.FINGERPRINT_SERVICE);
        assertFalse(FingerprintUtils.isFingerprintAvailable(app));
        // Mode 1 is the pattern mode, which CommonUtils.isPasswordSet ties to a stored password
        // rather than to the fingerprint switch.
        assertEquals(1, FingerprintUnlocker.getInstance().getUnlockMode(app));
    }

    @Test
    public void broadcastModeStopsTwiceWithoutCrashing() {
        // This count is the baseline: after one start and two stops, the registered receivers must
        // be back to it.
        int registered = shadowOf(app).getRegisteredReceivers().size();
        FingerprintUnlocker unlocker = FingerprintUnlocker.getInstance();
        unlocker.setUnlockMode(app, 4);
        unlocker.startUnlockService(app, action -> { });
        unlocker.stopUnlockService(app);
        unlocker.stopUnlockService(app);
        assertEquals(registered, shadowOf(app).getRegisteredReceivers().size());
    }
}

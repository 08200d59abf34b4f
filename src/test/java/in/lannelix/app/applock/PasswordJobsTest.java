/*
 * Drives the app's password flows end to end under Robolectric: setting a first PIN with a
 * security answer from the settings screen, unlocking at launch with a pattern, changing the
 * pattern and adding a question, and resetting a forgotten PIN through the answer. Each test
 * starts from a state made by LockTestSupport.freshProcess or seedPassword, moves from screen to
 * screen with AppRun.next, and checks both the screens and what stored returns. freshProcess runs
 * before and after each test, so no stored password or preference carries over into the next one.
 */
package in.lannelix.app.applock;

import static in.lannelix.AppRun.idle;
import static in.lannelix.AppRun.launch;
import static in.lannelix.AppRun.next;
import static in.lannelix.app.applock.LockTestSupport.draw;
import static in.lannelix.app.applock.LockTestSupport.openPasswordSettings;
import static in.lannelix.app.applock.LockTestSupport.seedPassword;
import static in.lannelix.app.applock.LockTestSupport.stored;
import static in.lannelix.app.applock.LockTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import in.lannelix.AppRun;
import in.lannelix.R;
import in.lannelix.app.applock.pattern.AppLockUtils;
import in.lannelix.app.applock.pattern.SecurityInfo;
import in.lannelix.app.home.HomeActivity;
import in.lannelix.app.setting.setting.SettingPassWord;

/** J6-J9: set a PIN or pattern, unlock with it, change it, and reset it by the security question. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LockTestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        LockTestSupport.freshProcess();
    }

    /**
     * Reads a TextView's text as a String; a ClassCastException here means the id names a view
     * that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next activity the given screen started and checks that it is HomeActivity;
     * getNextStartedActivity takes that start off the queue, so a second call would see the start
     * after it.
     */
    private static void assertHome(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * True when any message in Robolectric's captured log contains the secret; the tests use it to
     * check that entered patterns never reach the log.
     */
    private static boolean logged(String secret) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(secret));
    }

    /** Picks an item of the open spinner's drop-down list. */
    private static void pick(int position) {
        // The popup's content view is either the drop-down list itself or a group whose first
        // child is the list, so both shapes are handled.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = content instanceof ListView ? (ListView) content
                : (ListView) ((android.view.ViewGroup) content).getChildAt(0);
        // performItemClick is passed no row view, only the position as both position and id; idle
        // then runs the work the selection posted.
        list.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void j6_firstRunThenSetPinAndQuestionFromSettings() {
        Activity home = AppRun.launchToHome();
        ActivityController<SettingPassWord> settings = openPasswordSettings(home);
        assertEquals(app.getString(R.string.setting_set_password), text(settings.get(), R.id.lo));

        settings.get().findViewById(R.id.lo).performClick();
        // For a first password the settings screen is expected to open the unlock screen with
        // enter_mode 7.
        Activity unlock = next(settings.get());
        assertEquals(7, unlock.getIntent().getIntExtra("enter_mode", 0));
        unlock.findViewById(R.id.iv).performClick();
        // Each idle lets the screen swap its views before the next step; the same four digits,
        // typed and confirmed twice, become the new PIN.
        idle();
        View root = unlock.getWindow().getDecorView();
        type(root, "2580");
        unlock.findViewById(R.id.is).performClick();
        type(root, "2580");
        unlock.findViewById(R.id.is).performClick();
        idle();
        ((EditText) unlock.findViewById(R.id.ft)).setText("Rex");
        // Submitting the answer finishes the unlock screen, and the PIN, the answer and the unlock
        // mode are then in storage.
        unlock.findViewById(R.id.dq).performClick();
        idle();

        assertTrue(unlock.isFinishing());
        SecurityInfo info = stored(app);
        // The stored password equals what md5Hash gives for 2580, not the digits themselves;
        // unlock_mode 2 is the same value the PIN seeds in the other tests use.
        assertEquals(AppLockUtils.md5Hash("2580"), info.getPassword());
        assertEquals("Rex", info.getAnswer());
        assertEquals(2, app.getSharedPreferences("AppLockPrefs", 0).getInt("unlock_mode", 0));
        // Pausing and resuming makes the settings screen read the stored state again, so its
        // labels now offer to modify the password and the question.
        settings.pause().resume();
        assertEquals(app.getString(R.string.setting_modify_password), text(settings.get(), R.id.lo));
        assertEquals(app.getString(R.string.setting_modify_question), text(settings.get(), R.id.mu));
    }

    @Test
    public void j7_launcherAsksForThePatternAndOpensHome() {
        // The seeded pattern string lists the same cells that draw is given, joined by &, here
        // with mode 1 and no question.
        seedPassword(app, "0&1&2&5", 1, false);
        Activity unlock = launch();
        // A wrong pattern shows the wrong_password text, starts the vibrator and leaves the screen
        // open.
        draw(unlock.getWindow().getDecorView(), 0, 3, 6, 7);
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.qw).getVisibility());
        assertEquals(app.getString(R.string.wrong_password), text(unlock, R.id.qw));
        assertTrue(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());

        // The matching pattern starts Home and finishes the lock screen.
        draw(unlock.getWindow().getDecorView(), 0, 1, 2, 5);
        assertHome(unlock);
        assertTrue(unlock.isFinishing());
        // Neither the wrong nor the right cells appear in any log message.
        assertFalse(logged("0&3&6&7"));
        assertFalse(logged("0&1&2&5"));
    }

    @Test
    public void j8_modifyPasswordAndSetQuestion() {
        seedPassword(app, "0&1&2&5", 1, false);
        Activity unlock = launch();
        draw(unlock.getWindow().getDecorView(), 0, 1, 2, 5);
        Activity home = next(unlock);
        ActivityController<SettingPassWord> settings = openPasswordSettings(home);

        settings.get().findViewById(R.id.lo).performClick();
        Activity modify = next(settings.get());
        // Once a password exists, the same settings entry opens the unlock screen with enter_mode
        // 8.
        assertEquals(8, modify.getIntent().getIntExtra("enter_mode", 0));
        // Drawing the new pattern twice confirms it; the old cells 0,1,2,5 are then refused on the
        // next launch and the new ones let the user through.
        draw(modify.getWindow().getDecorView(), 6, 7, 8, 5);
        draw(modify.getWindow().getDecorView(), 6, 7, 8, 5);
        // The change closes every screen of the app; the user starts it again.
        assertTrue(modify.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals(AppLockUtils.md5Hash("6&7&8&5"), stored(app).getPassword());
        assertFalse(logged("6&7&8&5"));
        Activity again = launch();
        draw(again.getWindow().getDecorView(), 0, 1, 2, 5);
        assertEquals(View.VISIBLE, again.findViewById(R.id.qw).getVisibility());
        draw(again.getWindow().getDecorView(), 6, 7, 8, 5);

        settings = openPasswordSettings(next(again));
        // With no question stored yet, the label offers to set one, and the question screen opens
        // with enter_mode 9.
        assertEquals(app.getString(R.string.setting_set_question), text(settings.get(), R.id.mu));
        settings.get().findViewById(R.id.mu).performClick();
        Activity question = next(settings.get());
        assertEquals(9, question.getIntent().getIntExtra("enter_mode", 0));
        question.findViewById(R.id.mw).performClick();
        // Picks the second entry of the drop-down, so the stored question text must equal item 1
        // of security_questions_en.
        pick(1);
        ((EditText) question.findViewById(R.id.ft)).setText("Paris");
        question.findViewById(R.id.dq).performClick();
        idle();
        assertTrue(question.isFinishing());
        assertEquals("Paris", stored(app).getAnswer());
        assertEquals(app.getResources().getStringArray(R.array.security_questions_en)[1], stored(app).getQuestionText());
        settings.pause().resume();
        assertEquals(app.getString(R.string.setting_modify_question), text(settings.get(), R.id.mu));
    }

    @Test
    public void j9_forgotPinResetThroughTheQuestion() {
        // Seeds PIN 2580 in mode 2 with a question stored; only then is the dk view expected to be
        // visible.
        seedPassword(app, "2580", 2, true);
        Activity unlock = launch();
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.dk).getVisibility());
        unlock.findViewById(R.id.dk).performClick();
        idle();
        ((EditText) unlock.findViewById(R.id.ft)).setText("Rex");
        unlock.findViewById(R.id.dq).performClick();
        idle();
        View root = unlock.getWindow().getDecorView();
        type(root, "1397");
        unlock.findViewById(R.id.is).performClick();
        type(root, "1397");
        unlock.findViewById(R.id.is).performClick();
        idle();

        // The reset ends on Home, and the stored password becomes md5Hash of the new PIN.
        assertHome(unlock);
        assertEquals(AppLockUtils.md5Hash("1397"), stored(app).getPassword());
    }
}

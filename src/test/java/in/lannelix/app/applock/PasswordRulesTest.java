/*
 * Checks the input rules of the password screens: three pattern cells are too few and four are
 * enough, a new pattern or PIN must be entered twice alike, the PIN field takes four digits, a
 * wrong PIN is cleared, and a wrong security answer keeps the question step. Each test either
 * builds the unlock screen directly in enter_mode 7 or seeds a password and launches the app, and
 * then reads hints, toasts and the stored state.
 */
package in.lannelix.app.applock;

import static in.lannelix.AppRun.idle;
import static in.lannelix.AppRun.launch;
import static in.lannelix.app.applock.LockTestSupport.draw;
import static in.lannelix.app.applock.LockTestSupport.seedPassword;
import static in.lannelix.app.applock.LockTestSupport.stored;
import static in.lannelix.app.applock.LockTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.lannelix.R;
import in.lannelix.app.applock.ui.UnlockActivity;

/** The checks the password jobs rest on: what a new pattern, a PIN and an answer must meet. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRulesTest {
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
     * Text of the qv view, which the tests compare with the prompt strings.
     */
    private String hint(Activity activity) {
        return ((TextView) activity.findViewById(R.id.qv)).getText().toString();
    }

    /** The "set password" screen of the settings (enter_mode 7), after the first run. */
    private Activity newPasswordScreen() {
        // commit writes first_run synchronously, so the activity built next already reads it as
        // false when it is created.
        app.getSharedPreferences("AppLockPrefs", 0).edit().putBoolean("first_run", false).commit();
        // setup takes the activity through create, start and resume; idle then runs the work it
        // posted.
        Activity unlock = Robolectric.buildActivity(UnlockActivity.class,
                new Intent().putExtra("enter_mode", 7)).setup().get();
        idle();
        return unlock;
    }

    @Test
    public void newPatternTooShortOrNotRepeatedIsRefused() {
        Activity unlock = newPasswordScreen();
        View root = unlock.getWindow().getDecorView();

        // Three cells bring the toast_pw_short toast and leave the first-entry prompt in place.
        draw(root, 0, 1, 2);
        assertEquals(app.getString(R.string.toast_pw_short), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.set_new_password), hint(unlock));
        draw(root, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.input_password_again), hint(unlock));
        // A different second drawing shows password_not_match; the drawing after that counts as a
        // fresh first entry, so the screen again asks for the repeat.
        draw(root, 0, 3, 6, 7);
        assertEquals(app.getString(R.string.password_not_match), hint(unlock));
        draw(root, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.input_password_again), hint(unlock));

        // Nothing is stored after the refusals, and the screen stays open.
        assertTrue(stored(app).isEmpty());
        assertFalse(unlock.isFinishing());
    }

    @Test
    public void newPinTakesFourDigitsAndAMismatchStartsOver() {
        Activity unlock = newPasswordScreen();
        unlock.findViewById(R.id.iv).performClick();
        idle();
        View root = unlock.getWindow().getDecorView();
        EditText pin = unlock.findViewById(R.id.fi);
        // Five digits are typed but only 2580 is in the field, so input stops at four digits.
        type(root, "25801");
        assertEquals("2580", pin.getText().toString());
        unlock.findViewById(R.id.is).performClick();
        // Confirming with a different PIN brings the mismatch toast and resets the hint to the
        // new-PIN prompt, and nothing is stored.
        type(root, "1111");
        unlock.findViewById(R.id.is).performClick();

        assertEquals(app.getString(R.string.applock_digit_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.applock_digit_hint_new), pin.getHint().toString());
        assertTrue(stored(app).isEmpty());
    }

    @Test
    public void wrongPinIsClearedAndForgotShowsOnlyWithAQuestion() {
        seedPassword(app, "2580", 2, false);
        Activity unlock = launch();
        // Three wrong tries of four digits each leave the field empty, with the error text as its
        // hint.
        type(unlock.getWindow().getDecorView(), "1111" + "2222" + "3333");
        EditText pin = unlock.findViewById(R.id.fi);
        assertEquals("", pin.getText().toString());
        assertEquals(app.getString(R.string.applock_digit_error), pin.getHint().toString());
        // With the last seedPassword argument false, no question is stored and the dk view is
        // GONE; no other activity was started.
        assertEquals(View.GONE, unlock.findViewById(R.id.dk).getVisibility());
        assertNull(shadowOf(unlock).getNextStartedActivity());
    }

    @Test
    public void wrongAnswerIsRefused() {
        seedPassword(app, "2580", 2, true);
        Activity unlock = launch();
        unlock.findViewById(R.id.dk).performClick();
        idle();
        ((EditText) unlock.findViewById(R.id.ft)).setText("Tom");
        // Tom does not match the seeded answer: a toast refuses it, the dq view stays visible, and
        // the layout has no fi PIN field yet.
        unlock.findViewById(R.id.dq).performClick();
        idle();
        assertEquals(app.getString(R.string.answer_not_correct), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.dq).getVisibility());
        assertNull(unlock.findViewById(R.id.fi));
    }
}

package in.lannelix.app.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import in.lannelix.AppRun;
import in.lannelix.R;
import in.lannelix.app.applock.pattern.AppLockUtils;
import in.lannelix.app.applock.pattern.DatabaseHelper;
import in.lannelix.app.applock.pattern.PasswordDataSource;
import in.lannelix.app.applock.pattern.PatternView;
import in.lannelix.app.applock.pattern.QuestionsDataSource;
import in.lannelix.app.applock.pattern.SecurityInfo;
import in.lannelix.app.applock.service.FingerprintUnlocker;
import in.lannelix.app.applock.ui.AppLockPopupManager;
import in.lannelix.app.setting.setting.SettingPassWord;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.utils.CommonUtils;

/** What the lock tests share: a new process, a stored password, a finger on the pattern pad, the keypad. */
public final class LockTestSupport {
    private static final int[] KEYS = {R.id.l2, R.id.l3, R.id.l4, R.id.l5, R.id.l6,
            R.id.l7, R.id.l8, R.id.l9, R.id.l_, R.id.la};

    private LockTestSupport() {
    }

    /**
     * The singletons and static flags that a new process starts without: one JVM runs every test,
     * so each lock test starts and ends with them cleared.
     */
    public static void freshProcess() throws Exception {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        clear(DatabaseHelper.class, "instance");
        clear(PasswordDataSource.class, "instance");
        clear(FingerprintUnlocker.class, "instance");
        clear(AppLockPopupManager.class, "sInstance");
        Field started = BaseActivity.class.getDeclaredField("sStartedCount");
        started.setAccessible(true);
        started.setInt(null, 0);
        CommonUtils.needLockSelf = false;
    }

    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * What the first run and setting a password leave stored: the splash passed, the secret's
     * hash with, when asked for, the first question of the list and the answer "Rex", the flags
     * and the unlock mode.
     */
    public static void seedPassword(Context context, String secret, int unlockMode, boolean question) {
        context.getSharedPreferences("AppLockPrefs", 0).edit().putBoolean("first_run", false).commit();
        long questionId = 0;
        if (question) {
            QuestionsDataSource questions = new QuestionsDataSource(context);
            questions.open();
            questionId = questions.getQuestions().get(0).getId();
            CommonUtils.setSecurityQuestionChanged(context, true);
        }
        PasswordDataSource data = PasswordDataSource.getInstance(context);
        data.open();
        data.insertSecurityInfo(new SecurityInfo(0, AppLockUtils.md5Hash(secret), questionId, null,
                question ? "Rex" : null));
        CommonUtils.setPasswordChanged(context, true);
        FingerprintUnlocker.getInstance().setUnlockMode(context, unlockMode);
    }

    /** The stored password, question and answer, as the unlock screens read them. */
    public static SecurityInfo stored(Context context) {
        PasswordDataSource data = PasswordDataSource.getInstance(context);
        data.open();
        return data.getSecurityInfo();
    }

    /** Home's drawer, "password": the password settings screen. */
    public static ActivityController<SettingPassWord> openPasswordSettings(Activity home) {
        NavigationView drawer = home.findViewById(R.id.kp);
        drawer.getMenu().performIdentifierAction(R.id.kn, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ActivityController<SettingPassWord> settings = Robolectric.buildActivity(SettingPassWord.class,
                shadowOf(home).getNextStartedActivity()).setup();
        AppRun.idle();
        return settings;
    }

    /** Draws through the cells (0-8, row by row) in one stroke. */
    public static void draw(View root, int... cells) {
        PatternView pad = root.findViewById(R.id.lq);
        float w = pad.getWidth() / 3f;
        float h = pad.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action,
                    (cell % 3 + 0.5f) * w, (cell / 3 + 0.5f) * h, 0);
            pad.dispatchTouchEvent(event);
            event.recycle();
        }
        AppRun.idle();
    }

    /** Taps the digits on the keypad. */
    public static void type(View root, String digits) {
        for (char c : digits.toCharArray()) {
            root.findViewById(KEYS[c - '0']).performClick();
        }
        AppRun.idle();
    }
}

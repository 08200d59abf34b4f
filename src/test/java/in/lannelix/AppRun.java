package in.lannelix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.android.providers.media.MediaProvider;

import in.lannelix.app.media.util.MediaUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Runs the app as a user would, for the tests: from the launcher, following started activities. */
public final class AppRun {
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    private AppRun() {
    }

    /** Registers the gallery index and grants the permissions a user grants at the prompts. */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        followExternalStorage(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return app;
    }

    /**
     * Robolectric gives each test a new external storage while the app's classes stay loaded: what
     * a phone works out once about it (the camera folder, the FileProvider's roots) is worked out
     * again for this test.
     */
    private static void followExternalStorage(Application app) {
        MediaUtils.captureDir = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DCIM + File.separator + "Camera").getPath();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        try {
            Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
                    .getProviderInfo(new ComponentName(app, FileProvider.class), PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher entry, as the launcher does, and the screen that it leads to. */
    public static Activity launch() {
        CONTROLLERS.clear();
        Application app = app();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            return next(start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app and presses "Start" on the first-run splash: the user is on Home. */
    public static Activity launchToHome() {
        Activity splash = launch();
        splash.findViewById(R.id.ot).performClick();
        return next(splash);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** The user comes back to {@code activity} from the screens it started: it stops and resumes. */
    public static void back(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().resume().postResume();
        idle();
    }

    /** Starts the activity that {@code from} started last, as the system would. */
    public static Activity next(Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started from " + from);
        }
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the service started last, as the system would, until it stops itself. */
    public static Service runService() throws InterruptedException {
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        if (started.isEmpty()) {
            throw new AssertionError("no service started");
        }
        Intent intent = started.get(started.size() - 1);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Service service;
        try {
            service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class), intent).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            idle();
            Thread.sleep(10);
        }
        Thread.sleep(200); // work a job hands on at its end, such as the gallery delete
        idle();
        return service;
    }

    /** Runs the next started service of the given class, as the system would; earlier others are passed over. */
    public static <T extends Service> T service(Class<T> cls) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent == null) {
                throw new AssertionError("no " + cls.getSimpleName() + " started");
            }
        } while (!cls.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }

    /** Idles the main looper while background work posts back, for about the given time. */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forgets the single instances of these classes, as a new process would: Robolectric keeps
     * static fields from test to test, and with them stores opened in an earlier test's folder.
     */
    public static void newProcess(Class<?>... classes) {
        try {
            for (Class<?> cls : classes) {
                for (Field field : cls.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes a file into the gallery (external storage) at the given relative path. */
    public static File galleryFile(String path, byte[] bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }
}

package in.lannelix.app;

import android.app.Application;
import android.content.Context;

import in.lannelix.app.home.msg.HomeMsgManager;
import in.lannelix.app.theme.ThemeManager;

/**
 * The application: keeps the one instance and the count of encrypt jobs of this run.
 */
public class FineApplication extends Application {

    private static FineApplication instance;

    private int encryptFileCount;

    public static FineApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HomeMsgManager.registerHandlers();
        HomeMsgManager.registerProviders();
    }

    /** Reads the stored colour theme again, so the home screen starts in the chosen colours. */
    public static void tryResetThemeData(Context context) {
        ThemeManager.updateTheme(context, ThemeManager.THEME_COUNT);
    }

    public void addEncryptCount() {
        encryptFileCount++;
    }

    public int getEncryptFileCount() {
        return encryptFileCount;
    }

    /** Ads show nothing here. */
    public void showAds() {
    }
}

package in.lannelix.app;

import android.app.Application;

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

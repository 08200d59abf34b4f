package in.lannelix.app.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import in.lannelix.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunShowsTheSplashAndStartOpensHome() {
        Activity home = AppRun.launchToHome();
        assertTrue(home instanceof HomeActivity);
    }
}

package in.lannelix.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import in.lannelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

/** J15: the help and privacy pages load their URL, time out into a retry view, and retry. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private NavSettingActivity open(int fragmentId) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NavSettingActivity.class).putExtra("fragment_id", fragmentId);
        return Robolectric.buildActivity(NavSettingActivity.class, intent).setup().get();
    }

    @Test
    public void privacyPageLoadsTimesOutAndRetries() {
        NavSettingActivity page = open(9);
        WebView web = page.findViewById(R.id.rm);
        View retry = page.findViewById(R.id.hd);
        String url = "https://policy-site.example/lannelix_policy.html?channel=google_play&language="
                + Locale.getDefault();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The engine starts the page; no answer comes within 20 s.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void helpPageWithoutNetworkShowsRetryAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        NavSettingActivity page = open(8);
        WebView web = page.findViewById(R.id.rl);
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.dl).getVisibility());
    }
}

/*
 * Checks the app's two web pages by calling the WebView client's callbacks by hand, since the test
 * WebView never fetches anything. The privacy page, reached from the splash, loads a URL carrying
 * the channel and the default locale and shows a dialog. After 20 s with no answer it swaps the
 * WebView for a retry view, and a tap on retry loads the same URL again. The help page, started
 * with fragment_id 8, loads nothing when there is no active network and shows retry at once, and a
 * failed sub-resource leaves it showing.
 */
package in.lannelix.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import in.lannelix.AppRun;
import in.lannelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/** J15: the help and privacy pages load their URL, time out into a retry view, and retry. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void privacyPageFromTheSplashLoadsTimesOutAndRetries() {
        Activity splash = AppRun.launch();
        splash.findViewById(R.id.mm).performClick();
        Activity page = AppRun.next(splash);
        WebView web = page.findViewById(R.id.rm);
        View retry = page.findViewById(R.id.hd);
        // Locale.getDefault() goes in through its toString, so a default of en_US makes the query
        // end in language=en_US.
        String url = "https://policy-site.example/lannelix_policy.html?channel=google_play&language="
                + Locale.getDefault();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The engine starts the page; no answer comes within 20 s.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // Advancing the looper exactly 20 s lets the timeout fire with no onPageFinished in
        // between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Retry must hide itself, show the dialog again and reload the same URL.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void helpPageWithoutNetworkShowsRetryAtOnceAndRetryLoadsOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept here so it can be put back before retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the page reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Nothing sends fragment_id 8: the help page opens when it is started.
        Application app = AppRun.app();
        Activity page = AppRun.start(NavSettingActivity.class,
                new Intent(app, NavSettingActivity.class).putExtra("fragment_id", 8));
        WebView web = page.findViewById(R.id.rl);
        // A null last URL shows that no load was even tried while offline.
        assertNull(shadowOf(web).getLastLoadedUrl());
        View retry = page.findViewById(R.id.dl);
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        assertEquals("https://help-site.example/help.html?channel=google_play&language="
                + Locale.getDefault(), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void helpPageStaysWhenOneOfItsImagesFails() {
        Application app = AppRun.app();
        Activity page = AppRun.start(NavSettingActivity.class,
                new Intent(app, NavSettingActivity.class).putExtra("fragment_id", 8));
        WebView web = page.findViewById(R.id.rl);
        View retry = page.findViewById(R.id.dl);
        // isForMainFrame returning false marks the error as a sub-resource failure (an image
        // here); the anonymous class implements every WebResourceRequest method, and the error
        // argument is null.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://help-site.example/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, null);
        // The page stays visible and retry stays hidden, so only main-frame failures switch to
        // retry.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
    }
}

/*
 * Drives Home through whole scans with the real news card and a vote card, under Robolectric. Each
 * test sets up the message source, launches Home and calls scan(). scan() starts HomeMsgService
 * and then waits for a ProgressEvent whose action is "update_home_msg", which the EventBus
 * subscriber turns into the scanned flag. It then idles the main looper so card animations end
 * before views are read. Levels, counts and stored news are checked through HomeMsgManager and
 * NewsStore after clicks on the card's views.
 */
package in.lannelix.app.home.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsatec.tools.theme.ThemeColorKey;
import com.alsatec.tools.theme.ThemeManager;

import in.lannelix.AppRun;
import in.lannelix.R;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.home.msg.news.NewsBean;
import in.lannelix.app.home.msg.news.NewsMsgLayout;
import in.lannelix.app.home.msg.news.NewsStore;
import in.lannelix.app.home.msg.news.NewsWebActivity;
import in.lannelix.app.home.msg.vote.VoteMsgFactory;
import in.lannelix.app.home.msg.vote.VoteMsgLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** J5: the home message scan and its news and vote cards on Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeMsgTest {

    private Application app;
    /**
     * Set by the subscriber and polled by scan(). It is volatile so the polling loop sees the
     * write even when the event is posted from another thread.
     */
    private volatile boolean scanned;

    @Before
    public void setUp() {
        // Runs before registering on EventBus, and NewsStore is reset, so each test starts with no
        // news left by an earlier one.
        AppRun.newProcess(HomeMsgManager.class);
        NewsStore.reset();
        app = AppRun.app();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering is needed because EventBus.getDefault() outlives the test instance; a
        // stale subscriber would keep receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ProgressEvent event) {
        // The flag is OR-ed, so a later event with another action cannot clear a scan that was
        // already seen.
        scanned |= "update_home_msg".equals(event.action);
    }

    @Test
    public void newsCardVotesSharesOpensAndCloses() throws Exception {
        // the news server's part: news put in the store as the store puts it
        NewsBean news = new NewsBean();
        news.title = "Headline";
        news.summary = "What happened";
        news.iconUrl = "https://news.example/icon.png";
        news.posterUrl = "https://news.example/poster.png";
        news.webUrl = "https://news.example/7.html";
        news.upCount = 3;
        news.downCount = 1;
        news.shareCount = 2;
        // The news is saved and the has-news flag is set before Home launches, so the first scan
        // finds a news message.
        NewsStore.saveNewsBean(app, news);
        NewsStore.setHasNews(app, true);

        Activity home = AppRun.launchToHome();
        scan();
        RecyclerView cards = home.findViewById(R.id.n2);
        View card = cards.getChildAt(0);
        assertTrue(card instanceof NewsMsgLayout);
        assertEquals("Headline", text(card, R.id.hf));
        assertEquals("What happened", text(card, R.id.he));
        assertEquals(View.VISIBLE, card.findViewById(R.id.hb).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.hc).getVisibility());
        HomeMsgManager manager = HomeMsgManager.getInstance(app);
        // 150 is the starting level for type 1012, the same default HomeMsgManagerTest gives it.
        assertEquals(150, (int) manager.findByMsgType(1012).getLevel());

        // The saved counts were 3, 1 and 2. After these five clicks the texts read 4, 1 and 4.
        // Only one of the two hh clicks shows in upCount (3 to 4), the ha click leaves its 1, and
        // both hd clicks count (2 to 4).
        card.findViewById(R.id.hh).performClick();
        card.findViewById(R.id.hh).performClick();
        card.findViewById(R.id.ha).performClick();
        card.findViewById(R.id.hd).performClick();
        card.findViewById(R.id.hd).performClick();
        assertEquals("4", text(card, R.id.hh));
        assertEquals("1", text(card, R.id.ha));
        assertEquals("4", text(card, R.id.hd));
        assertEquals(4, NewsStore.getNewsBean(app).upCount);
        assertEquals(4, NewsStore.getNewsBean(app).shareCount);

        // Opening the page from the card starts NewsWebActivity, which loads the saved webUrl in
        // its WebView.
        card.findViewById(R.id.hf).performClick();
        Activity page = AppRun.next(home);
        assertTrue(page instanceof NewsWebActivity);
        assertEquals(news.webUrl, shadowOf((WebView) page.findViewById(R.id.ku)).getLastLoadedUrl());
        // four opens (the vote, two shares, the page) at 2 each
        assertEquals(158, (int) manager.findByMsgType(1012).getLevel());

        card.findViewById(R.id.h_).performClick();
        settle();
        // After the click and the settle, the first child of the list is no longer the news card.
        assertFalse(cards.getChildAt(0) instanceof NewsMsgLayout);
        // an ignore at 3
        assertEquals(155, (int) manager.findByMsgType(1012).getLevel());
    }

    @Test
    public void newsCardShowsAnEarlierVoteAndItsPageReopensInANewProcess() throws Exception {
        NewsBean news = new NewsBean();
        news.title = "Headline";
        news.webUrl = "https://news.example/7.html";
        NewsStore.saveNewsBean(app, news);
        NewsStore.setHasNews(app, true);
        // A last action of 1 is stored before launch, so the card is built already showing an
        // earlier choice.
        NewsStore.setLastAction(app, 1);

        Activity home = AppRun.launchToHome();
        scan();
        View card = ((RecyclerView) home.findViewById(R.id.n2)).getChildAt(0);
        int icon = ThemeManager.getInstance(app).getThemeColor(ThemeColorKey.PLUGIN_ICON_COLOR).getColor();
        // PorterDuffColorFilter equality compares color and mode, so this checks that the drawable
        // on the left of hh carries the theme's plugin icon color in SRC_IN.
        assertEquals(new PorterDuffColorFilter(icon, PorterDuff.Mode.SRC_IN),
                ((TextView) card.findViewById(R.id.hh)).getCompoundDrawables()[0].getColorFilter());

        // the system brings the page back in a new process: no bean in memory
        ReflectionHelpers.setStaticField(NewsWebActivity.class, "newsBean", null);
        // The intent has no extras and the static bean was cleared, so the URL asserted next has
        // to be recovered from the news that NewsStore saved.
        Activity page = AppRun.start(NewsWebActivity.class, new Intent(app, NewsWebActivity.class));
        assertEquals(news.webUrl, shadowOf((WebView) page.findViewById(R.id.ku)).getLastLoadedUrl());
    }

    @Test
    public void voteCardShowsWhileItsProviderHasAMessageAndItsButtonsRemoveIt() throws Exception {
        // the vote's source: the factory itself has no vote to show
        HomeMsgManager.addProvider(1007, new VoteMsgFactory() {
            // The type is registered as 1007, and hasMsg answers true on every scan, so each loop
            // pass gets a vote card again.
            @Override
            public boolean hasMsg(Context context) {
                return true;
            }
        });
        Activity home = AppRun.launchToHome();
        RecyclerView cards = home.findViewById(R.id.n2);
        // Each button gets its own round: scan, check the card's text, click, settle, check the
        // card is gone, then request the next scan.
        for (int button : new int[]{R.id.hi, R.id.h9}) {
            scan();
            View card = cards.getChildAt(0);
            assertTrue(card instanceof VoteMsgLayout);
            assertEquals("this is a demo vote", text(card, R.id.hj));
            card.findViewById(button).performClick();
            settle();
            assertFalse(cards.getChildAt(0) instanceof VoteMsgLayout);
            // scan() only runs a scan that was requested; without this call the next pass would
            // find nothing to run.
            HomeMsgManager.startScan(app); // as Home's next resume does
        }
        // With one open and one ignore recorded, the two buttons between them counted once as an
        // open and once as an ignore.
        assertEquals("1,0,0,0,0,0,0", HomeMsgManager.getInstance(app).findByMsgType(1007).getOpenTime());
        assertEquals("1,0,0,0,0,0,0", HomeMsgManager.getInstance(app).findByMsgType(1007).getIgnoreTime());
    }

    /** Runs the scan that was asked for, as the system runs the service, until Home has its answer. */
    private void scan() throws Exception {
        scanned = false;
        AppRun.service(HomeMsgService.class);
        // The wait is capped at 500 sleeps of 10 ms, about five seconds. If the event never comes,
        // the loop still ends and the card assertions report the failure.
        for (int i = 0; i < 500 && !scanned; i++) {
            Thread.sleep(10);
        }
        settle();
    }

    /** Lets the cards' animations end, as the screen's frames go by. */
    private static void settle() {
        // Advances the paused main looper's clock by one second, running the delayed frames and
        // animation callbacks that fall in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}

/*
 * Tests the news screen against a feed that the tests control: a temp XML file served by
 * NewsFeedServer, which the app reaches through the JVM's HTTP proxy properties. setUp fixes UTC
 * and points the proxy at the server; tearDown destroys the news screen, stops the server and
 * undoes both settings. The screen tests open news from home, read every visible text with
 * shown(), click rows, refresh by a pull-up gesture and replay saved state. parserRules calls
 * XmlParser directly on built feeds.
 */
package com.elvefen.diverlog.android.lite;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.menu.news.FrgNewsActivity;
import com.elvefen.diverlog.android.lite.menu.news.FrgNewsDetailActivity;
import com.elvefen.diverlog.android.lite.menu.news.XmlParser;
import com.elvefen.diverlog.android.lite.model.NewsInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

import stubserver.NewsFeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The news feed (J23): the list from the feed host, an item's content, pull to refresh, a feed that cannot be read. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * The default zone before the test, put back in tearDown.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Rewritten by each test to change what the server hands out.
     */
    private File feed;
    private NewsFeedServer server;
    /**
     * The news screen a test opened; set only by the screen tests, so tearDown checks it for null.
     */
    private Activity news;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run where they are started; their results come back through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With UTC, a pubDate of 12:00 GMT stays on its day; for example, "Tue, 01 Jan 2019
        // 12:00:00 GMT" shows as 01/01/2019.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        feed = File.createTempFile("news", ".xml");
        server = new NewsFeedServer(feed);
        // The feed address is fixed in the app; its requests go through the stand-in as proxy.
        System.setProperty("http.proxyHost", server.host());
        // Both proxy properties are cleared again in tearDown.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void tearDown() {
        // Leaving the screen destroys it, which frees the list fragment the next news screen reuses.
        if (news != null) {
            Instrumentation app = InstrumentationRegistry.getInstrumentation();
            app.callActivityOnPause(news);
            app.callActivityOnStop(news);
            app.callActivityOnDestroy(news);
        }
        // Undoes setUp, so no proxy, zone or temp file outlives the test.
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        TimeZone.setDefault(zone);
        feed.delete();
    }

    /**
     * The description is URL-encoded as form data (spaces become +), and the image element is left
     * empty.
     */
    private static String item(String title, String date, String html) throws Exception {
        return "<item><title>" + title + "</title><pubDate>" + date + "</pubDate><image></image>"
                + "<description>" + URLEncoder.encode(html, "UTF-8") + "</description></item>";
    }

    /**
     * The channel has its own title and image, which must not be taken as an item.
     */
    private static String rss(String items) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Dive news</title>"
                + "<image><url>http://newsfeed.example/logo.png</url></image>" + items + "</channel></rss>";
    }

    private static String shown(Activity activity) {
        // Runs pending main-looper work first, so posted AsyncTask results are on screen; each
        // collected text is followed by a newline.
        shadowOf(Looper.getMainLooper()).idle();
        return AppStart.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /** Drags the list up from its end, as a finger does, and lets go. */
    private static void pullUp(PullToRefreshListView list) {
        long t = SystemClock.uptimeMillis();
        // Starts 10px above the list's bottom edge, in the middle across.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves of 30px each, 10ms apart, take the finger 600px up; the release comes
            // at 300ms, at that point.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    @Test
    public void readsTheFeedShowsAnItemAndRefreshes() throws Exception {
        String three = item("Reef survey", "Tue, 01 Jan 2019 12:00:00 GMT", "<p>Count the fish</p>")
                + item("Night dive", "Wed, 13 Feb 2019 12:00:00 GMT", "<h1>Lights</h1><p>Bring two torches &amp; a spare</p>")
                + item("Wreck week", "Fri, 15 Mar 2019 12:00:00 GMT", "<p>Deep</p>");
        // The feed is written before launch, so the first load already has three items.
        Files.write(feed.toPath(), rss(three).getBytes(StandardCharsets.UTF_8));
        Activity home = AppStart.launch();
        home.findViewById(R.id.icon_new_id).performClick();
        news = AppStart.resume(shadowOf(home).getNextStartedActivity());
        // Dates show as month/day/year, in feed order.
        assertEquals("News\nReef survey\n01/01/2019\nNight dive\n02/13/2019\nWreck week\n03/15/2019\n", shown(news));

        PullToRefreshListView list = (PullToRefreshListView) news.findViewById(R.id.lv_news_id);
        ListView rows = list.getRefreshableView();
        // Position 2 opens the second item, "Night dive", so the first item sits at position 1.
        shadowOf(rows).performItemClick(2);
        assertEquals("News\nNight dive\n02/13/2019\n", shown(news));
        WebView web = (WebView) news.findViewById(R.id.webview_news_content_id);
        // The web view gets the description decoded back to its HTML.
        assertEquals("<h1>Lights</h1><p>Bring two torches &amp; a spare</p>", shadowOf(web).getLastLoadData().data);

        // The header goes back to the list; then the feed gains an item and the list is pulled.
        news.findViewById(R.id.layout_dt_news_id).performClick();
        // The header click goes back to the full list.
        assertTrue(shown(news).endsWith("Wreck week\n03/15/2019\n"));
        Files.write(feed.toPath(), rss(three + item("Shark talk", "Sat, 06 Apr 2019 12:00:00 GMT", "<p>Fins</p>"))
                .getBytes(StandardCharsets.UTF_8));
        pullUp((PullToRefreshListView) news.findViewById(R.id.lv_news_id));
        // After the pull, the item added to the feed shows at the end, and the last dialog is no
        // longer showing.
        assertTrue(shown(news).endsWith("Wreck week\n03/15/2019\nShark talk\n04/06/2019\n"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // an item's page that the system re-creates after the process has gone still has its item
        shadowOf(((PullToRefreshListView) news.findViewById(R.id.lv_news_id)).getRefreshableView()).performItemClick(2);
        // Saves the screen with the item open.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(news, state);
        Field item = FrgNewsDetailActivity.class.getDeclaredField("newsInfo");
        item.setAccessible(true);
        // Clearing the static field leaves the saved state as the only source of the item, as
        // after the process has gone.
        item.set(null, null);
        // Re-creating from that state and tearing it down must not throw.
        Robolectric.buildActivity(FrgNewsActivity.class, news.getIntent()).setup(state).pause().stop().destroy();
    }

    @Test
    public void aFeedThatCannotBeReadEmptiesTheListAndSaysSo() throws Exception {
        Files.write(feed.toPath(), rss(item("Reef survey", "Tue, 01 Jan 2019 12:00:00 GMT", "<p>x</p>"))
                .getBytes(StandardCharsets.UTF_8));
        Activity home = AppStart.launch();
        ListView menu = (ListView) home.findViewById(R.id.left_drawer);
        // The eighth entry of the drawer menu opens news.
        shadowOf(menu).performItemClick(7);
        news = AppStart.resume(shadowOf(home).getNextStartedActivity());
        assertTrue(shown(news).startsWith("News\nReef survey\n"));

        // With the server stopped, the refresh cannot read the feed.
        server.stop();
        pullUp((PullToRefreshListView) news.findViewById(R.id.lv_news_id));
        // Only the network-failure text is left; the item rows are gone.
        assertEquals(news.getString(R.string.error_network_fail) + "\n", shown(news));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static List<NewsInfo> parse(String xml) throws Exception {
        return new XmlParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void parserRules() throws Exception {
        // Items in feed order; children in any order; other elements, nested ones too, skipped;
        // the channel's own title and image are not an item's.
        List<NewsInfo> news = parse(rss(
                "<item><description>%3Cp%3EA+b%3C%2Fp%3E</description><guid>1</guid>"
                        + "<image> http://newsfeed.example/a.jpg </image><author><name>Ann</name></author>"
                        + "<pubDate>Tue, 01 Jan 2019 10:00:00 +0200</pubDate><title>Fish &amp; <![CDATA[chips]]></title></item>"
                        + "<item><title>Bare</title></item>"
                        + "<item><title>Odd date</title><pubDate>2019-01-01</pubDate></item>"));
        // Three items: guid, author and its nested name are skipped, and children may come in any
        // order.
        assertEquals(3, news.size());
        NewsInfo first = news.get(0);
        // The entity and the CDATA section join into one title.
        assertEquals("Fish & chips", first.getTitle());
        // 10:00 at +0200 is 08:00 UTC on 1 January 2019, that is 1546329600000 ms.
        assertEquals(1546329600000L, first.getDate_time());
        // Spaces around the image address are trimmed.
        assertEquals("http://newsfeed.example/a.jpg", first.getAvatar());
        // The parser keeps the description encoded; decoding happens only when the content is
        // shown.
        assertEquals("%3Cp%3EA+b%3C%2Fp%3E", first.getContent());
        // Missing texts are "" and a missing or unreadable date is 0.
        NewsInfo bare = news.get(1);
        assertEquals("Bare|0||", bare.getTitle() + "|" + bare.getDate_time() + "|" + bare.getAvatar() + "|" + bare.getContent());
        assertEquals(0, news.get(2).getDate_time());
        // A feed without items is an empty list; a broken one is an error.
        assertEquals(0, parse(rss("")).size());
        try {
            // The feed is cut off after an open title, so parse must throw an
            // XmlPullParserException, and fail() runs if it returns.
            parse(rss("<item><title>Cut"));
            fail();
        } catch (XmlPullParserException expected) {
        }
    }
}

/*
 * Walks the main screen's highlight (0), latest news (1), column (2) and past results (7) tabs.
 * Each tab is reached with AppHost.tab and awaited until its adapter or URL is set, then its rows
 * are read with row() and text(). Refresh tests compare adapter identity to tell when a reload has
 * ended. Canned answers make the server refuse, return null data or fail, and countTokens counts
 * the token requests that follow. assertOpensTopic is public static, and it reads the intent a
 * tapped row started.
 */
package tortetia.devtab.com.tortetia.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tortetia.devtab.com.tortetia.AppHost.row;
import static tortetia.devtab.com.tortetia.AppHost.text;
import static tortetia.devtab.com.tortetia.AppHost.topicUrl;

import android.content.Intent;
import android.view.View;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tortetia.devtab.com.tortetia.AppHost;
import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.activity.MainActivity;
import tortetia.devtab.com.tortetia.activity.WebViewActivity;
import tortetia.devtab.com.tortetia.adapter.ColumnAdapter;
import tortetia.devtab.com.tortetia.adapter.HighlightAdapter;
import tortetia.devtab.com.tortetia.fragment.ColumnFragment;
import tortetia.devtab.com.tortetia.fragment.HighlightFragment;
import tortetia.devtab.com.tortetia.fragment.LastestNewsFragment;
import tortetia.devtab.com.tortetia.fragment.PreviousScoreFragment;
import tortetia.devtab.com.tortetia.utils.TimeUtils;

/** The news tabs from the app's start, against the API stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {

    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private MainActivity main;

    @Before
    public void setUp() {
        // Each test gets a new MainActivity against the rule's server.
        main = AppHost.launchMain();
    }

    @Test
    public void highlightsThenHotNewsDrawnByDisplayTypeReloadAndOpenTopic() {
        HighlightFragment tab = AppHost.tab(main, 0, HighlightFragment.class);
        AppHost.waitFor("highlights and hot news", () -> tab.adapter != null);
        // The list holds 4 highlights followed by 3 hot news rows.
        assertEquals(4 + 3, tab.rv.getAdapter().getItemCount());

        View type1 = row(tab.rv, 0);
        assertEquals("ลิเวอร์พูล บุกชนะ แมนฯ ซิตี้ 2-1 ขึ้นจ่าฝูงพรีเมียร์ลีก", text(type1, R.id.title_header_news));
        assertEquals("หงส์แดงพลิกกลับมาชนะในครึ่งหลัง ขึ้นนำเป็นจ่าฝูงห่าง 3 แต้ม", text(type1, R.id.detail_header_news));
        // shown() gives "picture,detail" visibilities; display type 1 shows both.
        assertEquals("picture, detail", View.VISIBLE + "," + View.VISIBLE, shown(type1));
        assertEquals("คนดู: 5.2k", text(type1, R.id.viewer_header_news));
        assertEquals("คอมเมนต์: 2", text(type1, R.id.comment_header_news));
        // The expected date goes through the same getTimeAgo call, so it follows the current clock
        // instead of a fixed string.
        assertEquals(TimeUtils.getTimeAgo("2026-12-09 22:00:00"), text(type1, R.id.date_header_news));
        assertEquals("type 2: picture, no detail", View.VISIBLE + "," + View.GONE, shown(row(tab.rv, 1)));
        assertEquals("type 3: no picture", View.GONE + "," + View.GONE, shown(row(tab.rv, 2)));
        // Row 4 is the first row after the 4 highlights.
        assertEquals("ยูไนเต็ด จ่อปลดกุนซือหลังแพ้ติดกัน 3 นัด", text(row(tab.rv, 4), R.id.title_header_news));

        HighlightAdapter before = tab.adapter;
        // A refresh builds a new adapter, and comparing it with the old one tells when the reload
        // has ended.
        tab.onRefresh();
        AppHost.waitFor("the reloaded list", () -> tab.adapter != before);
        assertEquals(7, tab.rv.getAdapter().getItemCount());

        row(tab.rv, 4).performClick();
        // Tapping that row opens topic 5.
        assertOpensTopic(main, 5);
    }

    @Test
    public void hotNewsWithoutDataLeavesTheHighlights() {
        HighlightFragment tab = AppHost.tab(main, 0, HighlightFragment.class);
        AppHost.waitFor("highlights and hot news", () -> tab.adapter != null);
        // A status 1 answer whose data is null must add no hot news rows.
        server.api.cannedAnswer("hot_news", 200, "{\"status\":1,\"data\":null}");

        HighlightAdapter before = tab.adapter;
        tab.onRefresh();
        AppHost.waitFor("the reloaded list", () -> tab.adapter != before);
        // The extra wait gives a late hot news answer time to arrive before counting.
        AppHost.settle(1000);
        assertEquals(4, tab.rv.getAdapter().getItemCount());
    }

    @Test
    public void refusedHighlightsKeepTheListAndAskForOneNewToken() {
        HighlightFragment tab = AppHost.tab(main, 0, HighlightFragment.class);
        AppHost.waitFor("highlights and hot news", () -> tab.adapter != null);
        server.api.cannedAnswer("highlight", 200, AppHost.REFUSED);
        // tokens[0], read below, counts the token requests made from here on.
        int[] tokens = AppHost.countTokens(main);

        tab.onRefresh();
        AppHost.settle(2000);
        // The refused refresh keeps the old 7 rows, which also shows the hot news were not
        // appended a second time.
        assertEquals("no hot news added twice", 7, tab.rv.getAdapter().getItemCount());
        assertEquals(1, tokens[0]);
    }

    @Test
    public void latestNewsPagesOnScrollRefreshesFromStartAndOpensTopic() {
        LastestNewsFragment tab = AppHost.tab(main, 1, LastestNewsFragment.class);
        AppHost.waitFor("the first page", () -> tab.mAdapter != null);
        assertEquals(30, tab.rv.getAdapter().getItemCount());

        // Reaching the last of 30 rows loads a second page of 5, giving 35.
        tab.rv.scrollToPosition(29);
        AppHost.waitFor("the next page", () -> tab.rv.getAdapter().getItemCount() == 35);
        assertEquals("แมนฯ ซิตี้ เตรียมทุ่มงบเสริมทัพตลาดเดือนมกราคม", text(row(tab.rv, 34), R.id.title_header_news));

        tab.onRefresh();
        // Refresh drops the second page and starts again from the first 30.
        AppHost.waitFor("the first page again", () -> tab.rv.getAdapter().getItemCount() == 30);
        View first = row(tab.rv, 0);
        assertEquals("ลิเวอร์พูล เตรียมทุ่มงบเสริมทัพตลาดเดือนมกราคม", text(first, R.id.title_header_news));

        first.performClick();
        assertOpensTopic(main, 8);

        AppHost.goOffline(main);
        tab.onRefresh(); // nothing to reload it with: the list stays
        assertEquals(View.VISIBLE, tab.rv.getVisibility());
        assertEquals(30, tab.rv.getAdapter().getItemCount());
    }

    @Test
    public void refusedLatestNewsAsksForOneNewTokenAndShowsTheListAgain() {
        LastestNewsFragment tab = AppHost.tab(main, 1, LastestNewsFragment.class);
        AppHost.waitFor("the first page", () -> tab.mAdapter != null);
        server.api.cannedAnswer("latest_news", 200, AppHost.REFUSED);
        int[] tokens = AppHost.countTokens(main);

        tab.onRefresh();
        AppHost.settle(2000);
        // A refused list asks for exactly one new token and then shows the list again.
        assertEquals(1, tokens[0]);
        assertEquals(View.VISIBLE, tab.rv.getVisibility());
    }

    @Test
    public void columnsXCornerAndSuckVideoInOneListOpenTopic() {
        ColumnFragment tab = AppHost.tab(main, 2, ColumnFragment.class);
        AppHost.waitFor("the three lists", () -> tab.adapter != null);

        // Three column authors come first, then two team rows, then three video rows with no
        // author.
        String[] authors = {"โค้ชเปา", "ลุงบอล", "นายประตู", "ทีมงาน X-Corner", "ทีมงาน X-Corner", "", "", ""};
        assertEquals(authors.length, tab.rv.getAdapter().getItemCount());
        for (int i = 0; i < authors.length; i++) {
            assertEquals("row " + i, authors[i], text(row(tab.rv, i), R.id.column_row_author));
        }
        // Row 5 is the first video row.
        View suckVideo = row(tab.rv, 5);
        assertEquals("คลิปไฮไลต์: 10 ประตูสวยประจำเดือนพฤศจิกายน", text(suckVideo, R.id.column_row_title));

        suckVideo.performClick();
        assertOpensTopic(main, 48);
    }

    @Test
    public void refusedOrFailedColumnsStillListXCornerAndSuckVideo() {
        // The refusal is set before the tab is made, so even the first load has no columns.
        server.api.cannedAnswer("column", 200, AppHost.REFUSED);
        ColumnFragment tab = AppHost.tab(main, 2, ColumnFragment.class);
        AppHost.waitFor("x-corner and suck video", () -> tab.adapter != null);
        // Without columns, 2 team rows and 3 video rows remain.
        assertEquals(2 + 3, tab.rv.getAdapter().getItemCount());

        // A 500 with an empty body must give the same 5 rows and hide the progress bar.
        server.api.cannedAnswer("column", 500, "");
        ColumnAdapter before = tab.adapter;
        tab.onRefresh();
        AppHost.waitFor("x-corner and suck video again", () -> tab.adapter != before);
        assertEquals(2 + 3, tab.rv.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, tab.progressbar.getVisibility());
    }

    @Test
    public void pastResultsLoadsTheServersTopicPage() {
        // Tab 7 loads a topic page in its WebView once the URL arrives.
        PreviousScoreFragment tab = AppHost.tab(main, 7, PreviousScoreFragment.class);
        AppHost.waitFor("the results topic", () -> tab.url != null);

        assertEquals(topicUrl(93), shadowOf(tab.webView).getLastLoadedUrl());
    }

    // picture and detail visibility of a highlight row
    private static String shown(View row) {
        // The visibilities are joined as ints. VISIBLE is 0 and GONE is 8, so a type 2 row gives
        // "0,8".
        return row.findViewById(R.id.picture_header_news).getVisibility() + ","
                + row.findViewById(R.id.detail_header_news).getVisibility();
    }

    public static void assertOpensTopic(MainActivity main, int topicId) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // activity started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(topicId), next.getStringExtra("topic_id"));
        assertEquals(topicUrl(topicId), next.getStringExtra("ionicUrl"));
    }
}

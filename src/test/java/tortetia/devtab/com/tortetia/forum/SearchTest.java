/*
 * Drives SearchActivity, opened from the main screen's search menu item, against the rule's
 * server. A query fills the RecyclerView, and reaching the end of a full page starts a load shown
 * by a dialog. The tests tell whether a load began by counting shown dialogs. setUp keeps the
 * query view, result list and progress bar for every test. The failure cases are a refused token,
 * being offline and a stopped server. Each must end its load and keep the rows already listed.
 */
package tortetia.devtab.com.tortetia.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import tortetia.devtab.com.tortetia.AppHost;
import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.activity.MainActivity;
import tortetia.devtab.com.tortetia.activity.SearchActivity;
import tortetia.devtab.com.tortetia.activity.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The rule gives each test its own server, which tests change through server.api by expiring
     * tokens or stopping it.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private SearchActivity search;
    private SearchView query;
    private RecyclerView results;
    private View progress;

    @Before
    public void setUp() {
        // AppHost.follow takes the SearchActivity that the menu click started.
        MainActivity main = CreateTopicTest.startApp();
        shadowOf(main).clickMenuItem(R.id.action_search);
        search = AppHost.follow(main, SearchActivity.class);
        query = search.findViewById(R.id.search_view);
        results = search.findViewById(R.id.recyclerView);
        progress = search.findViewById(R.id.progress_bar);
    }

    private void searchArsenal() {
        query.setQuery("arsenal", true);
        // Seven matches are fewer than a full page of 30, so the list already holds everything.
        AppHost.waitFor("the matches", () -> ForumTabTest.count(results) == 7);
    }

    @Test
    public void queryListsMatchesToTheEndAndOpensATopic() {
        searchArsenal();
        // This is the dialog count before reaching the end; a load would add one.
        int loads = ShadowDialog.getShownDialogs().size();
        assertEquals("ชุดแข่งใหม่ของ Arsenal สวยไหม", ForumTabTest.rowTitle(results, 0));
        // The last row's title is asked for only to bring the list to its end.
        ForumTabTest.rowTitle(results, 6);
        // This idles the main looper 700 ms, past the pause after a page, so a load started by the
        // end would have shown its dialog by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("nothing loaded after a short page", loads, ShadowDialog.getShownDialogs().size());

        // Tapping the seventh row starts WebViewActivity with the row's title, topic id and topic
        // URL as extras.
        results.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent topic = shadowOf(search).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("Arsenal จะจบอันดับเท่าไหร่ฤดูกาลนี้", topic.getStringExtra("title"));
        assertEquals("51", topic.getStringExtra("topic_id"));
        assertEquals(AppHost.topicUrl(51), topic.getStringExtra("ionicUrl"));
    }

    /** Scrolls to the end of the results, checks that a load starts there and waits until it has ended. */
    private void loadMore() {
        // past the pause that follows a page (LOAD_MORE_INTERVAL), which would end a load on its own
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The scroll below must add exactly one dialog to this count.
        int loads = ShadowDialog.getShownDialogs().size();
        // The list goes back to the first row before moving to the last, so the end is reached by
        // a move across the list.
        AppHost.row(results, 0);
        AppHost.row(results, ForumTabTest.count(results) - 1);
        assertEquals("a load started", loads + 1, ShadowDialog.getShownDialogs().size());
        Dialog hud = ShadowDialog.getLatestDialog();
        // The dialog is kept so the wait follows this load's dialog, not whichever dialog shows
        // last.
        AppHost.waitFor("the end of the load", () -> !hud.isShowing());
    }

    @Test
    public void loadMoreEndsOnAnEmptyPageOfflineOrOnAnErrorAndKeepsTheResults() {
        View noContent = search.findViewById(R.id.layout_no_content);
        // 30 titles hold "า": a full page, then an empty one
        query.setQuery("า", true);
        // Thirty rows is one full page, so its end asks for more. The empty second page must not
        // bring up the no-content layout.
        AppHost.waitFor("a full page", () -> ForumTabTest.count(results) == 30);
        loadMore();
        assertEquals(View.GONE, noContent.getVisibility());

        // 36 titles hold "อ": the next page is refused, then asked for offline, then from a server that is gone;
        // each load that follows shows that the one before it has ended
        results.scrollToPosition(0);
        query.setQuery("อ", true);
        AppHost.waitFor("a full page", () -> ForumTabTest.count(results) == 30);
        // With tokens expired, the next page is refused.
        server.api.expireAccessTokens();
        loadMore();
        ConnectivityManager connectivity = search.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored after the offline load.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        AppHost.goOffline(search);
        loadMore();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the server stopped, the next loads fail on the connection.
        server.api.stop();
        loadMore();
        loadMore();
        assertEquals(View.GONE, noContent.getVisibility());
        // After three failures the first page's 30 rows are still listed.
        assertEquals(30, ForumTabTest.count(results));
    }

    @Test
    public void noMatchShowsNoContentAndEmptyOrSameQuerySendsNothing() {
        View noContent = search.findViewById(R.id.layout_no_content);
        query.setQuery("ไม่มีกระทู้นี้", true);
        AppHost.waitFor("the no-content layout", () -> noContent.getVisibility() == View.VISIBLE);

        searchArsenal();
        assertEquals(View.GONE, noContent.getVisibility());
        // The listener is called directly with an empty query; progress staying INVISIBLE shows no
        // request went out.
        search.onQueryTextSubmit("");
        assertEquals("no request for an empty query", View.INVISIBLE, progress.getVisibility());
        // This differs from the last query only in letter case and is treated as the same query.
        query.setQuery("Arsenal", true);
        assertEquals("no request for the same query", View.INVISIBLE, progress.getVisibility());
        assertEquals(7, ForumTabTest.count(results));
    }

    @Test
    public void refusalShowsTheServersMessageInADialog() {
        // Expired tokens make the search refused, and the dialog carries the server's message
        // text.
        server.api.expireAccessTokens();
        query.setQuery("arsenal", true);
        AppHost.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("access token ไม่ถูกต้องหรือหมดอายุ กรุณาลองใหม่อีกครั้ง", shadowOf(dialog).getMessage().toString());
    }
}

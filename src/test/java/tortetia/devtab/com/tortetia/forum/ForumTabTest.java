/*
 * Checks the forum tab against the ApiServer's topic data: category switching, opening a topic,
 * paging as the list is scrolled to its end, and what happens after an empty or failed page. setUp
 * launches MainActivity and waits on tab 3 until a first page of 30 topics is listed;
 * openForumTab, count and rowTitle are public for CreateTopicTest. Page loads are counted through
 * ShadowDialog.getShownDialogs, one shown dialog per load, and cannedAnswer replaces the
 * topic_list reply to force the empty and failing cases.
 */
package tortetia.devtab.com.tortetia.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import tortetia.devtab.com.tortetia.AppHost;
import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.activity.MainActivity;
import tortetia.devtab.com.tortetia.activity.WebViewActivity;
import tortetia.devtab.com.tortetia.fragment.ForumFragment;

@RunWith(RobolectricTestRunner.class)
public class ForumTabTest {

    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private MainActivity main;
    private ForumFragment forum;

    @Before
    public void setUp() {
        main = AppHost.launchMain();
        forum = openForumTab(main);
    }

    /** The forum tab once its first page of topics is listed. */
    public static ForumFragment openForumTab(MainActivity main) {
        ForumFragment forum = AppHost.tab(main, 3, ForumFragment.class);
        // 30 rows is a full first page; waiting for that exact count, not just a non-empty list,
        // means the page is fully bound.
        AppHost.waitFor("the first page of topics", () -> count(forum.forumList) == 30);
        return forum;
    }

    public static int count(RecyclerView list) {
        // Answers 0 while no adapter is set, so polls can call this before the first page arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Scrolls the list to `position` and returns the row's forum_title text once it is laid out. */
    public static String rowTitle(RecyclerView list, int position) {
        return AppHost.text(AppHost.row(list, position), R.id.forum_title);
    }

    @Test
    public void listsFirstCategorySwitchesCategoryAndOpensTopic() {
        assertEquals("ฟุตบอลต่างประเทศ", forum.textForumCat.getText().toString());
        assertEquals("ชุดแข่งใหม่ของ Spurs สวยไหม", rowTitle(forum.forumList, 0));

        forum.spinnerLayout.performClick();
        // The category chooser is a dialog holding a ListView; performItemClick at position 1
        // picks the second of its 3 entries.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_dialog_list);
        assertEquals(3, choices.getAdapter().getCount());
        choices.performItemClick(null, 1, 0);
        AppHost.waitFor("category 2's topics", () -> count(forum.forumList) == 4);
        assertEquals("ฟุตบอลไทย", forum.textForumCat.getText().toString());
        assertEquals("ท่าเรือ เอฟซี ควรเปลี่ยนโค้ชหรือยัง", rowTitle(forum.forumList, 0));

        // A row click must start WebViewActivity with the topic's title, id and category and the
        // URL that AppHost.topicUrl builds from the current tokens.
        forum.forumList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("ท่าเรือ เอฟซี ควรเปลี่ยนโค้ชหรือยัง", topic.getStringExtra("title"));
        assertEquals("89", topic.getStringExtra("topic_id"));
        assertEquals("2", topic.getStringExtra("cat_id"));
        assertEquals(AppHost.topicUrl(89), topic.getStringExtra("ionicUrl"));
    }

    @Test
    public void scrollingToTheEndLoadsTheShortLastPageThenNothingAndRefreshStartsOver() {
        // Laying out row 29, the last row of a full page, starts the next page load; its 5 rows
        // bring the count to 35.
        rowTitle(forum.forumList, 29);
        AppHost.waitFor("the second page", () -> count(forum.forumList) == 35);
        int loads = ShadowDialog.getShownDialogs().size();
        assertEquals("Arsenal จะจบอันดับเท่าไหร่ฤดูกาลนี้", rowTitle(forum.forumList, 34));
        // Half a second of idling with no new dialog shows that a page shorter than 30 ends the
        // paging.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("no loading after the short page", loads, ShadowDialog.getShownDialogs().size());
        assertEquals(35, count(forum.forumList));

        forum.onRefresh();
        AppHost.waitFor("the first page again", () -> count(forum.forumList) == 30);
        assertEquals("ชุดแข่งใหม่ของ Spurs สวยไหม", rowTitle(forum.forumList, 0));
    }

    /** Scrolls to the top and back to the end of the first page, lets what that starts land, and counts the loads shown so far. */
    private int loadsAfterScrollingToTheEnd() {
        // Going to the top first makes the return to row 29 a new scroll to the end; settle lets
        // any load it starts finish.
        rowTitle(forum.forumList, 0);
        rowTitle(forum.forumList, 29);
        AppHost.settle(1000);
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void anEmptyPageAfterAFullOneEndsTheList() {
        // From now on every topic_list reply is an empty page.
        server.api.cannedAnswer("topic_list", 200, "{\"status\":1,\"data\":{\"data\":[]}}");
        int loads = ShadowDialog.getShownDialogs().size();
        assertEquals(loads + 1, loadsAfterScrollingToTheEnd());
        // The empty page ended the list, so a second scroll to the end must add no load.
        assertEquals("not asked again", loads + 1, loadsAfterScrollingToTheEnd());
    }

    @Test
    public void aFailedPageIsTriedAgainOnTheNextScroll() {
        // Every topic_list call now fails with status 500; a load count that rises by one per
        // scroll shows the failed page is asked for again.
        server.api.cannedAnswer("topic_list", 500, "");
        int loads = ShadowDialog.getShownDialogs().size();
        assertEquals(loads + 1, loadsAfterScrollingToTheEnd());
        assertEquals(loads + 2, loadsAfterScrollingToTheEnd());
    }
}

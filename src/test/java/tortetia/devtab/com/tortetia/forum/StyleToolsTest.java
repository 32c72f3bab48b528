/*
 * Drives the editor panels of CreateForumActivity, and in one case ReplyTopicActivity, by clicking
 * icons, list rows and grid cells and reading the EditText back. setUp builds a create screen for
 * category 1 and waits for its emoji groups, so the panels have their data before any click.
 * edit() sets the text and the selection or cursor before each tool is used. The expected strings
 * follow two patterns. Style, colour and size tags go in with no spaces. Grid tags and emoji are
 * padded by a space on each side.
 */
package tortetia.devtab.com.tortetia.forum;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tortetia.devtab.com.tortetia.AppHost;
import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.activity.CreateForumActivity;
import tortetia.devtab.com.tortetia.activity.MainActivity;
import tortetia.devtab.com.tortetia.activity.ReplyTopicActivity;
import tortetia.devtab.com.tortetia.model.EmojiDAO;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;

/** CreateForumActivity's tools: each inserts its tag pair around the selection or at the cursor. */
@RunWith(RobolectricTestRunner.class)
public class StyleToolsTest {

    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private CreateForumActivity create;
    private EditText text;

    @Before
    public void setUp() {
        MainActivity main = CreateTopicTest.startApp();
        create = Robolectric.buildActivity(CreateForumActivity.class,
                new Intent(main, CreateForumActivity.class).putExtra("cat_id", "1")).setup().get();
        // The create screen's emoji request has answered once emojiGroupList is set, so later
        // clicks do not race it.
        AppHost.waitFor("the emoji answer", () -> create.emojiGroupList != null);
        text = create.forumDetailEdittext;
    }

    private void edit(String value, int start, int end) {
        text.setText(value);
        // When start equals end this is a bare cursor; otherwise it selects start to end.
        text.setSelection(start, end);
    }

    private void openTextStyle() {
        create.textStyleIcon.performClick();
        // The panel becomes visible only after the click is handled, so the test waits for it.
        AppHost.waitFor("the text style panel", () -> create.textStyleLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void styleIconsWrapTheSelectionOrInsertAtTheCursor() {
        openTextStyle();
        ImageView[] icons = {create.iconBold, create.iconItalic, create.iconUnderline, create.iconSpoil};
        String[] tags = {"b", "i", "u", "spoil"};
        for (int i = 0; i < icons.length; i++) {
            String open = "[" + tags[i] + "]";
            String close = "[/" + tags[i] + "]";
            edit("abc", 1, 2);
            // With "abc" and selection 1..2, "b" is wrapped; bold gives a[b]b[/b]c.
            icons[i].performClick();
            assertEquals("a" + open + "b" + close + "c", text.getText().toString());

            edit("abc", 1, 1);
            icons[i].performClick();
            assertEquals("a" + open + close + "bc", text.getText().toString());
            // With the cursor at 1 and "[b]" of length 3, the cursor lands at 4, between the tags.
            assertEquals("cursor between the tags", 1 + open.length(), text.getSelectionStart());
        }
    }

    @Test
    public void colourAndSizeListsInsertTheirTags() {
        openTextStyle();
        ListView list = create.chooseColorAndText;
        // The same ListView serves both colours and sizes; this click fills it with the colours.
        create.textColorLayout.performClick();
        assertEquals("14 colours and the back row", 15, list.getAdapter().getCount());
        edit("abc", 3, 3);
        // Position 1 is red. The cursor at 3 moves past "[color=red]", which is 11 characters, to
        // 14.
        list.performItemClick(null, 1, 0);
        assertEquals("abc[color=red][/color]", text.getText().toString());
        assertEquals(3 + "[color=red]".length(), text.getSelectionStart());

        // Position 14 is the back row. It hides the list, shows the colour entry again and leaves
        // the text as it was.
        list.performItemClick(null, 14, 0);
        assertEquals("the back row inserts nothing", "abc[color=red][/color]", text.getText().toString());
        assertEquals(View.VISIBLE, create.textColorLayout.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        create.textSizeLayout.performClick();
        assertEquals("5 sizes and the back row", 6, list.getAdapter().getCount());
        edit("abc", 0, 3);
        // Position 4 is size 24, and it wraps the whole selection 0..3.
        list.performItemClick(null, 4, 0);
        assertEquals("[size=24]abc[/size]", text.getText().toString());
    }

    @Test
    public void moreGridPositionsInsertTheTagsTheyShow() {
        create.moreIcon.performClick();
        GridView grid = create.moreGridview;
        // The grid's adapter is set only after the click, so the test waits for it.
        AppHost.waitFor("the more grid", () -> grid.getAdapter() != null);
        String[] labels = {"Quote", "Img", "ImgL", "ImgR", "URL", "Youtube", "Instagram", "Twitter", "FB Video"};
        String[] tags = {"quote", "img", "imgl", "imgr", "url", "youtube", "instagram", "twitter", "fb-video"};
        assertEquals(labels.length, grid.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            // Each cell is built from the adapter so its label can be checked next to the tag it
            // inserts.
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(labels[i], AppHost.text(cell, R.id.text_grid));
            edit("x", 1, 1);
            // With the cursor after "x", the result is "x [tag][/tag] ", a space on each side of
            // the pair.
            grid.performItemClick(cell, i, i);
            assertEquals(labels[i], "x [" + tags[i] + "][/" + tags[i] + "] ", text.getText().toString());
        }

        edit("abc", 1, 2);
        // Around a selection the padding stays outside the tags: a [quote]b[/quote] c.
        grid.performItemClick(null, 0, 0);
        assertEquals("a [quote]b[/quote] c", text.getText().toString());
    }

    @Test
    public void toolsWorkWhenTheEmojiAreRefusedOrCannotBeAsked() {
        // The access token is read from the preference store so a new one can be seen replacing it
        // after the refusal.
        SharedPrefManager pref = SharedPrefManager.getInstance(create);
        String expired = pref.getAccessToken();
        server.api.expireAccessTokens();
        CreateForumActivity refused = Robolectric.buildActivity(CreateForumActivity.class,
                new Intent(create, CreateForumActivity.class).putExtra("cat_id", "1")).setup().get();
        // A token different from the expired one shows the refusal was followed by fetching a new
        // token.
        AppHost.waitFor("the refusal and a new token", () -> !expired.equals(pref.getAccessToken()));
        // The emoji panel still opens, with no groups in it.
        refused.emojiIcon.performClick();
        AppHost.waitFor("the empty emoji panel", () -> refused.emojiGridview.getVisibility() == View.VISIBLE);

        // Offline before the reply screen is built, its emoji request cannot be sent, yet its
        // style and emoji panels must still open.
        AppHost.goOffline(create);
        ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class,
                new Intent(create, ReplyTopicActivity.class).putExtra("topic_id", "85")).setup().get();
        reply.textStyleIcon.performClick();
        AppHost.waitFor("the text style panel", () -> reply.textStyleLayout.getVisibility() == View.VISIBLE);
        reply.emojiIcon.performClick();
        AppHost.waitFor("the empty emoji panel", () -> reply.emojiGridview.getVisibility() == View.VISIBLE);
    }

    @Test
    public void emojiGroupsFromTheServerInsertTheirText() {
        create.emojiIcon.performClick();
        // horizontalAdapter is set when the groups arrive from the server.
        AppHost.waitFor("the emoji groups", () -> create.horizontalAdapter != null);
        GridView grid = create.emojiGridview;
        // Showing the more panel hides the emoji grid. The first group must still be selected when
        // the emoji panel comes back.
        create.moreIcon.performClick();
        AppHost.waitFor("the more panel", () -> grid.getVisibility() == View.GONE);
        create.emojiIcon.performClick();
        AppHost.waitFor("the emoji panel again", () -> grid.getVisibility() == View.VISIBLE);
        assertEquals("the first group is still shown", ":yim:", ((EmojiDAO) grid.getAdapter().getItem(0)).getText());
        // The first group holds 3 emoji.
        assertEquals(3, grid.getAdapter().getCount());
        edit("ab", 1, 1);
        grid.performItemClick(null, 0, 0);
        assertEquals("a :yim: b", text.getText().toString());

        ((ViewGroup) create.hListviewHeart.getChildAt(0)).getChildAt(1).performClick();
        edit("ab", 1, 1);
        grid.performItemClick(null, 2, 0);
        assertEquals("a :trophy: b", text.getText().toString());
    }
}

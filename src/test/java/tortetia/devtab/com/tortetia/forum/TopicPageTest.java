/*
 * Tests WebViewActivity for topic 85 against the rule's server. It covers loading the topic URL,
 * the reply button's login-then-reply path, and the quote and edit app links that the page's
 * WebViewClient intercepts. page() reads the served HTML directly, so the content is checked
 * without a WebView rendering it. pageUrl rebuilds, from the stored tokens and a position suffix,
 * the URL that the reply screen sends the topic back to.
 */
package tortetia.devtab.com.tortetia.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tortetia.devtab.com.tortetia.AppHost;
import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.activity.LoginActivity;
import tortetia.devtab.com.tortetia.activity.MainActivity;
import tortetia.devtab.com.tortetia.activity.ReplyTopicActivity;
import tortetia.devtab.com.tortetia.activity.WebViewActivity;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;

@RunWith(RobolectricTestRunner.class)
public class TopicPageTest {

    private static final String TITLE = "ชุดแข่งใหม่ของ Spurs สวยไหม";

    @Rule
    public final AppHost.Server server = new AppHost.Server();

    /** The page a WebView would show for `url`. */
    private static String page(String url) throws Exception {
        // Reads the whole response as UTF-8, and try-with-resources closes the stream afterwards.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Intent topic85(Context context, Class<?> screen) {
        // These are the three extras the topic screens read: title, topic id and category id.
        return new Intent(context, screen).putExtra("title", TITLE)
                .putExtra("topic_id", "85").putExtra("cat_id", "1");
    }

    private static String pageUrl(String position) {
        // Tokens are read at call time, so a URL built after login carries the tokens current
        // then.
        SharedPrefManager pref = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        // With "&last_comment=1" this gives URL_WEBVIEW +
        // topicId=85&access_token=<token>&user_access_token=<user token>&last_comment=1.
        return Constant.Link.URL_WEBVIEW + "topicId=85&access_token=" + pref.getAccessToken()
                + "&user_access_token=" + pref.getUserAccessToken() + position;
    }

    @Test
    public void topicPageLoadsAndItsReplyPostsACommentShownAtTheEnd() throws Exception {
        MainActivity main = CreateTopicTest.startApp();
        String url = AppHost.topicUrl(85);
        Intent open = topic85(main, WebViewActivity.class).putExtra("ionicUrl", url);
        WebViewActivity topic = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        assertEquals(TITLE, ((TextView) topic.findViewById(R.id.webview_title)).getText().toString());
        // The WebView loaded exactly the URL given in the ionicUrl extra.
        assertEquals(url, shadowOf((WebView) topic.findViewById(R.id.webview_content)).getLastLoadedUrl());

        // No one is logged in yet, so reply leads to LoginActivity first.
        topic.findViewById(R.id.webview_reply).performClick();
        LoginActivity login = AppHost.follow(topic, LoginActivity.class);
        AppHost.logIn(login, "somchai1234");
        AppHost.waitFor("the login", login::isFinishing);

        // After login the same button leads to the reply screen. peek leaves the intent in place
        // so AppHost.follow can still take it.
        topic.findViewById(R.id.webview_reply).performClick();
        Intent toReply = shadowOf(topic).peekNextStartedActivity();
        assertEquals(TITLE, toReply.getStringExtra("title"));
        assertEquals("85", toReply.getStringExtra("topic_id"));
        assertEquals("1", toReply.getStringExtra("cat_id"));
        ReplyTopicActivity reply = AppHost.follow(topic, ReplyTopicActivity.class);
        reply.forumDetailEdittext.setText("ความเห็นจากเทสต์");
        reply.postTextview.performClick();
        // The reply screen finishes once the post succeeds.
        AppHost.waitFor("the reply", reply::isFinishing);
        assertEquals("ตอบกระทู้เรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast());

        // After posting, the reply screen starts the topic again at its last comment.
        Intent back = shadowOf(reply).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("85", back.getStringExtra("topic_id"));
        assertEquals(pageUrl("&last_comment=1"), back.getStringExtra("ionicUrl"));
        // Reading the served page at that URL shows the posted comment is now on it.
        assertTrue(page(back.getStringExtra("ionicUrl")).contains("ความเห็นที่ 25 โดย somchai"));
    }

    /** The href of the page's app link that starts with `start`. */
    private static String appLink(String page, String start) {
        // Pattern.quote makes the "?" in the start literal; the group takes the href up to its
        // closing quote.
        Matcher link = Pattern.compile("href=\"(" + Pattern.quote(start) + "[^\"]*)\"").matcher(page);
        assertTrue(start, link.find());
        // HTML writes & in attributes as &amp;, which is undone so the link can be handed to
        // shouldOverrideUrlLoading.
        return link.group(1).replace("&amp;", "&");
    }

    @Test
    public void pageLinksQuoteACommentAndEditOnesOwnComment() throws Exception {
        // Starting logged in lets the quote and edit links go straight to ReplyTopicActivity.
        MainActivity main = CreateTopicTest.startLoggedIn();
        String url = pageUrl("&offset=20");
        WebViewActivity topic = Robolectric.buildActivity(WebViewActivity.class,
                topic85(main, WebViewActivity.class).putExtra("ionicUrl", url)).setup().get();
        WebView webView = topic.findViewById(R.id.webview_content);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String served = page(url);
        // The topic URL itself is not intercepted, so the WebView loads it.
        assertFalse(client.shouldOverrideUrlLoading(webView, url));

        // The first quote link is intercepted and opens the reply screen with the quote tag filled
        // in.
        assertTrue(client.shouldOverrideUrlLoading(webView, appLink(served, "tortetia://reply?quote_id=")));
        ReplyTopicActivity quote = AppHost.follow(topic, ReplyTopicActivity.class);
        assertEquals("[quote]24[/quote]\n", quote.forumDetailEdittext.getText().toString());
        quote.forumDetailEdittext.append("เห็นด้วย");
        quote.postTextview.performClick();
        AppHost.waitFor("the quote", quote::isFinishing);
        // The served page renders the quote tag as a blockquote ahead of the appended text.
        assertTrue(page(shadowOf(quote).getNextStartedActivity().getStringExtra("ionicUrl")).contains("<blockquote>บอลไทยใจสู้: ความเห็นเพิ่มเติมที่ 20</blockquote><br>เห็นด้วย"));

        // A post_id link edits an existing comment. The screen is filled with its text and keeps
        // the topic title.
        assertTrue(client.shouldOverrideUrlLoading(webView, appLink(served, "tortetia://reply?post_id=")));
        ReplyTopicActivity edit = AppHost.follow(topic, ReplyTopicActivity.class);
        assertEquals(TITLE, edit.topicTitle);
        assertEquals("[quote]4[/quote]\nขอบคุณที่มาร่วมคุยครับ", edit.forumDetailEdittext.getText().toString());
        edit.forumDetailEdittext.setText("ข้อความที่แก้แล้ว");
        edit.postTextview.performClick();
        AppHost.waitFor("the edit", edit::isFinishing);
        assertEquals("แก้ไขความเห็นเรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(edit).getNextStartedActivity();
        // After an edit, the topic reopens at the same URL, not at the last comment.
        assertEquals(url, back.getStringExtra("ionicUrl"));
        assertTrue(page(url).contains("ข้อความที่แก้แล้ว"));
    }
}

package tortetia.devtab.com.tortetia.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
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
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Intent topic85(Context context, Class<?> screen) {
        return new Intent(context, screen).putExtra("title", TITLE)
                .putExtra("topic_id", "85").putExtra("cat_id", "1");
    }

    private static String pageUrl(String position) {
        SharedPrefManager pref = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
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
        assertEquals(url, shadowOf((WebView) topic.findViewById(R.id.webview_content)).getLastLoadedUrl());

        topic.findViewById(R.id.webview_reply).performClick();
        LoginActivity login = AppHost.follow(topic, LoginActivity.class);
        AppHost.logIn(login, "somchai1234");
        AppHost.waitFor("the login", login::isFinishing);

        topic.findViewById(R.id.webview_reply).performClick();
        Intent toReply = shadowOf(topic).peekNextStartedActivity();
        assertEquals(TITLE, toReply.getStringExtra("title"));
        assertEquals("85", toReply.getStringExtra("topic_id"));
        assertEquals("1", toReply.getStringExtra("cat_id"));
        ReplyTopicActivity reply = AppHost.follow(topic, ReplyTopicActivity.class);
        reply.forumDetailEdittext.setText("ความเห็นจากเทสต์");
        reply.postTextview.performClick();
        AppHost.waitFor("the reply", reply::isFinishing);
        assertEquals("ตอบกระทู้เรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast());

        Intent back = shadowOf(reply).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("85", back.getStringExtra("topic_id"));
        assertEquals(pageUrl("&last_comment=1"), back.getStringExtra("ionicUrl"));
        assertTrue(page(back.getStringExtra("ionicUrl")).contains("ความเห็นที่ 25 โดย somchai"));
    }

    @Test
    public void quoteIdIsPrefilledAsAQuote() {
        ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class,
                topic85(RuntimeEnvironment.getApplication(), ReplyTopicActivity.class).putExtra("quote_id", "4")).setup().get();
        assertEquals("[quote]4[/quote]\n", reply.forumDetailEdittext.getText().toString());
    }

    @Test
    public void editingACommentReturnsToItsPage() throws Exception {
        MainActivity main = CreateTopicTest.startLoggedIn();
        Intent edit = topic85(main, ReplyTopicActivity.class).putExtra("post_id", "27").putExtra("post_text", "ข้อความเดิม")
                .putExtra("comment_offset", "20");
        ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class, edit).setup().get();
        assertEquals("ข้อความเดิม", reply.forumDetailEdittext.getText().toString());

        reply.forumDetailEdittext.setText("ข้อความที่แก้แล้ว");
        reply.postTextview.performClick();
        AppHost.waitFor("the edit", reply::isFinishing);
        assertEquals("แก้ไขความเห็นเรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(reply).getNextStartedActivity();
        assertEquals(pageUrl("&offset=20"), back.getStringExtra("ionicUrl"));
        assertTrue(page(back.getStringExtra("ionicUrl")).contains("ข้อความที่แก้แล้ว"));
    }
}

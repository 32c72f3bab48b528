/*
 * Exercises topic creation and editing in CreateForumActivity against the ApiServer, reached
 * either from the forum tab's create button through a login or by building the activity directly
 * with extras. startApp and startLoggedIn are shared setup that other tests can call; the login is
 * done by typing into LoginActivity and waiting for it to finish. The cases pin down the post
 * button: after a press that sends a request it is disabled and comes back enabled on a refusal or
 * a failure, offline it stays enabled, and a success finishes the activity with its toast.
 */
package tortetia.devtab.com.tortetia.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tortetia.devtab.com.tortetia.AppHost;
import tortetia.devtab.com.tortetia.activity.CreateForumActivity;
import tortetia.devtab.com.tortetia.activity.LoginActivity;
import tortetia.devtab.com.tortetia.activity.MainActivity;
import tortetia.devtab.com.tortetia.fragment.ForumFragment;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;

@RunWith(RobolectricTestRunner.class)
public class CreateTopicTest {

    @Rule
    public final AppHost.Server server = new AppHost.Server();

    /** Starts the app and waits for its access token. */
    public static MainActivity startApp() {
        MainActivity main = AppHost.launchMain();
        // Waits until the app has stored a non-empty token, so that the login and posts that
        // follow do not start before it.
        AppHost.waitFor("an access token", () -> !SharedPrefManager.getInstance(main).getAccessToken().isEmpty());
        return main;
    }

    /** Starts the app and logs somchai in through LoginActivity, opened as the drawer's header opens it. */
    public static MainActivity startLoggedIn() {
        MainActivity main = startApp();
        // Built directly with an empty intent instead of followed from the drawer; the wait on
        // isFinishing is the only sign that the login succeeded.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.logIn(login, "somchai1234");
        AppHost.waitFor("the login", login::isFinishing);
        return main;
    }

    private static CreateForumActivity create(MainActivity main, Intent extras) {
        // The caller's extras go in first and cat_id "1" is put last, so it overrides any cat_id
        // the caller passed.
        Intent intent = new Intent(main, CreateForumActivity.class).putExtras(extras).putExtra("cat_id", "1");
        return Robolectric.buildActivity(CreateForumActivity.class, intent).setup().get();
    }

    @Test
    public void createButtonLogsInThenPostsTopicOnTopOfTheList() {
        MainActivity main = AppHost.launchMain();
        ForumFragment forum = ForumTabTest.openForumTab(main);

        // While logged out, the create button must start LoginActivity carrying tag createForum
        // and the category, which the login then hands on to CreateForumActivity.
        forum.createForumButton.performClick();
        Intent toLogin = shadowOf(main).peekNextStartedActivity();
        assertEquals("createForum", toLogin.getStringExtra("tag"));
        assertEquals("1", toLogin.getStringExtra("cat_id"));
        LoginActivity login = AppHost.follow(main, LoginActivity.class);
        // A wrong password must leave LoginActivity open with the refusal toast; the right one
        // afterwards finishes it.
        AppHost.logIn(login, "wrong");
        AppHost.waitFor("the refusal", () -> "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        AppHost.logIn(login, "somchai1234");
        AppHost.waitFor("the login", login::isFinishing);

        CreateForumActivity create = AppHost.follow(login, CreateForumActivity.class);
        // The category passed through the login must arrive as catId.
        assertEquals("1", create.catId);
        create.forumTitleEdittext.setText("กระทู้ใหม่จากเทสต์");
        create.forumDetailEdittext.setText("รายละเอียด");
        create.postTextview.performClick();
        AppHost.waitFor("the post", create::isFinishing);
        assertEquals("ตั้งกระทู้เรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast());
        // topicList is polled until the new title heads it, so the row view is read only after the
        // reloaded page is bound.
        AppHost.waitFor("the list's reload", () -> !forum.topicList.isEmpty()
                && forum.topicList.get(0).getTitle().equals("กระทู้ใหม่จากเทสต์"));
        assertEquals("กระทู้ใหม่จากเทสต์", ForumTabTest.rowTitle(forum.forumList, 0));
    }

    @Test
    public void emptyTitleIsRefusedAndPostCanBePressedAgain() {
        CreateForumActivity create = create(startLoggedIn(), new Intent());
        create.forumDetailEdittext.setText("รายละเอียด");
        create.postTextview.performClick();
        // The button is disabled right after the press even though the title is empty, and it
        // comes back enabled only once the refusal toast shows.
        assertFalse(create.postTextview.isEnabled());
        AppHost.waitFor("the refusal", () -> "กรุณากรอกหัวข้อและรายละเอียดกระทู้".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(create.postTextview.isEnabled());
        assertFalse(create.isFinishing());
    }

    @Test
    public void postCanBePressedAgainWhenOfflineOrWhenItsRequestFails() {
        CreateForumActivity create = create(startLoggedIn(), new Intent());
        create.forumTitleEdittext.setText("หัวข้อ");
        create.forumDetailEdittext.setText("รายละเอียด");
        ConnectivityManager connectivity = create.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the press leaves the button enabled straight away.
        AppHost.goOffline(create);
        create.postTextview.performClick();
        assertTrue(create.postTextview.isEnabled());

        // The network is restored but the server stopped, so this press disables the button until
        // the request fails, and the activity stays open.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        server.api.stop();
        create.postTextview.performClick();
        assertFalse(create.postTextview.isEnabled());
        AppHost.waitFor("the failure", create.postTextview::isEnabled);
        assertFalse(create.isFinishing());
    }

    @Test
    public void editingSendsTheTopicsUpdate() {
        MainActivity main = startLoggedIn();
        // With title, topic_id and post_text extras the activity opens pre-filled; the edit must
        // show its own toast and put the new title first in the forum tab.
        CreateForumActivity create = create(main, new Intent().putExtra("title", "ชุดแข่งใหม่ของ Spurs สวยไหม")
                .putExtra("topic_id", "85").putExtra("post_text", "ข้อความเดิม"));
        assertEquals("ชุดแข่งใหม่ของ Spurs สวยไหม", create.forumTitleEdittext.getText().toString());
        assertEquals("ข้อความเดิม", create.forumDetailEdittext.getText().toString());

        create.forumTitleEdittext.setText("ชุดแข่งใหม่ของ Spurs (แก้ไข)");
        create.postTextview.performClick();
        AppHost.waitFor("the update", create::isFinishing);
        assertEquals("แก้ไขกระทู้เรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast());
        assertEquals("ชุดแข่งใหม่ของ Spurs (แก้ไข)", ForumTabTest.rowTitle(ForumTabTest.openForumTab(main).forumList, 0));
    }
}

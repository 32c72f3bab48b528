/*
 * Drives the app under Robolectric from SplashScreen into MainActivity and checks the drawer, the
 * tabs, the rate and remove-ads dialogs, the search action and how the ads answer is stored. Each
 * test starts from reset singletons and a fresh ApiServer, both supplied by the AppHost.Server
 * rule. Most tests reach MainActivity through AppHost.launchMain, which answers the splash's
 * notification prompt; two build SplashScreen themselves to check the version label and the
 * prompt's outcome. The helpers poll the main looper through AppHost.waitFor, because fragments,
 * drawer rows and started intents appear only after queued work and background requests land.
 */
package tortetia.devtab.com.tortetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import tortetia.devtab.com.tortetia.activity.LoginActivity;
import tortetia.devtab.com.tortetia.activity.MainActivity;
import tortetia.devtab.com.tortetia.activity.SearchActivity;
import tortetia.devtab.com.tortetia.activity.SplashScreen;
import tortetia.devtab.com.tortetia.fragment.HighlightFragment;
import tortetia.devtab.com.tortetia.fragment.MainViewPager;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;

/** SplashScreen -> MainActivity, its drawer, tabs, dialogs and search action. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs reset() and starts a new ApiServer before each test, then stops it afterwards; tests
     * reach the running server through server.api to stop it or replace it.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    /** The drawer row at `position`, scrolled into view and laid out. */
    private static View row(MainActivity main, int position) {
        // AppHost.row scrolls first, so rows far down the drawer, such as 14, still get a view
        // holder before they are clicked.
        return AppHost.row(main.findViewById(R.id.drawer_recycler_view), position);
    }

    private static MainViewPager pager(MainActivity main) {
        // Polls instead of reading once, because the tag can still be absent right after setup; in
        // the rotation test this wait is itself the check that the tabs appeared, and it fails
        // after waitFor's 20 second limit.
        AppHost.waitFor("MainViewPager", () -> main.getSupportFragmentManager().findFragmentByTag(Constant.FragmentTAG.FRAGMENT_MAIN) != null);
        return (MainViewPager) main.getSupportFragmentManager().findFragmentByTag(Constant.FragmentTAG.FRAGMENT_MAIN);
    }

    /** Clicks the positive button of the dialog on screen and returns the activity intent it started. */
    private static Intent positiveButtonOfDialog(MainActivity main) {
        // ShadowDialog keeps only the latest shown dialog, so this must run right after the row
        // click that opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // getNextStartedActivity removes each intent it returns, so draining the queue here
        // guarantees that the intent returned below comes from the button click.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // forget earlier starts (the splash's permission prompt)
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek waits without consuming the intent, so the get on the next line still returns it.
        AppHost.waitFor("the dialog's intent", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void splashShowsVersionAndLeadsToMainWhoseFirstTabListsContent() {
        // The permission is granted before setup, and follow then requires SplashScreen to have
        // started MainActivity with no prompt answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("v1.0", splash.versionName.getText().toString());

        MainActivity main = AppHost.follow(splash, MainActivity.class);
        assertTrue("back from main does not lead to the splash", splash.isFinishing());
        HighlightFragment first = AppHost.tab(main, 0, HighlightFragment.class);
        AppHost.waitFor("the first tab's list", () -> first.adapter != null);
        // seed: 4 highlights then 3 hot news
        assertEquals(7, first.rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, first.rv.getVisibility());
    }

    @Test
    public void answeringTheNotificationPromptOpensMainOnceAndClosesTheSplash() {
        // Nothing is granted here, so setup leaves a pending request whose code and permissions
        // are fed back below.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();

        // The denial must still lead on: the asserts require MainActivity to start and the splash
        // to finish either way.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabsShowWhenTheFirstTokenFailsOrComesAfterARotation() {
        // The intent is taken while the server is up; stopping the server next makes the first
        // MainActivity's token request fail, and pager() then requires the tabs to show anyway.
        Intent toMain = AppHost.splashToMain();
        server.api.stop();
        pager(Robolectric.buildActivity(MainActivity.class, toMain).setup().get());

        server.api = ApiServer.start();
        // the token's answer is held until the activity has been recreated
        List<Runnable> held = new ArrayList<>();
        // While this override is in place, every AsyncTask that is executed lands unrun in held,
        // so the second activity's token task cannot finish before recreate.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        rotated.recreate();
        // The normal executor is restored before the held tasks run by hand on this thread, so
        // their results arrive after the recreate, and pager checks the recreated activity.
        ShadowPausedAsyncTask.reset();
        held.forEach(Runnable::run);
        pager(rotated.get());
    }

    @Test
    public void adsAnswerIsSavedAndReadBack() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        String commands = "[{\"ads_type\":\"banner\",\"position\":\"bottom\",\"unit_id\":\"unit-1\",\"enabled\":true},"
                + "{\"ads_type\":\"interstitial\",\"position\":\"splash\",\"unit_id\":\"unit-2\",\"enabled\":false}]";

        // Feeds a canned answer shaped as {"data": [...]} straight into onPostExecute, with no
        // network involved; the inner AdsCommandTask needs a SplashScreen instance, hence
        // splash.new.
        splash.new AdsCommandTask().onPostExecute("{\"data\":" + commands + "}");

        // Dropping SharedPrefManager's singleton makes getInstance build a new manager, so the
        // list is read back from the stored preferences.
        AppHost.reset();
        String readBack = new Gson().toJson(SharedPrefManager.getInstance(splash).getAdsCommandListFromSharedPreferences());
        // Comparing parsed JSON trees ignores key order and spacing in the Gson output; for
        // example, enabled false on the interstitial command must survive the round trip.
        assertEquals(JsonParser.parseString(commands), JsonParser.parseString(readBack));
    }

    @Test
    public void drawerRowSelectsItsTab() {
        MainActivity main = AppHost.launchMain();
        pager(main);
        // Drawer row 5 must select pager page 4 and show that page's title as its own text.
        View fixtureRow = row(main, 5);

        fixtureRow.performClick();

        ViewPager viewPager = main.findViewById(R.id.main_view_pager);
        assertEquals(4, viewPager.getCurrentItem());
        assertEquals(viewPager.getAdapter().getPageTitle(4).toString(),
                AppHost.text(fixtureRow, R.id.rowText));
    }

    @Test
    public void drawerHeaderShowsTheLoginAndLogOutClearsIt() {
        MainActivity main = AppHost.launchMain();
        pager(main);
        // The header is clicked while logged out, so follow requires LoginActivity to start.
        row(main, 0).performClick();
        LoginActivity login = AppHost.follow(main, LoginActivity.class);
        AppHost.logIn(login, "somchai1234");
        // LoginActivity finishing is the sign of a successful login; the header refreshes later on
        // the looper, so the name is polled rather than read once.
        AppHost.waitFor("the login", login::isFinishing);

        AppHost.waitFor("the header's name", () -> "somchai".equals(
                AppHost.text(row(main, 0), R.id.profile_name)));
        View header = row(main, 0);
        assertEquals("สมาชิก", AppHost.text(header, R.id.profile_level));
        assertEquals(View.VISIBLE, header.findViewById(R.id.profile_level).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.please_login).getVisibility());
        // Kept so that it can be shown below that the server no longer accepts this user token.
        String userToken = SharedPrefManager.getInstance(main).getUserAccessToken();

        // Log-out completes in the background, hence the poll on getIsLogin before the header is
        // checked.
        row(main, 14).performClick();
        AppHost.waitFor("the log-out", () -> !SharedPrefManager.getInstance(main).getIsLogin());

        AppHost.waitFor("the please-login view", () -> row(main, 0).findViewById(R.id.please_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.profile_name).getVisibility());
        // the server was told: the old user token no longer logs out
        ContentValues values = new ContentValues();
        // Replays a logout with the app's current access token and the old user token through
        // ApiClientTest.post; status 0 means the server refused it.
        values.put(Constant.PARAMS.ACCESS_TOKEN, SharedPrefManager.getInstance(main).getAccessToken());
        values.put(Constant.PARAMS.USER_ACCESS_TOKEN, userToken);
        assertEquals(0, ApiClientTest.post(Constant.APICODE.APICODE_LOGOUT, Constant.Link.URL_LOGOUT, values)
                .json.optInt(Constant.JSON_KEY.STATUS));
    }

    @Test
    public void rateAppAndRemoveAdsDialogsHandOverToThePlayStore() {
        MainActivity main = AppHost.launchMain();
        MainViewPager pager = pager(main);
        String store = "market://details?id=" + main.getPackageName();

        // Rows 10 and 13 each open a dialog whose positive button must fire ACTION_VIEW with that
        // link.
        row(main, 10).performClick();
        Intent rate = positiveButtonOfDialog(main);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        row(main, 13).performClick();
        assertEquals(store, positiveButtonOfDialog(main).getDataString());
        // nothing in the app records a purchase: the ad banner stays
        assertFalse(SharedPrefManager.getInstance(main).isPurchasedRemoveAds());
        assertTrue(pager.isAdsShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ads_banner).getVisibility());
    }

    @Test
    public void searchActionOpensSearchActivity() {
        MainActivity main = AppHost.launchMain();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar menu is filled after setup, so the item is polled for before it is
        // triggered.
        AppHost.waitFor("the search action", () -> toolbar.getMenu().findItem(R.id.action_search) != null);

        // performIdentifierAction runs the item as a tap would, with no visible action view
        // needed.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);

        AppHost.follow(main, SearchActivity.class);
    }
}

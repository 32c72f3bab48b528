/*
 * Runs the app's request code against a local test server under Robolectric, with the server
 * started by the AppHost.Server rule. Outcome records which callback a request ended in, and post
 * sends one request and waits for it. caller builds token listeners that log their name and code
 * to a shared list. The tests check that one token request serves several queued callers, and that
 * a refused stale token makes the first tab refresh it and load. They also check that an
 * unreachable server gives errors without leaving the token queue stuck.
 */
package tortetia.devtab.com.tortetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import tortetia.devtab.com.tortetia.fragment.HighlightFragment;
import tortetia.devtab.com.tortetia.manager.AccessTokenManager;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;
import tortetia.devtab.com.tortetia.task.APIRequestTask;

/** The app's API client (APIRequestTask, JsonManager, AccessTokenManager) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * JUnit creates a new rule instance for each test; the third test stops its api field and
     * replaces it.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private Context app;

    @Before
    public void setUp() {
        // The Robolectric application is a real context for preferences and for the token manager.
        app = RuntimeEnvironment.getApplication();
    }

    /** What an APIRequestTask reported: "result", "error" or null while it runs. */
    static final class Outcome implements APIRequestTask.APIRequestCallbacks {
        /**
         * Stays null until a callback runs, which is the condition post waits on.
         */
        String kind;
        int code;
        JSONObject json;

        @Override
        public void onAPIRequestStart(int code) {
        }

        @Override
        public void onAPIRequestResult(int code, JSONObject result) {
            kind = "result";
            this.code = code;
            json = result;
        }

        @Override
        public void onAPIRequestError(int code) {
            kind = "error";
            this.code = code;
        }
    }

    /** Posts through APIRequestTask (as the app's screens do) and waits for its callback. */
    static Outcome post(int code, String url, ContentValues values) {
        Outcome outcome = new Outcome();
        // The application context is used because this helper is static; the callback that sets
        // kind is what ends the wait.
        new APIRequestTask(code, RuntimeEnvironment.getApplication(), outcome, url, values, false).execute();
        AppHost.waitFor("the answer to " + url, () -> outcome.kind != null);
        return outcome;
    }

    /** Runs the looper for a while, so that anything still under way (a second request) would land. */
    private static void settle() {
        // Waits a full second of wall-clock time, so any further callback would land in the list
        // before it is checked.
        long until = System.currentTimeMillis() + 1000;
        AppHost.waitFor("a second", () -> System.currentTimeMillis() > until);
    }

    /** A caller of the token manager that notes, under `name`, how its wait ended. */
    private static AccessTokenManager.AccessTokenListener caller(List<String> calls, String name) {
        // onAPIRequestResult is left empty because the token manager calls only the done and error
        // methods on its listeners.
        return new AccessTokenManager.AccessTokenListener() {
            @Override
            public void onRequestAccessTokenDone(int code) {
                calls.add(name + code);
            }

            @Override
            public void onAPIRequestStart(int code) {
            }

            @Override
            public void onAPIRequestResult(int code, JSONObject result) {
            }

            @Override
            public void onAPIRequestError(int code) {
                calls.add(name + " error " + code);
            }
        };
    }

    @Test
    public void oneTokenRequestServesEveryWaitingCallerWithItsOwnCode() {
        SharedPreferences prefs = app.getSharedPreferences(SharedPrefManager.PREF_NAME, Context.MODE_PRIVATE);
        int[] stored = new int[1];
        // Counts writes of the access_token key, to show that a single token was stored for both
        // callers.
        SharedPreferences.OnSharedPreferenceChangeListener counter = (p, key) -> {
            if ("access_token".equals(key)) {
                stored[0]++;
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(counter);
        List<String> calls = new ArrayList<>();
        AccessTokenManager manager = AccessTokenManager.getINSTANCE(app);

        manager.requestAccessTokenWithCallbacks(Constant.APICODE.APICODE_HIGHLIGHT, caller(calls, "a"));
        // This call comes while the first request is still running, so it only joins the queue.
        manager.requestAccessTokenWithCallbacks(Constant.APICODE.APICODE_HOTNEWS, caller(calls, "b"));
        AppHost.waitFor("both callers", () -> calls.size() == 2);
        settle();

        // Each caller gets back its own API code, in the order it queued.
        assertEquals(Arrays.asList("a" + Constant.APICODE.APICODE_HIGHLIGHT, "b" + Constant.APICODE.APICODE_HOTNEWS), calls);
        assertEquals("one new token stored", 1, stored[0]);
        assertFalse(SharedPrefManager.getInstance(app).getAccessToken().isEmpty());

        // once the refresh is over, the next caller starts a new one
        manager.requestAccessTokenWithCallbacks(Constant.APICODE.APICODE_SSCOLUMN, caller(calls, "c"));
        // The flag was cleared by the earlier answer, so this caller starts a new request, which
        // stores a second token.
        AppHost.waitFor("the later caller", () -> calls.size() == 3);
        assertEquals("c" + Constant.APICODE.APICODE_SSCOLUMN, calls.get(2));
        assertEquals(2, stored[0]);
        prefs.unregisterOnSharedPreferenceChangeListener(counter);
    }

    @Test
    public void staleTokenIsRefusedThenRefreshedAndTheHighlightTabIsServed() {
        List<String> calls = new ArrayList<>();
        // A good token is fetched first, then the server is made to treat it as expired.
        AccessTokenManager.getINSTANCE(app).requestAccessTokenWithCallbacks(Constant.APICODE.APICODE_ACCESS_TOKEN, caller(calls, "token"));
        AppHost.waitFor("a token", () -> !calls.isEmpty());
        String stale = SharedPrefManager.getInstance(app).getAccessToken();
        server.api.expireAccessTokens();

        ContentValues values = new ContentValues();
        values.put(Constant.PARAMS.ACCESS_TOKEN, stale);
        // A stale token is answered with a readable result whose status is 0 and which carries a
        // message, not with an error callback.
        Outcome refused = post(Constant.APICODE.APICODE_HIGHLIGHT, Constant.Link.URL_HIGHLIGHT, values);
        assertEquals("result", refused.kind);
        assertEquals(0, refused.json.optInt(Constant.JSON_KEY.STATUS, -1));
        assertFalse(refused.json.optString(Constant.JSON_KEY.MESSAGE).isEmpty());

        // the stale token is still stored: the first tab is refused, refreshes the token and asks again
        HighlightFragment tab = AppHost.tab(AppHost.launchMain(), 0, HighlightFragment.class);
        // The wait ends when the tab's adapter field is set, after the refusal, the token refresh
        // and the repeated request.
        AppHost.waitFor("the highlight list", () -> tab.adapter != null);
        assertEquals(1, tab.highlightList.get(0).getId());
        assertTrue(tab.rv.getAdapter().getItemCount() > 0);
        // The stored token now differs from the stale one, which shows the tab refreshed it.
        assertNotEquals(stale, SharedPrefManager.getInstance(app).getAccessToken());
    }

    @Test
    public void unreachableServerIsReportedAsErrorAndTheTokenQueueRecovers() {
        // With the server stopped, the request gets no answer and ends in onAPIRequestError with
        // its own code.
        server.api.stop();
        Outcome failed = post(Constant.APICODE.APICODE_HIGHLIGHT, Constant.Link.URL_HIGHLIGHT, new ContentValues());
        assertEquals("error", failed.kind);
        assertEquals(Constant.APICODE.APICODE_HIGHLIGHT, failed.code);

        // a failed refresh tells its callers, as the error of their own request, and does not block the next one
        List<String> calls = new ArrayList<>();
        AccessTokenManager manager = AccessTokenManager.getINSTANCE(app);
        // The token request fails the same way, so this caller is logged as an error with
        // APICODE_HIGHLIGHT.
        manager.requestAccessTokenWithCallbacks(Constant.APICODE.APICODE_HIGHLIGHT, caller(calls, "failed"));
        AppHost.waitFor("the failed caller", () -> !calls.isEmpty());
        // A newly started server is put into the rule's api field so that the next token request
        // can succeed.
        server.api = ApiServer.start();
        // The failure cleared the running flag, so this call sends a new token request and does
        // not wait forever.
        manager.requestAccessTokenWithCallbacks(Constant.APICODE.APICODE_HOTNEWS, caller(calls, "later"));
        AppHost.waitFor("the later caller", () -> calls.size() == 2);
        settle();
        assertEquals(Arrays.asList("failed error " + Constant.APICODE.APICODE_HIGHLIGHT,
                "later" + Constant.APICODE.APICODE_HOTNEWS), calls);
    }
}

package tortetia.devtab.com.tortetia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import tortetia.devtab.com.tortetia.activity.LoginActivity;
import tortetia.devtab.com.tortetia.activity.MainActivity;
import tortetia.devtab.com.tortetia.activity.SplashScreen;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;

/** Does the host's part for tests and the start: fresh app state, the main looper, the splash's permission prompt. */
public final class AppHost {

    /**
     * Each class named here must keep a static field called INSTANCE. Otherwise reset throws
     * ClassNotFoundException or NoSuchFieldException.
     */
    private static final String[] SINGLETONS = {
            "manager.SharedPrefManager", "manager.AccessTokenManager", "manager.RealmManager", "manager.StatManager"};

    /** A server's refusal for a reason other than the token, for ApiServer.cannedAnswer. */
    public static final String REFUSED = "{\"status\":0,\"message\":\"ระบบขัดข้อง กรุณาลองใหม่ภายหลัง\"}";

    // held here: SharedPreferences keeps its listeners weakly
    private static SharedPreferences.OnSharedPreferenceChangeListener tokenCounter;

    private AppHost() {
    }

    /** Around each test: fresh app state (reset()) and a fresh API server stand-in in `api`. */
    public static class Server extends ExternalResource {
        public ApiServer api;

        @Override
        protected void before() throws Exception {
            // The singletons are cleared before the server starts, so none keeps the previous
            // test's context.
            reset();
            api = ApiServer.start();
        }

        @Override
        protected void after() {
            // Stops whatever api holds at the end, including a server a test put there itself.
            api.stop();
        }
    }

    /** Forgets the singletons that hold the previous test's context. */
    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            java.lang.reflect.Field field = Class.forName("tortetia.devtab.com.tortetia." + name).getDeclaredField("INSTANCE");
            field.setAccessible(true);
            // The next getInstance or getINSTANCE builds a new instance around the current
            // application.
            field.set(null, null);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; background requests run meanwhile. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The cap is 20 seconds of real time, whatever the looper clock shows.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Advancing the looper clock by 50 ms runs posted and delayed work. The 5 ms sleep
            // gives background request threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for `millis` of real time, so that anything under way lands. */
    public static void settle(long millis) {
        long until = System.currentTimeMillis() + millis;
        waitFor("a while", () -> System.currentTimeMillis() > until);
    }

    /** Counts in [0] the access tokens that the app stores from now on. */
    public static int[] countTokens(Context context) {
        int[] count = new int[1];
        // This is kept in a static field so the listener survives. A second call replaces it, and
        // the earlier counter may then stop counting.
        tokenCounter = (prefs, key) -> {
            if ("access_token".equals(key)) {
                count[0]++;
            }
        };
        context.getSharedPreferences(SharedPrefManager.PREF_NAME, Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(tokenCounter);
        return count;
    }

    /** Starts SplashScreen as Android would, allows the notification prompt, and returns the activity it starts. */
    public static Intent splashToMain() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // SplashScreen must ask for a permission during setup. Otherwise request is null and the
        // next lines throw.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Null if the splash started nothing.
        return shadowOf(splash).getNextStartedActivity();
    }

    public static MainActivity launchMain() {
        // MainActivity gets the splash's own intent, extras included.
        return Robolectric.buildActivity(MainActivity.class, splashToMain()).setup().get();
    }

    /** Selects tab `index` of MainViewPager, as the drawer does, and returns that tab once its view exists. */
    public static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        // MainViewPager can arrive late, after the answer to the first token request.
        waitFor("MainViewPager", () -> main.getSupportFragmentManager().findFragmentByTag(Constant.FragmentTAG.FRAGMENT_MAIN) != null);
        main.setViewPagerIndex(index);
        Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> {
            // A tab counts as found once its view exists. If several match, the last one wins.
            for (Fragment fragment : main.getSupportFragmentManager().findFragmentByTag(Constant.FragmentTAG.FRAGMENT_MAIN)
                    .getChildFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The row at `position` of a list, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        // A row far down has no view holder until it has been scrolled to and laid out.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The topic page URL that the lists hand to WebViewActivity. */
    public static String topicUrl(int topicId) {
        SharedPrefManager pref = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        // The user token is appended as stored, and offset is always 0.
        return Constant.Link.URL_WEBVIEW + "topicId=" + topicId + "&access_token=" + pref.getAccessToken()
                + "&user_access_token=" + pref.getUserAccessToken() + "&offset=0";
    }

    /** Types the seed user somchai and `password` into LoginActivity and presses its button. */
    public static void logIn(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.login_username_edt)).setText("somchai");
        ((EditText) login.findViewById(R.id.login_password_edt)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** No network from now on: NetworkUtil.isNetworkAvailable answers false. */
    public static void goOffline(Context context) {
        // A null active network makes NetworkUtil.isNetworkAvailable return false.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Fails unless the next started activity is of class type. Otherwise it builds that activity
     * from the started intent and runs it through setup.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }
}

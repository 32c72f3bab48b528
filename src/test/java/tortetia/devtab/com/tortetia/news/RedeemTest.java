/*
 * setUp keeps a controller for MainActivity so the tests can drive its lifecycle, shows the
 * highlight tab, and logs in through a separate LoginActivity. Leaving for tab 1 and coming back
 * to tab 0 asks the server for the offer. redeemDialog finds the dialog by its store button. The
 * store button stores a time in SharedPrefManager, and on the way back to the app at least 15 s
 * must have passed for a claim. The tests move that stored time back instead of waiting.
 */
package tortetia.devtab.com.tortetia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import tortetia.devtab.com.tortetia.AppHost;
import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.activity.LoginActivity;
import tortetia.devtab.com.tortetia.activity.MainActivity;
import tortetia.devtab.com.tortetia.fragment.HighlightFragment;
import tortetia.devtab.com.tortetia.fragment.LastestNewsFragment;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;

/** The redeem dialog of the Highlight tab for a logged-in user (seed: somchai). */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    private static final String OFFER = "รับสติกเกอร์ชุดพิเศษ SoccerSuck ฟรี! เพียงให้คะแนนแอปบน Play Store";
    private static final String CLAIMED = "ได้รับของรางวัลเรียบร้อยแล้ว ขอบคุณที่ให้คะแนนแอป";

    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private SharedPrefManager pref;

    @Before
    public void setUp() {
        // splashToMain supplies the start intent, and the controller is kept for the pause, stop,
        // restart and resume calls later.
        controller = Robolectric.buildActivity(MainActivity.class, AppHost.splashToMain()).setup();
        main = controller.get();
        AppHost.tab(main, 0, HighlightFragment.class);
        pref = SharedPrefManager.getInstance(main);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.logIn(login, "somchai1234");
        AppHost.waitFor("the login", login::isFinishing);
    }

    @Test
    public void dialogOnReturnToTabLeadsToPlayStoreAndClaimsAfter15Seconds() {
        AppHost.tab(main, 1, LastestNewsFragment.class);
        AppHost.tab(main, 0, HighlightFragment.class);
        AppHost.waitFor("the redeem dialog", () -> redeemDialog() != null);
        Dialog dialog = redeemDialog();
        // The dialog's description shows the offer text from the server.
        assertEquals(OFFER, AppHost.text(dialog.getWindow().getDecorView(), R.id.tv_item_description));
        assertNotNull("the item's image is loaded into the dialog",
                dialog.findViewById(R.id.iv_item_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));

        // The time is taken before the click, so the stored time must be at least this.
        long pressed = new Date().getTime();
        dialog.findViewById(R.id.btn_playstore).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market link points at this app's own package.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(pref.getTimeVerifyRedeem() >= pressed);

        pref.storeTimeVerifyRedeem(pref.getTimeVerifyRedeem() - 16000); // 16 s spent in the store
        // The full lifecycle cycle acts like coming back from the store, and resuming checks the
        // elapsed time.
        controller.pause().stop().restart().resume();
        AppHost.waitFor("the claim's message", () -> ShadowToast.showedToast(CLAIMED));
    }

    @Test
    public void asksOnlyWhenFocusedShowsOnceAndClaimsNothingUnder15Seconds() {
        AppHost.tab(main, 1, LastestNewsFragment.class);
        main.setViewPagerIndex(0); // asks the server ...
        main.setViewPagerIndex(1); // ... and leaves before the answer
        // The answer is kept even though the tab is no longer shown.
        AppHost.waitFor("the server's answer", pref::isCanReceiveRedeem);
        assertNull("no dialog while the tab is not shown", redeemDialog());

        // Coming back shows the kept answer at once, with no wait.
        AppHost.tab(main, 0, HighlightFragment.class);
        Dialog dialog = redeemDialog();
        assertNotNull("the kept answer shows when the tab is back", dialog);
        dialog.findViewById(R.id.btn_playstore).performClick();
        // This returns at once, far under 15 s.
        controller.pause().stop().restart().resume();
        settle();
        assertFalse("back within 15 s: nothing claimed", ShadowToast.showedToast(CLAIMED));
        // The offer stays claimable after a visit that was too short.
        assertTrue(pref.isCanReceiveRedeem());

        AppHost.tab(main, 1, LastestNewsFragment.class);
        AppHost.tab(main, 0, HighlightFragment.class);
        settle();
        // A dialog shown once is not shown again on the next return.
        assertNull("already shown: not again", redeemDialog());
    }

    @Test
    public void cancelClosesTheDialog() {
        AppHost.tab(main, 1, LastestNewsFragment.class);
        AppHost.tab(main, 0, HighlightFragment.class);
        AppHost.waitFor("the redeem dialog", () -> redeemDialog() != null);
        Dialog dialog = redeemDialog();

        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // A stored time of 0 means no store visit was recorded.
        assertEquals("no Play Store visit to claim for", 0L, pref.getTimeVerifyRedeem());
    }

    private static Dialog redeemDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in the shown list, so only a showing one with the store
            // button counts.
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_playstore) != null) {
                return dialog;
            }
        }
        return null;
    }

    // lets a second pass for any request the app might have sent
    private static void settle() {
        // This waits one second of wall-clock time, not looper time, so background answers can
        // come in.
        long end = System.currentTimeMillis() + 1000;
        AppHost.waitFor("a second", () -> System.currentTimeMillis() > end);
    }
}

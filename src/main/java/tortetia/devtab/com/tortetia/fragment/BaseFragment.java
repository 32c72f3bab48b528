/*
 * Common base for the app's fragments, tying them to the hosting MainActivity and to a set of
 * shared managers. onActivityCreated fills the static manager fields and stores the activity that
 * the delegate methods forward to, so those methods work only after that callback. Resume work
 * goes through resume, which ignores calls that arrive within 100 ms of an earlier one.
 */
package tortetia.devtab.com.tortetia.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import tortetia.devtab.com.tortetia.activity.MainActivity;
import tortetia.devtab.com.tortetia.manager.AccessTokenManager;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.manager.FragmentController;
import tortetia.devtab.com.tortetia.manager.RealmManager;
import tortetia.devtab.com.tortetia.manager.RetrofitManager;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;
import tortetia.devtab.com.tortetia.manager.StatManager;

public abstract class BaseFragment extends Fragment {

    /**
     * Static, so every fragment shares the same manager references; each onActivityCreated
     * reassigns them from the getInstance calls.
     */
    public static FragmentController mFragmentController;

    public static RetrofitManager mRetrofitManager;

    public static RealmManager mRealmManager;
    public static SharedPrefManager sPref;


    public static AccessTokenManager mAccessTokenManager;
    private MainActivity activity;
    private MainViewPager mainViewPager;
    private boolean callOnResumeAlready = false;
    private boolean isDoingResume = false;
    private Handler handler = new Handler();

    public static StatManager mStatManager;

    public String title = null;

    public BaseFragment() {

    }

    /**
     * Pops the top entry of the activity's back stack, so activity must already be set by
     * onActivityCreated.
     */
    public void onBackKeyPress() {
        activity.getSupportFragmentManager().popBackStack();
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the host is not a MainActivity.
        activity = (MainActivity) getActivity();
        mRealmManager = RealmManager.getInstance(activity);
        sPref = SharedPrefManager.getInstance(activity);
        mAccessTokenManager = AccessTokenManager.getINSTANCE(activity);
        mRetrofitManager = RetrofitManager.getInstance(activity);
        mFragmentController = FragmentController.getINSTANCE(activity);
        mStatManager = StatManager.getINSTANCE(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    public void sendToServiceLogout() {
        activity.sendToServiceLogout();
    }

    public void intentToPlayStore() {
        activity.intentToPlayStore();
    }

    public void sendAppIndex(String title, Uri url, Uri aReferrer) {
        activity.sendAppIndex(title, url, aReferrer);
    }

    public void intentToEmail() {
        activity.intentToEmail();
    }

    public void showIntentToRateAppInPlayStoreDialog() {
        activity.showIntentToRateAppInPlayStoreDialog();
    }

    public void showIntentToOurAppInPlayStoreDialog() {
        activity.showIntentToOurAppInPlayStoreDialog();
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void updateFontActionBar() {

    }

    /**
     * Finds the main view pager fragment by its tag once and caches it, then forwards the
     * touch-up. The fragment must be attached and a fragment with that tag must exist.
     */
    public void onTouchUp() {
        if (mainViewPager == null)
            mainViewPager = (MainViewPager) getActivity().getSupportFragmentManager().findFragmentByTag(Constant.FragmentTAG.FRAGMENT_MAIN);
        mainViewPager.touchUp();
    }

    public void onFragmentResume() {
        resume();
    }

    public void resume() {
        // ignore repeated resume calls within a short window
        if (!isDoingResume) {
            doResume();
            // The flag is cleared 100 ms after doResume, so an onResume followed 50 ms later by
            // onFragmentResume runs doResume only once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDoingResume = false;
                }
            }, 100);
        }
    }

    /**
     * Sets the guard that resume checks. Overrides must call super, or the guard never engages and
     * every resume call runs.
     */
    public void doResume() {
        isDoingResume = true;
    }

    public void setViewPagerIndex(int index) {
        activity.setViewPagerIndex(index);
    }

    public void showEmailDialog() {
        activity.showEmailDialog();
    }

    public void showPurchaseDialog() {
        activity.showPurchaseDialog();
    }

    public boolean isAdsShowing() {
        if (mainViewPager == null)
            mainViewPager = (MainViewPager) getActivity().getSupportFragmentManager().findFragmentByTag(Constant.FragmentTAG.FRAGMENT_MAIN);
        return mainViewPager.isAdsShowing();
    }
}

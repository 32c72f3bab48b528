/*
 * Shows the eight main tabs in a ViewPager next to an ad banner view. The pager adapter is filled
 * in onActivityCreated, after the base fragment's setup, with one new fragment per title in
 * TAB_TITLES order. MainActivity switches pages through setCurrentItem, and its drawer reuses the
 * same titles. The banner is hidden when remove-ads was bought, and touchUp shows it again only
 * when it was not.
 */
package tortetia.devtab.com.tortetia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.adapter.MainViewPagerAdapter;

public class MainViewPager extends BaseFragment {

    // the eight tabs, in page order; MainActivity's drawer uses the same titles
    public static final String[] TAB_TITLES = {"ไฮไลท์", "ข่าวล่าสุด", "คอลัมน์", "เว็บบอร์ด",
            "โปรแกรมบอล", "ตารางคะแนน", "ดาวซัลโว", "ผลบอลย้อนหลัง"};

    private ViewPager mViewPager;
    private MainViewPagerAdapter mAdapter;
    private View mAdsBanner;

    public MainViewPager() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_view_pager, container, false);

        // Views are only looked up here; the adapter is attached later, in onActivityCreated.
        mViewPager = (ViewPager) view.findViewById(R.id.main_view_pager);
        mAdsBanner = view.findViewById(R.id.main_ads_banner);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // BaseFragment sets the static sPref etc. here, before the tabs' onCreateView reads them
        super.onActivityCreated(savedInstanceState);

        // each tab is created with new
        mAdapter = new MainViewPagerAdapter(getChildFragmentManager());
        // The order of these calls must match TAB_TITLES, because drawer row n opens page n - 1.
        mAdapter.addFrag(new HighlightFragment(), TAB_TITLES[0], "highlight");
        mAdapter.addFrag(new LastestNewsFragment(), TAB_TITLES[1], "lastest_news");
        mAdapter.addFrag(new ColumnFragment(), TAB_TITLES[2], "column");
        mAdapter.addFrag(new ForumFragment(), TAB_TITLES[3], "forum");
        mAdapter.addFrag(new FixtureFragment(), TAB_TITLES[4], "fixture");
        mAdapter.addFrag(new LeagueScoreFragment(), TAB_TITLES[5], "league_score");
        mAdapter.addFrag(new TopPlayerLeagueScoreFragment(), TAB_TITLES[6], "top_player");
        mAdapter.addFrag(new PreviousScoreFragment(), TAB_TITLES[7], "previous_score");

        mViewPager.setAdapter(mAdapter);
        // Each time the page changes, the selected tab is told through onFragmentResume that it is
        // now shown.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((BaseFragment) mAdapter.getItem(position)).onFragmentResume();
            }
        });

        // The banner is set to GONE, not removed, so touchUp can bring it back.
        if (sPref.isPurchasedRemoveAds()) {
            mAdsBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Called by MainActivity with a page index from 0 to 7.
     */
    public void setCurrentItem(int index) {
        mViewPager.setCurrentItem(index);
    }

    public void touchUp() {
        // Shows the banner unless remove-ads was bought; this method never hides it.
        if (!sPref.isPurchasedRemoveAds()) {
            mAdsBanner.setVisibility(View.VISIBLE);
        }
    }

    public boolean isAdsShowing() {
        // True only for VISIBLE; GONE and INVISIBLE both count as not showing.
        return mAdsBanner.getVisibility() == View.VISIBLE;
    }
}

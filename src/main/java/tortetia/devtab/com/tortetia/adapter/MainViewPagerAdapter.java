/*
 * Supplies the pages and tab titles for a ViewPager from two parallel lists that only addFrag and
 * clear change, and both always change together, so index i of one list matches index i of the
 * other. getItem, getFragmentByPosition and getPageTitle all read by the same position, and
 * getCount takes the page count from the fragment list.
 */
package tortetia.devtab.com.tortetia.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mFragmentTitleList = new ArrayList<>();
    public int i=0;

    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFrag(Fragment fragment, String title,String storeName){
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }
    public void clear(){
        mFragmentList = new ArrayList<>();
        mFragmentTitleList = new ArrayList<>();

    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                String tag = fragment.getTag();
                break;
            case 1:
                tag = fragment.getTag();
                break;
        }
        return fragment;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Fragments are kept; nothing is destroyed here.
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }



    /**
     * Reads the same list as getItem, so any position outside 0..getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public Fragment getFragmentByPosition(int position){
        return mFragmentList.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * The title list is filled in step with the fragment list, so this is the tab label of the
     * page getItem returns for the same position.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}

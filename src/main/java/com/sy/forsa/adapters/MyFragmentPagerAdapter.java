/*
 * Supplies the three pages of a ViewPager: position 0 gives MatchFragment, 1 gives SearchFragment
 * and 2 gives CourseFragment, each from that fragment's getInstance. getCount fixes the page count
 * at 3, so getItem is asked only for positions 0 to 2; any other position would return null.
 */
package com.sy.forsa.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sy.forsa.fragments.CourseFragment;
import com.sy.forsa.fragments.MatchFragment;
import com.sy.forsa.fragments.SearchFragment;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    public MyFragmentPagerAdapter(FragmentManager manger)
    {
        super(manger);
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment = null;
        switch (pos) {
            case 0:
                fragment = MatchFragment.getInstance();
                break;
            case 1:
                fragment = SearchFragment.getInstance();
                break;
            case 2:
                fragment = CourseFragment.getInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}

/*
 * Two-page fragment pager for the referral flow: page 0 is the first step and page 1 the second,
 * each taken from its fragment's getInstance().
 */
package com.sy.forsa.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sy.forsa.fragments.ReferralFirstStepFragment;
import com.sy.forsa.fragments.ReferralSecondStepFragment;

public class ReferralPagerAdapter extends FragmentPagerAdapter {
    public ReferralPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; getCount keeps the pager within that range.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = ReferralFirstStepFragment.getInstance();
                break;
            case 1:
                fragment = ReferralSecondStepFragment.getInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

}

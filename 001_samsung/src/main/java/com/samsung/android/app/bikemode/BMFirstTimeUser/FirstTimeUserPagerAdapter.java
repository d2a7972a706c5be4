/*
 * Serves the three help pages to a ViewPager. The constructor creates one help fragment per index,
 * tags it with setPageIndex and appends it to the host page's shared pageList, which getItem then
 * reads by position.
 */
package com.samsung.android.app.bikemode.BMFirstTimeUser;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

class FirstTimeUserPagerAdapter extends FragmentStatePagerAdapter {
    final FirstTimeUserPage page;
    ViewPager pager;

    public FirstTimeUserPagerAdapter(FirstTimeUserPage page, ViewPager pager, FragmentManager fm) {
        super(fm);
        this.page = page;
        this.pager = pager;

        int max_num_fragments = 3;

        // Appends fragments for positions 0–2 to page.pageList. getItem(position) reads those indices,
        // so this count must match getCount().
        for (int i = 0; i < max_num_fragments; i++) {
            FirstTimeUserHelpFragment fragment = new FirstTimeUserHelpFragment();
            fragment.setPageIndex(i);
            page.pageList.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return page.pageList.get(position);
    }

    @Override
    public int getCount() {
        // Fixed at 3; a larger count would make getItem read past the fragments the constructor
        // adds.
        return 3;
    }
}

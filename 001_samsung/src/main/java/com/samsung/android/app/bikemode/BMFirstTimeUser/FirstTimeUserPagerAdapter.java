package com.samsung.android.app.bikemode.BMFirstTimeUser;

import android.support.v4.app.Fragment;
import android.support.v4.app.al;
import android.support.v4.app.y;
import android.support.v4.view.ViewPager;

class FirstTimeUserPagerAdapter extends al {
    final FirstTimeUserPage page;
    ViewPager pager;

    public FirstTimeUserPagerAdapter(FirstTimeUserPage page, ViewPager pager, y fm) {
        super(fm);
        this.page = page;
        this.pager = pager;

        int max_num_fragments = 3;

        // Appends fragments for positions 0–2 to page.pageList. a(position) reads those indices,
        // so this count must match b().
        for (int i = 0; i < max_num_fragments; i++) {
            FirstTimeUserHelpFragment fragment = new FirstTimeUserHelpFragment();
            fragment.setPosition(i);
            page.pageList.add(fragment);
        }
    }

    @Override
    public Fragment a(int position) {
        return (Fragment) page.pageList.get(position);
    }

    @Override
    public int b() {
        return 3;
    }
}

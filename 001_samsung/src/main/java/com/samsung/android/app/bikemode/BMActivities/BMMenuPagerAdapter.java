/*
 * Serves a ViewPager from two parallel lists, one of fragments and one of titles, which are filled
 * through addFragment. Page count, page content and page title are all read from these lists by
 * position.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

class BMMenuPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private final List<Fragment> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();
    final BMMenu menu;

	public BMMenuPagerAdapter(final BMMenu owner, final android.support.v4.app.FragmentManager fm) {
		super(fm);
        menu = owner;
	}

	// fragment at the given page
	@Override
	public Fragment getItem(final int position) {
        // A position outside 0 to count minus 1 makes the list throw IndexOutOfBoundsException.
        return this.fragments.get(position);
	}

	// number of pages
	@Override
	public int getCount() {
		return this.fragments.size();
	}

	/**
	 * Appends to both lists in one step, which keeps them the same length, so getItem and
	 * getPageTitle accept the same positions; a fragment added twice becomes two pages.
	 */
	public void addFragment(final Fragment fragment, final String title) {
		this.fragments.add(fragment);
		this.titles.add(title);
	}

    // title of the given page
    @Override
    public CharSequence getPageTitle(final int position) {
        return this.titles.get(position);
    }

}

/*
 * Keeps the menu's action bar navigation in step with its ViewPager: when a page becomes selected,
 * the action bar selects the item at the same index, and scroll events are ignored.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.support.v4.view.ViewPager;

class BMMenuPageChangeListener implements ViewPager.OnPageChangeListener {
  final BMMenu menu;

  BMMenuPageChangeListener(final BMMenu owner){
    menu = owner;
  }

  @Override
  public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(final int position) {
    menu.actionBar.setSelectedNavigationItem(position);
  }

  @Override
  public void onPageScrollStateChanged(final int state) {

  }
}

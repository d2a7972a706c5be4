/*
 * Adds no behaviour to ViewPager; it is its own class so that it has the two-argument constructor
 * the layout inflater calls.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of BMMenu (R.id.viewpager in content_bike_mode_menu). The menu's action bar tabs drive
 * it through setCurrentItem, and BMMenuPageChangeListener keeps the selected tab in step with the
 * page swiped to.
 */
public class MenuViewPager extends ViewPager {

    /**
     * Used when the layout is inflated.
     */
    public MenuViewPager(Context context, AttributeSet attrs) {
        // Passing attrs through lets the attributes set in the layout XML take effect.
        super(context, attrs);
    }
}

/*
 * Keeps the host page's indicator, page logging and bottom buttons in step with the ViewPager.
 * During a drag, the indicator follows whichever page covers more than half the screen. On
 * selection, the confirm, skip and next controls are switched, but only when the page was opened
 * from BMUserAgreement.
 */
package com.samsung.android.app.bikemode.BMFirstTimeUser;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final FirstTimeUserPage page;

    PageChangeListener(FirstTimeUserPage page) {
        this.page = page;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        // position is the left-hand page in view, and it equals the current item when dragging
        // toward the next page. Example: with current item 1, offset 0.7 arrives as position 1, so
        // the indicator moves to 2 and logPageEvent(2, true) runs. Dragging back gives position 0
        // with offset 0.3, which shows 0 and logs (0, false).
        if (position == page.viewPager.getCurrentItem()) {
            if (positionOffset > 0.5) {
                page.updatePageIndicator(position + 1);
                page.logPageEvent(position + 1, true);
            } else {
                page.updatePageIndicator(position);
                page.logPageEvent(position, true);
            }
        } else {
            if (positionOffset < 0.5) {
                page.updatePageIndicator(position);
                page.logPageEvent(position, false);
            } else {
                page.updatePageIndicator(position + 1);
                page.logPageEvent(position + 1, false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Buttons are switched only for this caller. The last page (index 2) shows confirm in
        // place of skip and the next arrow, and every other page reverses that. For other callers
        // the buttons are left as they are.
        if (page.previousActivity.equalsIgnoreCase("BMUserAgreement")) {
            if (position == 2) {
                page.confirmButton.setVisibility(Button.VISIBLE);
                page.skipButton.setVisibility(View.GONE);
                page.nextArrow.setVisibility(View.GONE);
            } else {
                page.confirmButton.setVisibility(Button.GONE);
                page.skipButton.setVisibility(View.VISIBLE);
                page.nextArrow.setVisibility(View.VISIBLE);
            }
        }
        page.updatePageIndicator(position);
    }
}

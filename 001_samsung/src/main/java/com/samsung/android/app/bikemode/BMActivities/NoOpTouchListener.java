/*
 * Touch listener set on the map view in onResume; returning false leaves every touch unconsumed,
 * so the listener itself handles nothing.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {
    private final SmartReplyFragment fragment;

    NoOpTouchListener(final SmartReplyFragment smartReplyFragment) {
        this.fragment = smartReplyFragment;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        return false;
    }
}

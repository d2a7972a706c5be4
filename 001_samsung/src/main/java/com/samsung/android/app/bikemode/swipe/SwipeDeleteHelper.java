/*
 * Installs itself as the list's touch listener and tracks one gesture at a time. ACTION_DOWN
 * records the start point and the row under it, and ACTION_MOVE decides once whether the gesture
 * is a horizontal swipe and then moves the foreground view. ACTION_UP either fires the listener or
 * lets the row spring back, and reset() is the one place that clears the per-gesture state and
 * undoes the translation.
 */
package com.samsung.android.app.bikemode.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Watches the rows of a ListView for a horizontal swipe. While the finger moves sideways the
 * row's foreground view (foregroundViewId inside the row) follows it; a swipe past a third of
 * the row's width is handed to the SwipeActionListener with the row's position, a shorter one
 * lets the row slide back. Vertical moves and taps stay with the list.
 */
public class SwipeDeleteHelper implements View.OnTouchListener {
    /** Swipe type in which the foreground view slides with the finger. */
    public static final int SWIPE_TRANSLATE = 2;

    private final ListView listView;
    private final int foregroundViewId;
    /**
     * The platform's distance in pixels that a finger must travel before movement counts as a
     * drag.
     */
    private final int touchSlop;
    private SwipeActionListener listener;
    /**
     * Only SWIPE_TRANSLATE makes the view follow the finger; with any other value a swipe is still
     * detected and still triggers the listener.
     */
    private int swipeType;
    private boolean enabled = true;
    private int downPosition = ListView.INVALID_POSITION;
    private View foreground;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeDeleteHelper(Context context, ListView listView, int foregroundViewId) {
        this.listView = listView;
        this.foregroundViewId = foregroundViewId;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        listView.setOnTouchListener(this);
    }

    public void setSwipeActionListener(int swipeType, SwipeActionListener listener) {
        this.swipeType = swipeType;
        this.listener = listener;
    }

    public void setSweepAnimatorEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled || listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                downX = event.getX();
                downY = event.getY();
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                if (downPosition != ListView.INVALID_POSITION) {
                    // pointToPosition gives an adapter position, but getChildAt takes an index
                    // among the visible children: position 12 with the first visible at 10 is
                    // child 2.
                    View row = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                    if (row != null) {
                        View fg = row.findViewById(foregroundViewId);
                        // When the row has no view with the foreground id, the whole row slides.
                        foreground = fg != null ? fg : row;
                    }
                }
                // The down event is never consumed, so the list can still treat the gesture as a
                // tap or a scroll.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (foreground == null) {
                    return false;
                }
                float dx = event.getX() - downX;
                // Decided only once per gesture: with a slop of 16, a move of dx 20 and dy 5
                // becomes a swipe, while dx 20 and dy 25 is left to the list as a scroll.
                if (!swiping && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    // The list drops its own press and scroll for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    if (swipeType == SWIPE_TRANSLATE) {
                        foreground.setTranslationX(dx);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    float distance = Math.abs(event.getX() - downX);
                    // On a 900-pixel foreground the release must land more than 300 pixels from
                    // the start, in either direction.
                    boolean far = distance > foreground.getWidth() / 3f;
                    // Saved first because reset() clears downPosition.
                    int position = downPosition;
                    reset();
                    if (far) {
                        listener.onSwiped(position);
                    }
                    return true;
                }
                reset();
                return false;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return false;
            default:
                // Other actions, such as a second finger, are consumed only while a swipe is under
                // way.
                return swiping;
        }
    }

    private void reset() {
        if (foreground != null) {
            foreground.setTranslationX(0f);
        }
        foreground = null;
        swiping = false;
        downPosition = ListView.INVALID_POSITION;
    }
}

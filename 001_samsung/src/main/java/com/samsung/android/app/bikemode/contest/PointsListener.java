/*
 * Callback for contest events, told apart by the int code passed to onPointsChanged.
 */
package com.samsung.android.app.bikemode.contest;

public interface PointsListener
{
    void onPointsChanged( int intention);

}

/*
 * Callback that receives an arrival time both as display text and as a long.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

public interface RouteTimeListener {
    void onRouteTime(String etaText, long etaLong);
}

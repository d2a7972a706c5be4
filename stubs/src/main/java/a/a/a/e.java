/*
 * Stand-in for the chart library's point style, called by RideSummaryFragment only under its
 * one-letter name a.a.a.e (POINT: plain points).
 */
package a.a.a;

public enum e {
    POINT
}

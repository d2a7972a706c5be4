/*
 * Stand-in for the chart library's bar chart kind, called by RideSummaryFragment only under its
 * one-letter name a.a.a.c (DEFAULT: bars side by side).
 */
package a.a.a;

public enum c {
    DEFAULT
}

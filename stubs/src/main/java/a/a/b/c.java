/*
 * Stand-in for the chart library's data set, called by RideSummaryFragment only under its
 * one-letter name a.a.b.c: the series (a.a.b.d) a chart shows.
 */
package a.a.b;

import java.util.ArrayList;
import java.util.List;

public class c {

    private final List<d> series = new ArrayList<>();

    /** Adds a series. */
    public void a(d added) {
        series.add(added);
    }

    public List<d> getSeries() {
        return new ArrayList<>(series);
    }
}

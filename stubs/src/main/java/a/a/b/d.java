/*
 * Stand-in for the chart library's data series, called by RideSummaryFragment only under its
 * one-letter name a.a.b.d: a title and the (x, y) points added, in order.
 */
package a.a.b;

import java.util.ArrayList;
import java.util.List;

public class d {

    private final String title;
    private final List<double[]> points = new ArrayList<>();

    public d(String title) {
        this.title = title;
    }

    /** Adds the point (x, y). */
    public void a(double x, double y) {
        points.add(new double[] {x, y});
    }

    public String getTitle() {
        return title;
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}

/*
 * Stand-in for the chart library's chart factory, called by RideSummaryFragment only as a.a.a_2
 * (the name clashes with the library's package a.a.a, hence _2): makes the chart view.
 */
package a.a;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    /** A bar chart view of the data set drawn with the renderer. */
    public static b_2 a(Context context, a.a.b.c dataset, a.a.c.d renderer, a.a.a.c type) {
        return new b_2(context, dataset, renderer, type);
    }
}

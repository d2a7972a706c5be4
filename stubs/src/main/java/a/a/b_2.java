/*
 * Stand-in for the chart library's chart view, called by RideSummaryFragment only as a.a.b_2
 * (the name clashes with the library's package a.a.b, hence _2). A plain View that holds the data
 * set, renderer and chart kind it was made with; it draws nothing.
 */
package a.a;

import android.content.Context;
import android.view.View;

public class b_2 extends View {

    private final a.a.b.c dataset;
    private final a.a.c.d renderer;
    private final a.a.a.c type;

    b_2(Context context, a.a.b.c dataset, a.a.c.d renderer, a.a.a.c type) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.type = type;
    }

    public a.a.b.c getDataset() {
        return dataset;
    }

    public a.a.c.d getRenderer() {
        return renderer;
    }

    public a.a.a.c getType() {
        return type;
    }
}

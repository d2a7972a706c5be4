/*
 * Stand-in for the chart library's renderer of a whole chart (axes, labels, colours, ranges,
 * margins and its series renderers), called by RideSummaryFragment only under its one-letter name
 * a.a.c.d. The library's meaning of each one-letter setter is not known here, so each setting is
 * kept as given, under the setter's shape ("q(int)", "a(double[])" ...), for the chart view to
 * hold and a reader to check; the series renderers are kept in order.
 */
package a.a.c;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class d {

    private final Map<String, Object> settings = new LinkedHashMap<>();
    private final List<f> seriesRenderers = new ArrayList<>();

    public void q(int value) {
        settings.put("q(int)", value);
    }

    public void t(int value) {
        settings.put("t(int)", value);
    }

    public void x(int value) {
        settings.put("x(int)", value);
    }

    public void s(int value) {
        settings.put("s(int)", value);
    }

    public void b(int value) {
        settings.put("b(int)", value);
    }

    public void c(int value) {
        settings.put("c(int)", value);
    }

    public void d(int value) {
        settings.put("d(int)", value);
    }

    public void e(int value) {
        settings.put("e(int)", value);
    }

    public void a(float value) {
        settings.put("a(float)", value);
    }

    public void b(float value) {
        settings.put("b(float)", value);
    }

    public void c(float value) {
        settings.put("c(float)", value);
    }

    public void d(float value) {
        settings.put("d(float)", value);
    }

    public void e(float value) {
        settings.put("e(float)", value);
    }

    public void f(float value) {
        settings.put("f(float)", value);
    }

    public void a(double value) {
        settings.put("a(double)", value);
    }

    public void b(double value) {
        settings.put("b(double)", value);
    }

    public void c(double value) {
        settings.put("c(double)", value);
    }

    public void d(double value) {
        settings.put("d(double)", value);
    }

    public void e(double value) {
        settings.put("e(double)", value);
    }

    public void a(boolean value) {
        settings.put("a(boolean)", value);
    }

    public void b(boolean value) {
        settings.put("b(boolean)", value);
    }

    public void c(boolean value) {
        settings.put("c(boolean)", value);
    }

    public void d(boolean value) {
        settings.put("d(boolean)", value);
    }

    public void e(boolean value) {
        settings.put("e(boolean)", value);
    }

    public void f(boolean value) {
        settings.put("f(boolean)", value);
    }

    public void g(boolean value) {
        settings.put("g(boolean)", value);
    }

    public void h(boolean value) {
        settings.put("h(boolean)", value);
    }

    public void i(boolean value) {
        settings.put("i(boolean)", value);
    }

    public void a(int first, int second) {
        settings.put("a(int,int)", new int[] {first, second});
    }

    public void a(boolean first, boolean second) {
        settings.put("a(boolean,boolean)", new boolean[] {first, second});
    }

    public void b(boolean first, boolean second) {
        settings.put("b(boolean,boolean)", new boolean[] {first, second});
    }

    public void a(Paint.Align align) {
        settings.put("a(Align)", align);
    }

    public void b(Paint.Align align) {
        settings.put("b(Align)", align);
    }

    public void a(String typefaceName, int style) {
        settings.put("a(String,int)", typefaceName + "," + style);
    }

    public void a(double[] values) {
        settings.put("a(double[])", values.clone());
    }

    public void a(int[] values) {
        settings.put("a(int[])", values.clone());
    }

    /** Adds the renderer of the next series. */
    public void a(f seriesRenderer) {
        seriesRenderers.add(seriesRenderer);
    }

    /** The value last given to the setter of that shape, or null. */
    public Object get(String setter) {
        return settings.get(setter);
    }

    public List<f> getSeriesRenderers() {
        return new ArrayList<>(seriesRenderers);
    }
}

/*
 * Stand-in for the chart library's renderer of one series, called by RideSummaryFragment only
 * under its one-letter name a.a.c.f. The library's meaning of each one-letter setter is not
 * known here, so each setting is kept as given, under the setter's shape ("a(int)", "b(boolean)"
 * ...), for the chart view to hold and a reader to check.
 */
package a.a.c;

import a.a.a.e;

import java.util.LinkedHashMap;
import java.util.Map;

public class f {

    private final Map<String, Object> settings = new LinkedHashMap<>();

    public void a(int value) {
        settings.put("a(int)", value);
    }

    public void a(float value) {
        settings.put("a(float)", value);
    }

    public void a(boolean value) {
        settings.put("a(boolean)", value);
    }

    public void b(int value) {
        settings.put("b(int)", value);
    }

    public void b(boolean value) {
        settings.put("b(boolean)", value);
    }

    /** The point style. */
    public void a(e pointStyle) {
        settings.put("a(e)", pointStyle);
    }

    /** The line stroke. */
    public void a(a_2 stroke) {
        settings.put("a(a_2)", stroke);
    }

    /** The value last given to the setter of that shape, or null. */
    public Object get(String setter) {
        return settings.get(setter);
    }
}

/*
 * Stand-in for Samsung's android.os.SemSystemProperties, which android-all lacks: hands on to
 * android.os.SystemProperties (played by Robolectric's ShadowSystemProperties in a run).
 */
package android.os;

public class SemSystemProperties {

    private SemSystemProperties() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    /** The device's sales code (CSC), from ro.csc.sales_code. */
    public static String getSalesCode() {
        return SystemProperties.get("ro.csc.sales_code");
    }
}

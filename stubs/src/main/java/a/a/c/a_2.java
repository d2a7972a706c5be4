/*
 * Stand-in for the chart library's line stroke, called by RideSummaryFragment only as a.a.c.a_2
 * (the name clashes with a package in the library, hence _2). Field a is the solid stroke.
 */
package a.a.c;

public final class a_2 {

    /** The solid line stroke. */
    public static final a_2 a = new a_2("SOLID");

    private final String name;

    private a_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

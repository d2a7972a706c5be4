/*
 * A mutable holder with no checks on its values: the three-argument constructor leaves the id at 0
 * until setId is called, while the four-argument one carries an existing row's id.
 */
package com.samsung.android.app.bikemode.metrics;

/**
 * One day's ride, a row of the CurMonthRide table: the row id, the day of the month, the riding
 * time in milliseconds and the distance in kilometres.
 */
public class MetricRecord {
    private int id;
    private int date;
    private long durationMs;
    private double km;

    public MetricRecord() {
    }

    public MetricRecord(int date, long durationMs, double km) {
        this.date = date;
        this.durationMs = durationMs;
        this.km = km;
    }

    public MetricRecord(int id, int date, long durationMs, double km) {
        this.id = id;
        this.date = date;
        this.durationMs = durationMs;
        this.km = km;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    /**
     * Returns milliseconds, although the getter name says only duration: 5,400,000 is a 90-minute
     * ride.
     */
    public long getDuration() {
        return durationMs;
    }

    public void setDuration(long durationMs) {
        this.durationMs = durationMs;
    }

    public double getKilometers() {
        return km;
    }

    public void setKilometers(double km) {
        this.km = km;
    }
}

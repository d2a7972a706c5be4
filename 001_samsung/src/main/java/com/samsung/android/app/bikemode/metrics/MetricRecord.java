package com.samsung.android.app.bikemode.metrics;

/**
 * One day's ride, a row of the CurMonthRide table: the row id, the day of the month, the riding
 * time in milliseconds and the distance in kilometres. The accessor names are the ones
 * SpeedDatabase and the screens call: rank is the day, timestamp the time, score the distance.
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

    public void setCode(int id) {
        this.id = id;
    }

    public int getRank() {
        return date;
    }

    public void setRank(int date) {
        this.date = date;
    }

    public long getTimestamp() {
        return durationMs;
    }

    public void setTimestamp(long durationMs) {
        this.durationMs = durationMs;
    }

    public double getScore() {
        return km;
    }

    public void setScore(double km) {
        this.km = km;
    }
}

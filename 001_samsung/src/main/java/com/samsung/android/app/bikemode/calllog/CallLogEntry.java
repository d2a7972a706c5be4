/*
 * Plain data holder with one constructor for each of its two uses. The first fills the stored-row
 * fields and leaves time, photo and numberType at null or 0. The second fills the display fields
 * and leaves id, date and photoId at 0.
 */
package com.samsung.android.app.bikemode.calllog;

import android.graphics.Bitmap;

/**
 * One bike-mode call-log entry. SpeedDatabase builds it from a BMCallLogTable row (id, number,
 * date, type, name, photo id); BMCallLogFragment builds the list row that CallLogAdapter shows
 * (type, number, time text, contact name, photo, number type). The type is the call type as a
 * decimal string: 5 missed, 6 urgent.
 */
public class CallLogEntry {
    /**
     * The first six fields are public, so outside code can read and set them directly.
     */
    public int id;
    public String number;
    public long date;
    public String type;
    public String name;
    public int photoId;
    /**
     * time is preformatted text for the list, separate from the numeric date.
     */
    private String time;
    private Bitmap photo;
    private int numberType;

    public CallLogEntry(int id, String number, long date, String type, String name, int photoId) {
        this.id = id;
        this.number = number;
        this.date = date;
        this.type = type;
        this.name = name;
        this.photoId = photoId;
    }

    /**
     * photo is the bitmap itself, not the photoId of the other constructor.
     */
    public CallLogEntry(String type, String number, String time, String name, Bitmap photo, int numberType) {
        this.type = type;
        this.number = number;
        this.time = time;
        this.name = name;
        this.photo = photo;
        this.numberType = numberType;
    }

    public String getName() {
        return name;
    }

    public int getNumberType() {
        return numberType;
    }

    public Bitmap getPhotoBitmap() {
        return photo;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}

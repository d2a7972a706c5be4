/*
 * Two static helpers over HttpURLConnection: downloadObject GETs a URL into the contest directory
 * and hands the file to ContestJsonStore, and uploadObject PUTs a local file as the request body.
 * Both catch every exception and report only a boolean, always disconnect, and count any 2xx
 * status as success. copy moves the bytes between the streams in 1 KB chunks.
 */
package com.samsung.android.app.bikemode.contest;

import android.util.Log;

import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP transfers of the contest json files against (presigned) URLs.
 */
public class ContestHttp {
    private static final String TAG = "BikeModeContest";

    /**
     * GETs url into fileName in the contest directory and loads it into ContestJsonStore as type.
     * True only when the server answered 2xx and the file loaded.
     */
    public static boolean downloadObject(URL url, String fileName, DataType type) {
        // Set before connecting and cleared in the finally block, so the flag drops on every exit,
        // including the early non-2xx return and exceptions.
        ContestState.downloading = true;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            // Integer division by 100 picks the status class: 200 or 204 pass, while 304 or 404
            // fail and write no file.
            if (code / 100 != 2) {
                Log.d(TAG, "download " + fileName + " failed: HTTP " + code);
                return false;
            }
            File file = new File(BikeModeSettings.getCacheFile(), fileName);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            // Both streams are closed even when copy throws; the exception then reaches the outer
            // catch and the method returns false.
            try {
                copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            // Invalid JSON throws here and the method returns false, although the written file
            // stays on disk.
            ContestJsonStore.loadJson(file, type);
            return true;
        } catch (Exception e) {
            Log.d(TAG, "download " + fileName + " failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            ContestState.downloading = false;
        }
    }

    /**
     * PUTs the file as the request body; true when the server answered 2xx.
     */
    public static boolean uploadObject(URL url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            // Content-Length is fixed in advance from the file size, so the body streams without
            // being buffered in memory, and the bytes written must match that size.
            connection.setFixedLengthStreamingMode(file.length());
            InputStream in = new FileInputStream(file);
            OutputStream out = connection.getOutputStream();
            try {
                copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            int code = connection.getResponseCode();
            Log.d(TAG, "upload " + file.getName() + ": HTTP " + code);
            return code / 100 == 2;
        } catch (Exception e) {
            Log.d(TAG, "upload " + file.getName() + " failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int n;
        // Loops until read returns -1 at the end of the stream; the caller closes both streams.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}

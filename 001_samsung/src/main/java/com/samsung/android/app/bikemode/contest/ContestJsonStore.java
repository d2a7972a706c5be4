/*
 * Static cache of the parsed contest json files: loadJson reads a file whole, parses it and stores
 * it in the field that the DataType selects, and the getters read single keys through get. Each
 * load replaces the earlier object for its type, and everything lives only in memory.
 */
package com.samsung.android.app.bikemode.contest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The contest json files, once loaded: contest.json (the running contest), the device's own
 * entry (DeviceName, ContestID, TotalPoints, State), its rank, its result and the terms.
 * A getter gives null while its file is not loaded or lacks the key.
 */
public class ContestJsonStore {
    /**
     * contestJson and userJson are public; the other three are visible only within this package.
     */
    public static JSONObject contestJson = null;
    public static JSONObject userJson = null;
    static JSONObject rankJson = null;
    static JSONObject resultJson = null;
    static JSONObject termsJson = null;

    public static void loadJson(File file, DataType type) throws Exception {
        JSONObject json;
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            // The whole file is decoded as UTF-8 before parsing. Malformed JSON throws here, and
            // because the fields are assigned only after parsing, the previous object for that
            // type stays in place.
            json = new JSONObject(bytes.toString("UTF-8"));
        } finally {
            in.close();
        }
        switch (type) {
            case CONTEST:
                contestJson = json;
                break;
            case IMEI:
                userJson = json;
                break;
            case RANK:
                rankJson = json;
                break;
            case CONTEST_RESULT:
                resultJson = json;
                break;
            case TERMS:
                termsJson = json;
                break;
        }
    }

    public static String getContestId() {
        return get(contestJson, "ContestID");
    }

    public static String getMyGalaxyLaunch() {
        return get(contestJson, "MyGalaxyLaunch");
    }

    // bannerType 1 register, 2 rank, 3 winner, 4 try again
    public static String getBannerVersion(int bannerType) {
        // bannerType 2, for example, reads the key Banner2Version.
        return get(contestJson, "Banner" + bannerType + "Version");
    }

    public static String getUserContestId() {
        return get(userJson, "ContestID");
    }

    public static String getTotalPoints() {
        return get(userJson, "TotalPoints");
    }

    public static String getState() {
        return get(userJson, "State");
    }

    public static String getRank() {
        return get(rankJson, "Rank");
    }

    // registered, pending, won, closed or failed
    public static String getResultStatus() {
        return get(resultJson, "Status");
    }

    public static String getTermsAndConditions() {
        return get(termsJson, "TermsAndConditions");
    }

    private static String get(JSONObject json, String key) {
        // has() tells a missing key (null) apart from a present one; optString turns a non-string
        // value into text, so the number 120 comes back as "120".
        return json != null && json.has(key) ? json.optString(key) : null;
    }
}
